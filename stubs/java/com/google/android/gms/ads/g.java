// Stand-in for the mobile ads SDK (interstitial ad, obfuscated name: it loads at once and, when shown, closes at once; each event reaches the listener set at that moment through the main looper): a plain placeholder with no network, so the app's ad code runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private a_2 listener;
    private boolean loaded;

    public g(Context context) {
    }

    public void a(com.google.android.gms.ads.d.c purchaseListener) {
    }

    public void a(String adUnitId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(b_2 request) {
        loaded = true;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.a();
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        loaded = false;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.c();
            }
        });
    }
}
