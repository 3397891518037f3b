package app.helpers;

/**
 * Ends the "press again to exit" window: after it runs, the next back press shows the toast again
 * instead of finishing. The constructor is private, so use INSTANCE.
 */
public final class ToastHideTask implements Runnable {

    public static final ToastHideTask INSTANCE = new ToastHideTask();

    private ToastHideTask() {
    }

    @Override
    public void run() {
        UiUtils.exitPressed = false;
    }
}
