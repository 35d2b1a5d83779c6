/*
 * Counts app launches in private shared preferences and, once enough launches and days have
 * passed, builds and shows a rating dialog. recordLaunch reads and updates the launch counter and
 * first-launch time through one editor. It calls showRatePrompt when both thresholds are met and
 * commits afterwards, so the editor handed to the prompt's no-thanks button is the one still
 * holding the new values. showRatePrompt builds the dialog in code, keeps it in the static
 * rateDialog and posts its display to the main thread through runOnMain. The class is also an
 * ad-bearing activity whose onStart and onStop report to analytics.
 */
package com.melrenex.indonesianews;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class AppRater extends BaseAdActivity
{
	/**
	 * Package name resolved by showRatePrompt; it keeps its previous value when the lookup throws.
	 */
	static String packageName = "";
	/**
	 * Dialog from the latest showRatePrompt call; each call replaces it before ShowAlertRunnable
	 * is posted.
	 */
	public static Dialog rateDialog = null;
	/**
	 * Minimum wait since the first recorded launch: 3 days is 3*24*60*60*1000 = 259,200,000 ms,
	 * which fits in an int.
	 */
	private final int daysBeforePrompt = 3;
	/**
	 * The prompt needs at least this many recorded launches, counting the current one.
	 */
	private final int launchesBeforePrompt = 7;
	/**
	 * Bound to the main looper, so anything posted through it runs on the UI thread whatever
	 * thread the caller is on.
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void runOnMain(Runnable r)
	{
		mainHandler.post(r);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public void recordLaunch(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(context.getResources()
				.getString(R.string.app_rater_shared_pref_string), Context.MODE_PRIVATE);
		// Once the do-not-show flag is true, this returns before touching the counter, so the
		// launch count and first-launch time stop changing.
		if (settings.getBoolean(context.getResources().getString(R.string.app_rater_do_not_show_again), false))
		{
			return;
		}

		SharedPreferences.Editor editor = settings.edit();
		// Stored count plus this launch; the default 0 makes the very first call yield 1.
		long launch_count = settings.getLong(context.getResources().getString(R.string.app_rater_app_launch_counter),
				0) + 1;
		editor.putLong(context.getResources().getString(R.string.app_rater_app_launch_counter), launch_count);

		Long date_firstLaunch = settings.getLong(
				context.getResources().getString(R.string.app_rater_date_of_first_launch), 0);
		// Zero means no first launch was recorded yet, so the current time becomes the start of
		// the waiting period.
		if (date_firstLaunch == 0)
		{
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong(context.getResources().getString(R.string.app_rater_date_of_first_launch), date_firstLaunch);
		}

		// Both thresholds must hold: the 7th launch two days after the first shows nothing, while
		// an 8th launch three days after does. After that, every launch passes again unless the
		// do-not-show flag gets set.
		if (launch_count >= launchesBeforePrompt)
		{
			if (System.currentTimeMillis() >= date_firstLaunch + (daysBeforePrompt * 24 * 60 * 60 * 1000))
			{
				showRatePrompt(context, editor);
			}
		}
		// The commit comes after showRatePrompt, so the new count and first-launch time are stored
		// whether or not the prompt appeared.
		editor.commit();
	}

	/**
	 * Builds the whole dialog in code: a dark scroll view holding a message and three buttons for
	 * rate, remind later and no thanks. The editor goes only to the no-thanks listener, and
	 * callers may pass null, as LoadWebPage.rateApp does.
	 */
	public static void showRatePrompt(final Context context, final SharedPreferences.Editor editor)
	{
		ScrollView scrollView = new ScrollView(context);
		// A width of 240 here is in raw pixels, not density-independent units.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(240, ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(layoutParams);
		scrollView.setBackgroundColor(0xff212121);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(0xff212121);

		String appName = context.getResources().getString(R.string.app_name);
		try
		{
			packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		rateDialog = new Dialog(context);
		// The title and the rate button use the same format string, filled with the app name.
		rateDialog.setTitle(String.format(context.getString(R.string.app_rater_rate_app), appName));

		TextView textView = new TextView(context);
		textView.setBackgroundColor(0xff212121);
		textView.setTextColor(Color.WHITE);
		textView.setText(String.format(context.getString(R.string.app_rater_message), appName));
		textView.setWidth(240);
		textView.setTextSize(18F);
		// Each view loads the typeface from assets anew; createFromAsset throws if the font file
		// is absent from assets/fonts.
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Junicode-BoldItalic.ttf"));

		RadioGroup.LayoutParams linearLayoutLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.MATCH_PARENT);
		linearLayoutLayoutParams.setMargins(2, 2, 2, 2);
		textView.setLayoutParams(linearLayoutLayoutParams);
		textView.setPadding(4, 10, 4, 10);
		linearLayout.addView(textView);
				
		Button btn = new Button(context);
		btn.setText(String.format(context.getString(R.string.app_rater_rate_app), appName));
		btn.setTextSize(24F);
		btn.setTextColor(Color.WHITE);
		btn.setBackgroundColor(0xff424242);
		btn.setPadding(0, 8, 0, 8);
		btn.setBackgroundResource(R.drawable.gradient_for_button_background);
		btn.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Junicode-BoldItalic.ttf"));

		RadioGroup.LayoutParams layoutParams1 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.MATCH_PARENT);
		layoutParams1.setMargins(0, 8, 0, 8);
		btn.setLayoutParams(layoutParams1);
		// The rate button hands the click to MarketOpenListener with this context.
		btn.setOnClickListener(new MarketOpenListener(context));
		linearLayout.addView(btn);

		btn = new Button(context);
		btn.setText(context.getResources().getString(R.string.app_rater_remind_me_rater));
		btn.setTextSize(24F);
		btn.setTextColor(Color.WHITE);
		btn.setPadding(0, 8, 0, 8);
		btn.setBackgroundResource(R.drawable.gradient_for_button_background);
		btn.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Junicode-BoldItalic.ttf"));

		RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.MATCH_PARENT);
		layoutParams2.setMargins(0, 8, 0, 8);
		btn.setLayoutParams(layoutParams2);
		// Remind-later gets no editor, and because the thresholds in recordLaunch stay met, a
		// later launch qualifies again.
		btn.setOnClickListener(new DismissClickListener());
		linearLayout.addView(btn);
				
		btn = new Button(context);
		btn.setText(context.getResources().getString(R.string.app_rater_no_thanks));
		btn.setTextSize(24F);
		btn.setTextColor(Color.WHITE);
		btn.setPadding(0, 8, 0, 20);
		btn.setBackgroundResource(R.drawable.gradient_for_button_background);
		btn.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Junicode-BoldItalic.ttf"));

		RadioGroup.LayoutParams layoutParams3 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.MATCH_PARENT);
		layoutParams3.setMargins(0, 8, 0, 20);
		btn.setLayoutParams(layoutParams3);
		
		// Only this listener receives the editor, together with the context.
		btn.setOnClickListener(new AppRaterClickListener(editor, context));
		linearLayout.addView(btn);
		
		scrollView.addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rateDialog.setContentView(scrollView);
		// Display is posted to the main looper, so this method may be called off the UI thread;
		// the dialog appears on a later pass of the main loop.
		AppRater.runOnMain(new ShowAlertRunnable());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// Each configuration change, such as a rotation, gives the base class a chance to show an
		// interstitial.
		maybeShowInterstitial();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Analytics tracking is paired: it starts here and stops in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
