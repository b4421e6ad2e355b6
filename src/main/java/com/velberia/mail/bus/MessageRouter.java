/*
 * Holds routing state for topics: a static concurrent map shared by every instance, two
 * per-instance hash maps keyed by topic name, and an enabled flag that is fixed at construction.
 */
package com.velberia.mail.bus;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageRouter {
    private static Map<String, Object> cache = new ConcurrentHashMap<>();
    private final Map<String, ArrayList<Object>> listenersByTopic = Maps.newHashMap();
    private final Map<String, Integer> countsByTopic = Maps.newHashMap();
    private final boolean enabled;

    public MessageRouter(boolean enabled) {
        this.enabled = enabled;
    }

    public MessageRouter() {
        // The no-argument form leaves the router disabled.
        this(false);
    }

    public void reset() {
    }

    public void subscribe(String topic) {
    }

    public void unsubscribe(String topic) {
    }

}
