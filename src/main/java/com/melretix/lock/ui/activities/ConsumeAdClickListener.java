/*
 * Set on a view, it consumes taps so views behind it never receive them; the handler only logs.
 */
package com.melretix.lock.ui.activities;

import android.view.View;
import android.view.View.OnClickListener;

import app.util.Logger;

final class ConsumeAdClickListener implements OnClickListener {
	public static final ConsumeAdClickListener INSTANCE = new ConsumeAdClickListener();

	public final void onClick(View it) {
		Logger.log("添加点击事件，防止触发后面的view的点击事件");
	}
}
