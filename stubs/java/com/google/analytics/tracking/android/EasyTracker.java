// Stand-in for the analytics library's EasyTracker: it sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import java.util.Map;

public class EasyTracker {

    private static final EasyTracker tracker = new EasyTracker();

    public static EasyTracker getInstance(Context context) {
        return tracker;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }

    public void send(Map<String, String> event) {
    }
}
