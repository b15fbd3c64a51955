package com.melretix.lock.apps

import com.melretix.lock.model.AppBean
import e.a.i.d_2

class ResultConsumer(val callback: AppUtils.LoadCallback, val list: ArrayList<AppBean>) : d_2<Unit> {
    override fun a(t: Unit) {
        callback.onAppsLoaded(list);
    }
}
