package com.melretix.lock.bus.event;

/** Posted when the app list screen closes. */
public class AllAppClosedEvent {
}
