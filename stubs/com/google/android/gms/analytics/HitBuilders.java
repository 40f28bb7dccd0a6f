/*
 * Stand-in for Google Analytics v4's HitBuilders (com.google.android.gms.analytics.HitBuilders): an event
 * hit as a map of its fields, for Tracker.send. Only the members the app calls.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder setCategory(String category) {
            // The stub uses plain key names, unlike the library, which uses "&ec", "&ea" and "&el"
            // and adds "&t"=event.
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
