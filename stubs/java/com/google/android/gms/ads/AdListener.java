// Stand-in for the mobile ads SDK (AdListener): a plain placeholder with no network, so the app's ad code runs.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
