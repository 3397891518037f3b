/*
 * Runnable whose run does nothing, shared through its single INSTANCE.
 */
package app.live.broadcast;

public final class NoOpRunnable implements Runnable {

    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    private NoOpRunnable() {
    }

    public final void run() {
    }
}
