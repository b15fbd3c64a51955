/*
 * Rx consumer that ignores the Unit item and passes the shared list, always the same reference, to
 * the callback.
 */
package com.melretix.lock.apps

import com.melretix.lock.model.AppBean
import io.reactivex.functions.Consumer

class ResultConsumer(val callback: AppUtils.LoadCallback, val list: ArrayList<AppBean>) : Consumer<Unit> {
    override fun accept(t: Unit) {
        callback.onAppsLoaded(list);
    }
}
