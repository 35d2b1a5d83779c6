// Stand-in for the mobile ads SDK (ad request builder, obfuscated name): a plain placeholder with no network, so the app's ad code runs.
package com.google.android.gms.ads;

public class d_2 {

    public b_2 a() {
        return new b_2();
    }
}
