// Stand-in for the mobile ads SDK (ad request, obfuscated name): a plain placeholder with no network, so the app's ad code runs.
package com.google.android.gms.ads;

public class b_2 {
}
