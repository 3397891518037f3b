/*
 * No-op click listener, shared as one INSTANCE that the private constructor makes the only one.
 */
package app.ui.adapter;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    private EmptyClickListener() {
    }

    // Intentionally does nothing.
    @Override
    public final void onClick(View view) {
    }
}
