// Stand-in for the analytics library's EasyTracker, obfuscated name: it sends nothing.
package com.google.b.a.a;

import android.app.Activity;
import android.content.Context;
import java.util.Map;

public class p {

    private static final p tracker = new p();

    public static p a(Context context) {
        return tracker;
    }

    public void a(Activity activity) {
    }

    public void b(Activity activity) {
    }

    public void a(Map<String, String> event) {
    }
}
