// Stand-in for the in-app purchase listener of the mobile ads SDK, obfuscated name: it is only
// kept and never reports a purchase.
package com.google.android.gms.ads.d;

public interface c {

    void a(a event);
}
