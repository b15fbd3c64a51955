/*
 * Sets a view to VISIBLE or GONE when an animation ends, chosen by the flag given at construction.
 * LockedPhotosActivity attaches it to its edit bar's fade.
 */
package com.melretix.lock.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ViewVisibilityListener extends AnimatorListenerAdapter {
    final View view;
    final boolean visible;

    ViewVisibilityListener(View view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.view.setVisibility(this.visible ? View.VISIBLE : View.GONE);
    }
}
