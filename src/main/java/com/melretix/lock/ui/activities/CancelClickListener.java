/*
 * Click handler that dismisses the AlertDialog given to its constructor; ShowDialogActivity
 * attaches it to the new-app dialog's cancel button.
 */
package com.melretix.lock.ui.activities;

import android.app.AlertDialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final AlertDialog dialog;

    CancelClickListener(AlertDialog dialog) {
          this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
         this.dialog.dismiss();
    }
}
