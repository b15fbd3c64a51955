/*
 * Shared no-op click handler that consumes a tap, so views behind the one it is set on never
 * receive it.
 */
package com.melretix.lock.ui.activities;

import android.view.View;
import android.view.View.OnClickListener;

import app.util.Logger;

final class ConsumeClickListener implements OnClickListener {
	public static final ConsumeClickListener INSTANCE = new ConsumeClickListener();

	public final void onClick(View it) {
		Logger.log("添加点击事件，防止触发后面的view的点击事件");
	}
}
