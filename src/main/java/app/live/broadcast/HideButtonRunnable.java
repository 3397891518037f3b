/*
 * Makes the given button invisible when run; INVISIBLE keeps its layout space, unlike GONE, so
 * neighbouring views do not shift.
 */
package app.live.broadcast;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public final class HideButtonRunnable implements Runnable {
    private final AppCompatButton button;

    public HideButtonRunnable(AppCompatButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        button.setVisibility(View.INVISIBLE);
    }
}
