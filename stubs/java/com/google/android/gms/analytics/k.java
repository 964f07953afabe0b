// Stand-in for Google Analytics: the event hit builder (category, action, label).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class k {
    private final Map<String, String> hit = new HashMap<>();

    public k() {
        hit.put("&t", "event");
    }

    public k a(String category) {
        hit.put("&ec", category);
        return this;
    }

    public k b(String action) {
        hit.put("&ea", action);
        return this;
    }

    public k c(String label) {
        hit.put("&el", label);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<>(hit);
    }
}
