/*
 * Timer callback that BoostActivity schedules 300 ms into onCreate; it starts the RAM gauge toward
 * ramPercent, on a 0–360 scale, with a RamProgressListener that reads back through this object.
 */
package com.melretix.lock.ui.activities;

import com.melretix.lock.ViewIds;
import com.melretix.lock.widget.RamView;

import app.util.Callback;

/**
 * Starts the RAM animation and updates UI via callback.
 */
public final class RamAnimationStarter implements Callback {
  final BoostActivity activity;
  final int ramPercent;
  
  RamAnimationStarter(final BoostActivity activity, final int ramPercent) {
    this.activity = activity;
    this.ramPercent = ramPercent;
  }
  
  @Override public void call() {
    ((RamView) activity.findCachedView(ViewIds.rv_ab_ram)).startAnim(ramPercent,
            new RamProgressListener(this));
  }
}
