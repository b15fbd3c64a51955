package com.melretix.lock.events.photo;

/**
 * Posted after locked photos were deleted; the folder list reloads on it.
 */
public final class EditPhotosBottom {
}
