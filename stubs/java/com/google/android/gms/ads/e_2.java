// Stand-in for the mobile ads SDK (ad size, obfuscated name): a plain placeholder with no network, so the app's ad code runs.
package com.google.android.gms.ads;

public class e_2 {

    public static final e_2 g = new e_2();
}
