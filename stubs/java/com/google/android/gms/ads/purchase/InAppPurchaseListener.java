// Stand-in for the in-app purchase listener of the mobile ads SDK: it is only kept and never
// reports a purchase.
package com.google.android.gms.ads.purchase;

public interface InAppPurchaseListener {

    void onInAppPurchaseRequested(InAppPurchase purchase);
}
