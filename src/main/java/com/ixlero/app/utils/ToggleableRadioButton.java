/*
 * Changes what a tap does on a checked button: it unchecks it instead of leaving it checked.
 */
package com.ixlero.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A radio button that a second tap unchecks, leaving its group with no choice.
 */
public class ToggleableRadioButton extends AppCompatRadioButton {

    public ToggleableRadioButton(Context context) {
        super(context);
    }

    public ToggleableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        if (!isChecked()) {
            // An unchecked button is checked the normal way, so its RadioGroup still unchecks the
            // other buttons.
            super.toggle();
        } else if (getParent() instanceof RadioGroup) {
            ((RadioGroup) getParent()).clearCheck();
        } else {
            // Outside a RadioGroup there is no group to clear, so only this button is unchecked.
            setChecked(false);
        }
    }
}
