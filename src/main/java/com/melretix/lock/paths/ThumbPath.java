/*
 * Wraps a path string, throwing on null at construction, and exposes it read-only through getPath.
 */
package com.melretix.lock.paths;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbPath {
    private final String path;

    public ThumbPath(String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        this.path = path;
    }

    public final String getPath() {
        return this.path;
    }
}
