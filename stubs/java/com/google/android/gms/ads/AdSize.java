// Stand-in for the mobile ads SDK (AdSize): a plain placeholder with no network, so the app's ad code runs.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
