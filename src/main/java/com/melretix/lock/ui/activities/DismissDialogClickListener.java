/*
 * Click handler bound to one CommonDialog at construction; any tap on its view dismisses that
 * dialog and does nothing else.
 */
package com.melretix.lock.ui.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.melretix.lock.widget.CommonDialog;

final class DismissDialogClickListener implements OnClickListener {
	final CommonDialog dialog;

	DismissDialogClickListener(CommonDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View it) {
		this.dialog.dismiss();
	}
}
