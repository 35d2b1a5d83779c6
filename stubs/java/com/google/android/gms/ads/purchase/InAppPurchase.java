// Stand-in for the in-app purchase event of the mobile ads SDK; none is ever made.
package com.google.android.gms.ads.purchase;

public class InAppPurchase {
}
