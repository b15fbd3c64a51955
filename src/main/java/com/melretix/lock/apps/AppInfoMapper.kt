package com.melretix.lock.apps

import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.melretix.lock.model.AppBean
import e.a.i.e_2

class AppInfoMapper(
    private val ownPackage: String,
    private val packManager: PackageManager,
    private val list: ArrayList<AppBean>
) : e_2<ResolveInfo, Unit> {
    override fun a(t: ResolveInfo) {
        val packageName = t.activityInfo.packageName;
        if ((ownPackage != packageName)
            && ("com.google.android.googlequicksearchbox" != packageName)
        ) {
            val label =
                t.activityInfo.loadLabel(packManager).toString()
            val icon = t.activityInfo.loadIcon(packManager)
            val appBean = AppBean(packageName, label, icon)
            appBean.setLocked(AppPrefs.isLocked(packageName))
            list.add(appBean)
        }
    }
}
