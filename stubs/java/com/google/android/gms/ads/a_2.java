// Stand-in for the mobile ads SDK (ad listener, obfuscated name; a() is onAdLoaded, a(int) onAdFailedToLoad, c() onAdClosed): a plain placeholder with no network, so the app's ad code runs.
package com.google.android.gms.ads;

public abstract class a_2 {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void c() {
    }
}
