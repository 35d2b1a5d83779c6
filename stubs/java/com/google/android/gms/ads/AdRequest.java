// Stand-in for the mobile ads SDK (AdRequest): a plain placeholder with no network, so the app's ad code runs.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
