package com.ixlero.app.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.helpers.UiUtils;

/**
 * Ends the progress dialog's fade-out: once the layout has faded, it is hidden.
 */
public class FadeOutListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(Animator animation) {
        UiUtils.progressLayout.setVisibility(View.GONE);
    }
}
