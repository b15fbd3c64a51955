/*
 * Holds one app's package name, display name, icon, level and lock flag. Equality and the hash
 * code cover all five fields, and isSelected reads the same flag as isLocked.
 */
package com.melretix.lock.model;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppBean {
    private String appName;
    private String appPkg;
    private Drawable icon;
    private int level;
    private boolean locked;

    public AppBean(String appPkg, String appName, Drawable icon, int level, boolean locked) {
        // Package and name must be non-null; the check throws otherwise.
        Intrinsics.checkParameterIsNotNull(appPkg, "appPkg");
        Intrinsics.checkParameterIsNotNull(appName, "appName");
        this.appPkg = appPkg;
        this.appName = appName;
        this.icon = icon;
        this.level = level;
        this.locked = locked;
    }

    // Bits of mask mark the arguments that take their default value
    public AppBean(String appPkg, String appName, Drawable icon, int level, boolean locked, int mask, DefaultConstructorMarker marker) {
        // Bit 8 sets level to 0 and bit 16 sets locked to false; the other three arguments have no
        // defaults here.
        this(appPkg, appName, icon, (mask & 8) != 0 ? 0 : level, (mask & 16) != 0 ? false : locked);
    }

    public final String getAppName() {
        return this.appName;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    /**
     * Returns the same field as getAppName.
     */
    public final String getAppLabel() {
        return this.appName;
    }

    public final String getAppPkg() {
        return this.appPkg;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AppBean) {
                AppBean appBean = (AppBean) obj;
                // The locked flag takes part, so a bean stored in a hash set or used as a map key
                // is not found again after setLocked changes it.
                if (Intrinsics.areEqual((Object) this.appPkg, (Object) appBean.appPkg) && Intrinsics.areEqual((Object) this.appName, (Object) appBean.appName) && Intrinsics.areEqual(this.icon, appBean.icon) && this.level == appBean.level && this.locked == appBean.locked) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Selection and lock state are one flag, so selecting an item and locking it cannot differ.
     */
    public final boolean isSelected() {
        return this.locked;
    }

    @Override
    public int hashCode() {
        String str = this.appPkg;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.appName;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        Drawable drawable = this.icon;
        if (drawable != null) {
            i = drawable.hashCode();
        }
        // Pkg, name, icon and level are folded with the usual times-31 steps; the lock flag then
        // adds 1 when set and 0 otherwise.
        int i2 = (((hashCode2 + i) * 31) + this.level) * 31;
        boolean z = this.locked;
        if (z) {
            z = true;
        }
        return i2 + (z ? 1 : 0);
    }

    @Override
    public String toString() {
        return "AppBean(appPkg='" + this.appPkg + "', appName='" + this.appName + "', icon=" + this.icon + ", level=" + this.level + ", locked=" + this.locked + ")";
    }
}
