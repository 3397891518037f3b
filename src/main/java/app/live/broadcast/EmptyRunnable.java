/*
 * Runnable whose run does nothing, shared through its single INSTANCE.
 */
package app.live.broadcast;

public final class EmptyRunnable implements Runnable {

    public static final EmptyRunnable INSTANCE = new EmptyRunnable();

    private EmptyRunnable() {
    }

    public final void run() {
    }
}
