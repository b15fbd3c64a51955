/*
 * RxJava map step that turns one launcher ResolveInfo into an AppBean and appends it to a list
 * shared with ResultConsumer, emitting Unit. AppUtils.loadApps builds both with the same list.
 * Entries for the app's own package and for the Google search app are skipped.
 */
package com.melretix.lock.apps

import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.melretix.lock.model.AppBean
import io.reactivex.functions.Function

class AppInfoMapper(
    private val ownPackage: String,
    private val packManager: PackageManager,
    private val list: ArrayList<AppBean>
) : Function<ResolveInfo, Unit> {
    override fun apply(t: ResolveInfo) {
        val packageName = t.activityInfo.packageName;
        if ((ownPackage != packageName)
            && ("com.google.android.googlequicksearchbox" != packageName)
        ) {
            val label =
                t.activityInfo.loadLabel(packManager).toString()
            val icon = t.activityInfo.loadIcon(packManager)
            // The locked flag starts as false and is replaced right away by the value stored in
            // AppPrefs for the package.
            val appBean = AppBean(packageName, label, icon, 0, false)
            appBean.setLocked(AppPrefs.isPkgLocked(packageName))
            list.add(appBean)
        }
    }
}
