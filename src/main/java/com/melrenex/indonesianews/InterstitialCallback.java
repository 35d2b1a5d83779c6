package com.melrenex.indonesianews;

import android.content.Intent;

import com.google.android.gms.ads.a_2;

/**
 * closeActivity decides whether the host activity is finished here.
 */
class InterstitialCallback extends a_2{

	final BaseAdActivity activity;
	final boolean closeActivity;

	InterstitialCallback(final BaseAdActivity act, final boolean closeActivity){
		super();
		
		this.activity = act;
		this.closeActivity = closeActivity;
	}

	@Override
	public void a() {
		super.a();

		BaseAdActivity.interstitialAd.b();
	}

	@Override
	public void a(int errorCode) {
		super.a(errorCode);
		
		if (closeActivity) {
			activity.finish();
		}
	}

	@Override
	public void c() {
		if (closeActivity){
			// ACTION_MAIN with CATEGORY_HOME opens the home screen, which is started after the
			// activity is finished.
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.finish();
			activity.startActivity(homeIntent);
		}
	}

}
