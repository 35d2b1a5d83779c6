// Stand-in for the mobile ads SDK (AdListener): a plain placeholder with no network, so the app's ad code runs.
package com.google.android.gms.ads;

public abstract class AdListener extends a_2 {

    public void onAdFailedToLoad(int errorCode) {
    }
}
