package com.melrenex.indonesianews;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

/**
 * Created by showInterstitialThenHome. onAdClosed() opens the home screen only when goHomeOnClose is true;
 * the other callbacks never do.
 */
class InterstitialAdListener extends AdListener {

	final BaseFragment fragment;
	final boolean goHomeOnClose;

	// Instantiates a new listener for the events of an Interstitial ad
	InterstitialAdListener(BaseFragment fragment, boolean goHomeOnClose) {

		this.fragment = fragment;
		this.goHomeOnClose = goHomeOnClose;
	}

	/**
	 * Hands the event on to the fragment's Interstitial ad.
	 */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        this.fragment.interstitialAd.show();
    }

    /**
     * Captures the AdLoad Failure event.
     *
     * @param errorCode Error code associated with the AdLoad Failure
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (this.goHomeOnClose) {
        }
    }

    /**
     * Takes the user to the Home screen of the phone if that was requested.
     */
    @Override
    public void onAdClosed() {
    	if (this.goHomeOnClose) {
    		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
    		homeIntent.addCategory( Intent.CATEGORY_HOME );
    		// The home activity belongs to another task, so it needs FLAG_ACTIVITY_NEW_TASK.
    		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		this.fragment.startActivity(homeIntent);
    	}
    }
}
