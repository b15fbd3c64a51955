package com.melretix.lock.paths;

import kotlin.jvm.internal.Intrinsics;

public final class ImagePath {
    private final String path;

    /**
     * The path must be non-null, or the parameter check throws.
     */
    public ImagePath(String str) {
        Intrinsics.checkParameterIsNotNull(str, "path");
        this.path = str;
    }

    public final String getPath() {
        return this.path;
    }
}
