package core.dating.app.notifications;

/**
 * Names the log of push handling: its simple name is the tag that push messages are logged under.
 */
public final class PushLog {

    private PushLog() {
    }
}
