/*
 * Pairs a photo path with a mutable checked flag; equality and the hash code cover both values.
 */
package com.melretix.lock.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoBean {
    private boolean checked;
    private String path;

    public PhotoBean(String path, boolean checked) {
        // A null path throws here.
        Intrinsics.checkParameterIsNotNull(path, "path");
        this.path = path;
        this.checked = checked;
    }

    // Bit 2 of mask marks that checked takes its default value
    public PhotoBean(String path, boolean checked, int mask, DefaultConstructorMarker marker) {
        // Only bit 2 is read, defaulting checked to false; the path has no default.
        this(path, (mask & 2) != 0 ? false : checked);
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final String getPath() {
        return this.path;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PhotoBean) {
                PhotoBean photoBean = (PhotoBean) obj;
                // Equal only when path and flag both match, so toggling setChecked changes
                // equality and the hash, and a bean kept in a hash set is not found again after
                // the toggle.
                if (Intrinsics.areEqual((Object) this.path, (Object) photoBean.path) && this.checked == photoBean.checked) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.path;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        boolean z = this.checked;
        if (z) {
            z = true;
        }
        // Path hash times 31, plus 1 when checked and 0 otherwise.
        return hashCode + (z ? 1 : 0);
    }

    @Override
    public String toString() {
        return "PhotoBean(path=" + this.path + ", checked=" + this.checked + ")";
    }
}
