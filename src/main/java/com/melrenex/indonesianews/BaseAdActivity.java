/*
 * Base activity that adds AdMob advertising to free builds and provides network, sharing and
 * analytics helpers. onCreate reads the application_type string before calling super.onCreate, and
 * only "Free" (any case) turns ads on and preloads an interstitial. Subclasses call
 * maybeShowInterstitial, which usually shows a bottom banner and, after enough banners, a
 * full-screen interstitial instead. The banner, the interstitial and the banner counter are
 * static, so every screen built on this class shares them, and the lifecycle methods pause, resume
 * and destroy that shared banner.
 */
package com.melrenex.indonesianews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.purchase.InAppPurchase;
import com.google.android.gms.ads.purchase.InAppPurchaseListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class BaseAdActivity extends Activity implements
		InAppPurchaseListener{

	final int interstitialInterval = 5;
	/**
	 * Counts banners shown across all screens. Only showBanner raises it, and only in a free
	 * build, so in a paid build it stays at 0.
	 */
	private static int adCounter = 0;
	static InterstitialAd interstitialAd = null;
	private static String applicationType = null;
	private static boolean isFreeVersion = false;
	/**
	 * A new overlay replaces this on every showBanner call.
	 */
	private RelativeLayout adContainer = null;
	
	private static AdView bannerAd = null;
	

	private void readAppType(){

		applicationType = getResources().getString(R.string.application_type);

		if(applicationType.equalsIgnoreCase("Free")){
			isFreeVersion = true;
			loadInterstitial();		
		}
		else
			isFreeVersion = false;
	}


	/**
	 * readAppType runs before super.onCreate, so the ad mode is already set when subclass setup
	 * runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		readAppType();
		super.onCreate(savedInstanceState);

	}

	/**
	 * Example: calls one to five each show a banner and raise the counter to 5. The sixth call
	 * shows the interstitial instead and resets the counter to 0.
	 */
	protected void maybeShowInterstitial(){

		if(adCounter >= interstitialInterval){
			showInterstitial(false);
			adCounter = 0;
		}
		else
			showBanner();
	}
	
	protected void showBanner(){

		if(isFreeVersion){

			adCounter++;
			
			// Each call adds a new full-size overlay through addContentView, with its content held
			// at the bottom centre.
			adContainer = new RelativeLayout(this);
			adContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			
			RelativeLayout.LayoutParams adContainerParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			
			adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addContentView(adContainer, adContainerParams);
			

			// The previous banner may belong to another screen. It is destroyed and hidden before
			// a new banner takes the static slot.
			if(bannerAd != null && bannerAd.isEnabled()){
				bannerAd.destroy();
				bannerAd.setVisibility(View.GONE);
				
			}
			
			bannerAd = new AdView(this);
			bannerAd.setAdSize(AdSize.SMART_BANNER);
			bannerAd.setAdUnitId(getResources().getString(R.string.admob_banner_add_publish_id));
			adContainer.addView(bannerAd,  new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			AdRequest adRequest = new AdRequest.Builder().build();
			
			bannerAd.setVisibility(View.VISIBLE);
			bannerAd.loadAd(adRequest);
			
		}

	}


	/**
	 * Creates the shared interstitial and starts loading it. readAppType calls this for free
	 * builds only.
	 */
	protected void loadInterstitial(){

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setInAppPurchaseListener(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_add_publish_id));
		interstitialAd.loadAd(new AdRequest.Builder().build());

	}

	/**
	 * A loaded ad is shown at once. Otherwise a fresh ad is loaded, and InterstitialCallback shows
	 * it when it arrives. finishAfterAdClose asks the callback to end this screen after the ad;
	 * when there is no ad to show, the screen finishes right away.
	 */
	protected void showInterstitial(final boolean finishAfterAdClose){

		if(isFreeVersion && interstitialAd != null){

			if(interstitialAd.isLoaded())
				interstitialAd.show();
			else{
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_add_publish_id));
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}

			interstitialAd.setAdListener(new InterstitialCallback(BaseAdActivity.this, finishAfterAdClose));
		}
		else{
			if(finishAfterAdClose)
				finish();
		}

	}

	

	@Override
	public void onInAppPurchaseRequested(InAppPurchase event) {

	}


	/**
	 * Resumes the shared banner with this screen; onPause pauses it before the screen pauses.
	 */
	public void onResume() {

		super.onResume();
	    if (bannerAd != null) {
	    	bannerAd.resume();
	    }
	}


	@Override
	public void onPause() {
		if (bannerAd != null)
			bannerAd.pause();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Only the screen that created the shared banner destroys it and lets it go.
		if (bannerAd != null && bannerAd.getContext() == this) {
			bannerAd.destroy();
			bannerAd = null;
		}
		super.onDestroy();
	}


	@Override
	protected void onStart(){
		super.onStart();
	}

	@Override
	protected void onStop(){
		super.onStop();
	}

	/**
	 * True only when an active network exists and reports itself connected. Any exception gives
	 * false.
	 */
	public boolean isOnline() {

		boolean connected = false;
		try{
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo nInfo = cm.getActiveNetworkInfo();

			if (nInfo != null && nInfo.isConnected()) {
				connected = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return connected;

	}

	/**
	 * Shares text made of the google_play_link string followed by this package's name. If either
	 * lookup throws, the text is left out, but the chooser still opens.
	 */
	public void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		try {
			intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(
					R.string.google_play_link)
					+ getPackageManager().getPackageInfo(getPackageName(), 0).packageName);

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		startActivity(Intent.createChooser(intent,
				getResources().getString(R.string.menu_share_app)));
	}
	
	
	/**
	 * Sends an event with the app name as category, the concrete screen class's simple name as
	 * action, the given action as label, and no value.
	 */
	public void sendAnalytics(String action){
		EasyTracker.getInstance(this).send(MapBuilder.createEvent(this.getResources().getString(R.string.app_name),
					getClass().getSimpleName(),
					action,
					null)
					.build());
	}
	

}
