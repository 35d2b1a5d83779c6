// Stand-in for the in-app purchase event of the mobile ads SDK, obfuscated name; none is ever made.
package com.google.android.gms.ads.d;

public class a {
}
