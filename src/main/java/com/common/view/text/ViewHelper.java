package com.common.view.text;

import android.widget.TextView;

/**
 * Small helpers for text views.
 */
public class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Shows the string resource in the text view.
     */
    public static void setText(int stringRes, TextView textView) {
        textView.setText(stringRes);
    }
}
