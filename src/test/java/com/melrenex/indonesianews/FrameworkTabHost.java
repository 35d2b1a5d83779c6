package com.melrenex.indonesianews;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Named in robolectric.properties, it and its TabSpec take the place of Robolectric's own TabHost
 * shadows, which keep tab indicators out of the TabWidget; with no methods of their own, the
 * framework's TabHost runs as on a device.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }
}
