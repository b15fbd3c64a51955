package com.melretix.lock.ui.activities;

import android.content.DialogInterface;

import g.k.b.f_2;

/**
 * Holds the flag that the generic dialog's OK button sets, and reads it when the dialog is
 * dismissed.
 */
final class DismissCallback implements DialogInterface.OnDismissListener {
    final f_2 confirmed;

    @Override
    public final void onDismiss(DialogInterface it) {
        boolean wasConfirmed = this.confirmed.b;
    }

    DismissCallback(f_2 confirmed) {
        this.confirmed = confirmed;
    }
}
