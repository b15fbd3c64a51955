/*
 * Mirrors gauge progress into tv_ab_progress as a percent, dividing by 3.6, and reveals the boost
 * button once progress reaches the target.
 */
package com.melretix.lock.ui.activities;

import android.view.View;
import android.widget.TextView;

import com.melretix.lock.ViewIds;
import com.melretix.lock.widget.RamView;

public final class RamProgressListener implements RamView.OnProgressListener {
  final RamAnimationStarter starter;
  
  RamProgressListener(final RamAnimationStarter starter) {
    this.starter = starter;
  }
  
  @Override public void onProgress(final int progress) {
    ((TextView) starter.activity.findCachedView(ViewIds.tv_ab_progress))
      .setText(String.valueOf((int) (progress / 3.6f)));
  
    // For example, a target of 180 shows 50 at the end, and any progress at or above 180 shows the
    // button.
    if (progress >= starter.ramPercent)
      starter.activity.findCachedView(ViewIds.mcb_ab_boost).setVisibility(View.VISIBLE);
  }
}
