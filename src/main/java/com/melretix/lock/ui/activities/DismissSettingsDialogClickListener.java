/*
 * Holds one CommonDialog given at construction and dismisses it on any click of the view it is
 * attached to.
 */
package com.melretix.lock.ui.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.melretix.lock.widget.CommonDialog;

final class DismissSettingsDialogClickListener implements OnClickListener {
	final CommonDialog dialog;

	DismissSettingsDialogClickListener(CommonDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View it) {
		this.dialog.dismiss();
	}
}
