// Stand-in for the mobile ads SDK (AdView): a plain placeholder with no network, so the app's ad code runs.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends f {

    public AdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest request) {
        a(request);
    }
}
