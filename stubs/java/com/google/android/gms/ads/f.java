// Stand-in for the mobile ads SDK (banner view, obfuscated name): a plain placeholder with no network, so the app's ad code runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class f extends View {

    public f(Context context) {
        super(context);
    }

    public void setAdSize(e_2 size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void a(b_2 request) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
