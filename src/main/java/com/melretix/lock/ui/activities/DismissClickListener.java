package com.melretix.lock.ui.activities;

import android.view.View;

import com.melretix.lock.widget.CommonDialog;

/**
 * Dismisses the dialog given at construction and does nothing else.
 */
final class DismissClickListener implements View.OnClickListener {
    final CommonDialog dialog;

    @Override
    public final void onClick(View it) {
        this.dialog.dismiss();
    }

    DismissClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }
}
