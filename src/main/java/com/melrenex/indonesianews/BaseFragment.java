/*
 * Shared base for the app's fragments, holding the dialog, ad, sharing, e-mail and icon-drawing
 * helpers. Dialogs are built with AlertDialog.Builder, and their buttons go to small listener
 * classes that keep a reference back to this fragment. progressDialog is created here, shown
 * through ProgressShowTask on the UI thread, and closed by hideProgress or ProgressCancelListener.
 * Ads load only when the application_type string resource equals "Free", ignoring case, and the
 * banner follows the fragment's resume, pause and destroy callbacks. Most methods call
 * getActivity() or getResources(), so the fragment must be attached when they run.
 */
package com.melrenex.indonesianews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.purchase.InAppPurchase;
import com.google.android.gms.ads.purchase.InAppPurchaseListener;

public class BaseFragment extends Fragment implements InAppPurchaseListener {

    /**
     * Shared by nextArrowIconId and nextFavoriteIconId, so a pick by either one rules that index
     * out of the next pick by the other; it starts at 0, so the first pick is never 0.
     */
    protected int lastIconIndex;

    /**
     * Each show method replaces its builder before using it, so nothing carries over between
     * calls.
     */
    protected AlertDialog.Builder exitDialogBuilder = null, upgradeDialogBuilder = null;
    /**
     * Holds the dialog returned by the last showExitDialog or showUpgradeDialog call; the About
     * dialog is not stored here.
     */
    protected AlertDialog currentDialog = null;
    protected AlertDialog.Builder aboutDialogBuilder = null;
    /**
     * Package-private so ProgressShowTask and ProgressCancelListener can reach it; each
     * showProgress call replaces it.
     */
    ProgressDialog progressDialog = null;
    public LinearLayout contentLayout = null;
    LocationManager locationManager = null;
    Location lastLocation = null;
    /**
     * SRC_IN keeps source pixels only where the destination is already opaque, which
     * makeRoundedIcon uses to cut the icon to a rounded mask.
     */
    final PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    Context context = null;
    private RelativeLayout bannerLayout = null;
    /**
     * Lifecycle callbacks pause, resume and destroy this banner only when it is non-null.
     */
    private AdView bannerAd = null;
    /**
     * Package-private because InterstitialAdListener.onAdLoaded calls show() on it.
     */
    InterstitialAd interstitialAd = null;
    
    /**
     * Re-runs the activity's content-changed callback, then shows the rating prompt over it.
     */
    protected void showRatePrompt() {
	    getActivity().onContentChanged();
	    AppRater.showRatePrompt(getActivity(), null);
    }
    
    protected void showProgress() {
    	// Building the dialog happens on the calling thread; only show() is posted to the UI
    	// thread, where runOnUiThread runs it at once if already there.
    	progressDialog = new ProgressDialog(getActivity());
    	progressDialog.setTitle(getActivity().getResources().getString(R.string.app_name));
    	progressDialog.setMessage(getResources().getString(R.string.please_wait));
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setIcon(R.drawable.ic_launcher);
    	progressDialog.setCancelable(true);
    	progressDialog.setButton(Dialog.BUTTON_NEGATIVE, getResources().getString(R.string.stop), new ProgressCancelListener(this));
        getActivity().runOnUiThread(new ProgressShowTask(this));
    }

    protected void hideProgress() {
    	// The null check covers calls made before showProgress ever ran.
    	if (progressDialog != null && progressDialog.isShowing() == true) {
    		progressDialog.dismiss();
    	}
    }
    
    /**
     * Reads the email_to_send, email_subject and email_body keys, which sendFeedback fills.
     * Returns false only when startActivity throws ActivityNotFoundException.
     */
    protected boolean sendEmail(Bundle bundle) {
	    boolean success = true;
	    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    	emailIntent.setType("message/rfc822");
	    // EXTRA_EMAIL takes a String array, so the single address is wrapped in one.
	    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { bundle.getString("email_to_send") });
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, bundle.getString("email_subject"));
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, bundle.getString("email_body"));
	    try {
			this.startActivity(Intent.createChooser(emailIntent, bundle.getString("email_subject")));
	    }
	    catch(ActivityNotFoundException ex) {
			success = false;
	    }
	    return success;
    }

    /**
     * A non-null bitmap is used as is; when it is null, label must match one of the three tab
     * names, ignoring case, to pick a default drawable.
     */
    protected Bitmap makeRoundedIcon(Bitmap bitmap, String label) {
		Bitmap bm = null;
		if (bitmap != null) {
			bm = bitmap;
	    }
		else {
			if (label.equalsIgnoreCase(getResources().getString(R.string.tab_my_favourite))) {
			    bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_my_favorites_icon);
			}
			else if (label.equalsIgnoreCase(getResources().getString(R.string.tab_web_news))) {
			    bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_view_info_48x48);
			}
			else if (label.equalsIgnoreCase(getResources().getString(R.string.tab_rss_feed))) {
			    bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rss_feed_icon);
			}
	    }
	    final int w = bm.getWidth();
	    final int h = bm.getHeight();
	    // The output has the same size as the source, and ARGB_8888 keeps the alpha needed for
	    // transparent corners.
	    Bitmap bbm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bbm);
	    Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, w, h);
	    final RectF rectF = new RectF(rect);
	    final float roundPx = (float)10;
	    paint.setAntiAlias(true);
	    // Clears every pixel to fully transparent, so corners outside the rounded rectangle stay
	    // see-through.
	    canvas.drawARGB(0, 0, 0, 0);
	    // The gray rounded rectangle with a 10-pixel corner radius only acts as a mask; under
	    // SRC_IN its colour is replaced by the icon's pixels.
	    paint.setColor(0xFF424242);
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	    paint.setXfermode(srcInXfermode);
	    final Rect rectS = new Rect(0, 0, w, h);
	    // The same rect as source and destination copies the icon one to one, with no scaling.
	    canvas.drawBitmap(bm, rectS, rectS, paint);
		return bbm;
    }
    
    protected void showAboutDialog() {
        aboutDialogBuilder = new AlertDialog.Builder(getActivity());
        try {
        	// The message fills about_details with the app name and versionName. If a lookup
        	// throws, the title is already set but the later parts of the chain are not, and the
        	// dialog still shows.
        	aboutDialogBuilder.setTitle(R.string.menu_about)
            .setMessage( String.format(getString(R.string.about_details), getResources().getString(R.string.app_name), getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName) )
            .setIcon(R.drawable.ic_owner)
            .setNegativeButton(R.string.back, new AboutCloseListener(this));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        aboutDialogBuilder.create();
        // show() creates and displays the dialog.
        aboutDialogBuilder.show();
    }
    
    protected void showExitDialog() {    
        exitDialogBuilder = new AlertDialog.Builder(getActivity());    
        // Not cancelable, so the Back key can't close it; Yes goes to ExitOkListener with the
        // activity, and No cancels the dialog.
        exitDialogBuilder.setTitle(R.string.exit_application)
        .setMessage(R.string.exit_confirm_message)
        .setIcon(R.drawable.ic_launcher)
        .setCancelable(false)
        .setPositiveButton(R.string.yes, new ExitOkListener(getActivity()))
        .setNegativeButton(R.string.no, new ExitNoListener(this));
        exitDialogBuilder.create();
	    currentDialog = exitDialogBuilder.show();
    }

    protected void showUpgradeDialog() {    
        upgradeDialogBuilder = new AlertDialog.Builder(getActivity());    
        // Yes calls rateApp through UpgradeYesListener to open the store page; No cancels the
        // dialog.
        upgradeDialogBuilder.setTitle(R.string.check_for_client_upgrade_title)
        .setMessage(R.string.check_for_client_upgrade_message)
        .setIcon(R.drawable.ic_launcher)
        .setCancelable(false)
        .setPositiveButton(R.string.yes, new UpgradeYesListener(this))
        .setNegativeButton(R.string.no, new UpgradeNoListener(this));
        upgradeDialogBuilder.create();
	    currentDialog = upgradeDialogBuilder.show();
    }

    /**
     * Retries until the index differs from lastIconIndex, then builds a drawable name, so index 3
     * gives "ic_right_arrow_3". getIdentifier returns 0 when no such drawable exists.
     */
    public int nextArrowIconId() {
    	// Random number in the range 0 to 8, different from the last one.
    	Random random = new Random();
    	int iconIndex;
    	do {
    		iconIndex = random.nextInt(9);
    	}
    	while (iconIndex == this.lastIconIndex);
    	this.lastIconIndex = iconIndex;
		return (getResources().getIdentifier("ic_right_arrow_" + Integer.toString(iconIndex), "drawable", getActivity().getPackageName()));
    }

    /**
     * Same pick as nextArrowIconId, but for "ic_my_favorites_icon_" names and sharing the same
     * lastIconIndex.
     */
    public int nextFavoriteIconId() {
    	// Random number in the range 0 to 8, different from the last one.
    	Random random = new Random();
    	int iconIndex;
    	do {
    		iconIndex = random.nextInt(9);
    	}
    	while (iconIndex == this.lastIconIndex);
    	this.lastIconIndex = iconIndex;
		return (getResources().getIdentifier("ic_my_favorites_icon_" + Integer.toString(iconIndex), "drawable", getActivity().getPackageName()));
    }
	
	/**
	 * Each call adds a new full-size RelativeLayout on top of the activity content with gravity at
	 * the bottom centre, so the banner sits at the screen's bottom edge.
	 */
	protected void loadBannerAd() {
		String type = getResources().getString(R.string.application_type);
		if (type.equalsIgnoreCase("Free") == true) {
			bannerLayout = new RelativeLayout(getActivity());
			bannerLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);	
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			getActivity().addContentView(bannerLayout, params);
			
			// The old banner is destroyed and hidden before the field points to the new one, so
			// its resources are released.
			if (this.bannerAd != null) {
				if (this.bannerAd.isEnabled() == true) {
					this.bannerAd.destroy();
					this.bannerAd.setVisibility(View.GONE);
				}
			}
			//Configure the ad view
			this.bannerAd = new AdView(getActivity());
			this.bannerAd.setAdSize(AdSize.SMART_BANNER);
			this.bannerAd.setAdUnitId(getResources().getString(R.string.admob_banner_add_publish_id));
			//Add the AdView to the view hierarchy.
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			bannerLayout.addView(bannerAd, params2);
			//Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();
			//Start loading the ad in the background.
			this.bannerAd.setVisibility(View.VISIBLE);
			// loadAd runs in the background; the banner fills in once an ad arrives.
			this.bannerAd.loadAd(adRequest);
		}
	}

	/**
	 * No AdListener is set here, so the loaded ad is not shown until showInterstitialThenHome
	 * attaches one or shows it directly.
	 */
	protected void loadInterstitialAd() {
		String type = getResources().getString(R.string.application_type);
		if (type.equalsIgnoreCase("Free") == true) {
			//Create the interstitial
			this.interstitialAd = new InterstitialAd(getActivity());
			this.interstitialAd.setInAppPurchaseListener(this);
			this.interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_add_publish_id));		
			//Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();
			//Begin loading your interstitial.
			this.interstitialAd.loadAd(adRequest);
		}
	}

    /**
     * In a Free build, a loaded interstitial is shown at once. If one exists but is still loading,
     * nothing shows yet. If none exists, a new one starts loading. The listener attached below
     * shows the ad when loading ends and, on close, goes Home if goHomeOnClose is true. In other
     * builds, Home is opened directly when requested.
     */
    public void showInterstitialThenHome(final boolean goHomeOnClose) {
    	String type = getResources().getString(R.string.application_type);
    	// Show interstitial ad and then take to Home screen
    	if (type.equalsIgnoreCase("Free") == true) {
    		if (this.interstitialAd != null) {
    			if (this.interstitialAd.isLoaded() == true) {
    				this.interstitialAd.show();
    			}
    		}
    		else {
            	this.interstitialAd = new InterstitialAd(getActivity());
            	this.interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_add_publish_id));		
            	//Create ad request.
            	AdRequest adRequest = new AdRequest.Builder().build();
            	//Begin loading your interstitial.
            	this.interstitialAd.loadAd(adRequest);    			
    		}
        	this.interstitialAd.setAdListener(new InterstitialAdListener(this, goHomeOnClose));
    	}
    	else {
        	if (goHomeOnClose == true) {
        		// A MAIN intent with the HOME category brings up the launcher; NEW_TASK puts it in
        		// its own task.
        		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        		homeIntent.addCategory( Intent.CATEGORY_HOME );
        		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		this.startActivity(homeIntent);
        	}
    	}
    }

    /**
     * Purchase requests from the interstitial are ignored.
     */
    @Override
    public void onInAppPurchaseRequested(InAppPurchase item) {
    }

    /**
     * Null input gives null output; PNG is lossless, so the output keeps every pixel.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
    	byte[] data = null;
    	if (bitmap != null) {
         	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
         	bitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, outputStream);
         	data = outputStream.toByteArray();
    	}
    	return data;
    }
    
    public String getNewsLocation() {
        return(getResources().getString(R.string.news_location));
    }
    
    public static String formatDate(long timeInMillis, String pattern) {
	    // A new formatter is built on each call, using the default locale and time zone. An
	    // invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
	    SimpleDateFormat formatter = new SimpleDateFormat(pattern); 
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(timeInMillis);
	    return formatter.format(calendar.getTime());
    }

    /**
     * Uses the "headlines" key as the subject and "description" as the text. startActivity is
     * outside the try, so an ActivityNotFoundException goes to the caller.
     */
    public void shareNews(final Bundle bundle) {
	    final Intent sendIntent = new Intent();
	    sendIntent.setAction(Intent.ACTION_SEND);
	    sendIntent.setType("text/plain");
	    try {
	    	sendIntent.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("headlines"));
		    sendIntent.putExtra(Intent.EXTRA_TEXT, bundle.getString("description"));
	    }
	    catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	    this.startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_live_news)));
	}

    public void trackScreen(final String screen) {		
	    // Report the app name, this class name and the given label to analytics.
	    EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(getResources().getString(R.string.app_name), this.getClass().getSimpleName(), screen, null).build());
    }
    
    public void sendFeedback() {
		// Build the feedback e-mail from the string resources.
		final Bundle bundle = new Bundle();
		bundle.putString("email_to_send", getResources().getString(R.string.feedback_email_to_send));
		// The subject resource is a format string given the app name, so "%s feedback" becomes
		// "<app name> feedback".
		bundle.putString("email_subject", String.format(getResources().getString(R.string.feedback_email_subject), getResources().getString(R.string.app_name)));
		bundle.putString("email_body", getResources().getString(R.string.feedback_email_body));
		sendEmail(bundle);
    }
    
	/**
	 * The store URI is the app_market_id string with the package name appended; lookup or launch
	 * failures are printed and then dropped.
	 */
	public void rateApp() {
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            Intent intent = new Intent(Intent.ACTION_VIEW,
            		Uri.parse(getResources().getString(R.string.app_market_id) + info.packageName));
            this.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onResume() {
	    // The banner resumes after the fragment does and, below, pauses and is destroyed before
	    // the fragment does.
	    super.onResume();
	    if (this.bannerAd != null) {
	    	this.bannerAd.resume();
	    }
	}
	      
	@Override
	public void onPause() {
	    if (this.bannerAd != null) {
	    	this.bannerAd.pause();
	    }
	    super.onPause();      
	}

	@Override
	public void onDestroy() {
		if (this.bannerAd != null) {
			this.bannerAd.destroy();
		}
		super.onDestroy();
	}
}
