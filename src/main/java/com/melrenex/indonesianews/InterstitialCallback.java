/*
 * Ad listener that BaseAdActivity.showInterstitial sets. It shows the shared interstitial once it
 * loads. When closeActivity is set, it ends the screen if loading fails or after the ad closes.
 */
package com.melrenex.indonesianews;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

class InterstitialCallback extends AdListener{

	final BaseAdActivity activity;
	final boolean closeActivity;

	InterstitialCallback(final BaseAdActivity act, final boolean closeActivity){
		super();
		
		this.activity = act;
		this.closeActivity = closeActivity;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();

		BaseAdActivity.interstitialAd.show();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		
		if (closeActivity) {
			activity.finish();
		}
	}

	@Override
	public void onAdClosed() {
		// Finishes the screen and then opens the device home screen, so closing the ad leaves the
		// app.
		if (closeActivity){
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.finish();
			activity.startActivity(homeIntent);
		}
	}

}
