package com.melretix.lock.ui.activities;

import android.content.DialogInterface;

import kotlin.jvm.internal.Ref;

/**
 * Holds the flag that the generic dialog's OK button sets; dismissing the dialog does nothing
 * further with it.
 */
final class DismissCallback implements DialogInterface.OnDismissListener {
    final Ref.BooleanRef confirmed;

    @Override
    public final void onDismiss(DialogInterface it) {
    }

    DismissCallback(Ref.BooleanRef confirmed) {
        this.confirmed = confirmed;
    }
}
