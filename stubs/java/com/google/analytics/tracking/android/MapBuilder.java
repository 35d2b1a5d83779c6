// Stand-in for the analytics library's MapBuilder, obfuscated name: a(...) builds an event whose
// a() is its field map.
package com.google.b.a.a;

import java.util.HashMap;
import java.util.Map;

public class au {

    private final Map<String, String> fields = new HashMap<String, String>();

    public static au a(String category, String action, String label, Long value) {
        au builder = new au();
        builder.fields.put("category", category);
        builder.fields.put("action", action);
        builder.fields.put("label", label);
        builder.fields.put("value", value == null ? null : value.toString());
        return builder;
    }

    public Map<String, String> a() {
        return fields;
    }
}
