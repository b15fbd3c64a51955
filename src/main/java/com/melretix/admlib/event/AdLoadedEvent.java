package com.melretix.admlib.event;

// Posted on the EventBus when an ad has loaded
public class AdLoadedEvent {

    /**
     * The key the loaded ad was cached under in AdManager.
     */
    public String key;

    public AdLoadedEvent(String key) {
        this.key = key;
    }
}
