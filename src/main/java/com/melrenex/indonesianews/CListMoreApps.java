/*
 * Shows a list of other apps fetched from a server as a JSON array, and opens a store page for the
 * one tapped. onCreate builds a request packet and, when online, hands it to a NewsLoadTask with
 * this activity as listener. onServerResponse parses the reply into appsArray and binds the list.
 * appsArray is the shared state: the adapter, the click handler and onResume all read it, and an
 * empty array means nothing has loaded yet. Pause, stop and destroy cancel the running fetch, and
 * onResume starts it again if it still holds a cancelled task and nothing has loaded.
 */
package com.melrenex.indonesianews;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CListMoreApps extends BaseAdActivity implements AdapterView.OnItemClickListener,StringResultListener {
	/**
	 * Item ids for the options menu; as constant values they can label the switch cases in
	 * onOptionsItemSelected.
	 */
	private final int menuAboutId = 0;
	private final int menuExitId = 1;
	private final int menuRateId = 2;
		
	/**
	 * Last arrow index picked by readAppType; because it starts at 0, the first pick is never 0.
	 */
	protected int lastArrowIndex=0;
	protected AlertDialog.Builder exitDialogBuilder = null;
	protected AlertDialog exitDialog = null;
	protected ListView appListView = null;
	protected JSONArray appsArray = null;
	ImageCache appsHelper = null;
	ProgressDialog progressDialog =null;
	/**
	 * Shared by every roundCornerBitmap call: SRC_IN keeps source pixels only where the rounded
	 * mask has already drawn.
	 */
	final PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.SRC_IN);
	/**
	 * Blank 100-pixel row added under the list once; showAppList clears this field after adding
	 * it, so later calls do not add a second footer.
	 */
	private View footerView = null;
	/**
	 * The running fetch. onServerResponse clears it, but cancelling leaves it set, which lets
	 * onResume tell an interrupted fetch from a finished one.
	 */
	NewsLoadTask fetchTask = null;
	NewsDataStore listHelper = null;
	
	private void initListHelper() 
	{
		listHelper= new NewsDataStore(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.more_apps_layout);
		initListHelper();
		loadApps();
		maybeShowInterstitial();
		// loadApps has already started the fetch, and appsArray is reset to empty here, so the
		// list stays blank until the server answers.
		appsArray = new JSONArray();
		footerView = new View(this);
		footerView.setLayoutParams(new ListView.LayoutParams(
				ListView.LayoutParams.MATCH_PARENT, 100));
	}
	
	@Override
	 public void onConfigurationChanged(Configuration conf) {
	        super.onConfigurationChanged(conf);
	        maybeShowInterstitial();
	 }
		
	/**
	 * Sends the request only while appsArray is null or empty, so a loaded list is not fetched
	 * again. Returns true whenever it tried, even when offline, and false when items were already
	 * there.
	 */
	private boolean loadApps() {
		boolean loadResults = false;
		if (appsArray == null || appsArray.length() == 0) {
			appsArray = new JSONArray();
			try {
				// Request packet passed to the task as one JSON string, holding the request type,
				// the item and the server URL.
				JSONObject packetObject = new JSONObject();
				packetObject.put("REQUEST_TYPE",
						"DEVELOPER_APPS");
				packetObject.put("REQUIRED_ITEM",
						"N/A");
				packetObject.put("SERVER_URL",
						"http://apps.example/developerapps/devapps.php");
								
				if(isOnline()){
					// The spinner goes up before the task starts; onServerResponse and onPause
					// take it down.
					showProgress();
					fetchApps(packetObject.toString());
				} else{
					Toast.makeText(getBaseContext(),getResources().getString(R.string.internet_not_available),Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			loadResults = true;
		}
		return loadResults;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		menu.add(0, menuAboutId, 0, getString(R.string.menu_about))
				.setIcon(R.drawable.ic_about);				
		menu.add(0, menuExitId, 0, getString(R.string.menu_exit))
				.setIcon(R.drawable.ic_exit);
		// The rate entry appears only when the configured store name equals "Google", ignoring
		// case.
		if(getResources().getString(R.string.android_app_store).equalsIgnoreCase("Google")){
			menu.add(0, menuRateId, 0, getString(R.string.menu_rate_app))
			.setIcon(R.drawable.ic_rate_app);
		}

		return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		if(fetchTask!=null){
			fetchTask.cancel(true);
		}
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
		
	@SuppressWarnings("unchecked")
	private void fetchApps(final String queryObject) {		
		// The task gets this activity as its result listener, so its answer arrives in
		// onServerResponse.
		fetchTask = new NewsLoadTask(getBaseContext(), this);
		fetchTask.execute(queryObject);		
	}

	@Override
	public void onServerResponse(String responseString) {
		// The fetch has answered, so onResume has nothing to send again.
		fetchTask = null;
		if (responseString != null) {
			// A reply with no brace is treated as non-JSON text and reported as no records.
			if (responseString.contains("{")) {
				try {
					// The reply must be a top-level JSON array; an object or malformed text throws
					// and is reported as no records. An empty array shows neither the list nor a
					// message.
					appsArray = new JSONArray(responseString);
					if (appsArray.length() > 0) {
						showAppList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getBaseContext(),getResources().getString(R.string.general_no_records),Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getBaseContext(),getResources().getString(R.string.general_no_records),Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getBaseContext(),getResources().getString(R.string.general_no_records),Toast.LENGTH_SHORT).show();
		}
		// Reached on every path, so the spinner closes whatever the reply.
		dismissProgress();
	}

	/**
	 * Does nothing while appsArray is empty, so onResume may call it before any data exists.
	 */
	private void showAppList() {
		if (appsArray.length() > 0) {
					
			appListView = (ListView) findViewById(R.id.more_apps_list);
			if (footerView != null) {
				appListView.addFooterView(footerView);
				footerView = null;
			}
			appListView.invalidateViews();
			appListView.setOnItemClickListener(this);
			appListView.setScrollingCacheEnabled(false);
			appListView.setCacheColorHint(Color.TRANSPARENT);
			appListView.requestLayout();
			// A new adapter is set on every call, so a resume rebinds the list from the current
			// appsArray.
			appListView.setAdapter(new MoreAppsAdapter(this, this));
			registerForContextMenu(appListView);			
		}

	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Does nothing until a response has filled appsArray; it redraws, and sends the request
		// again only when leaving the screen cancelled it before it answered.
		showAppList();		
		if (fetchTask != null && fetchTask.isCancelled()) {
			loadApps();
		}
	}
	
	/**
	 * Returns a copy of the bitmap with corners rounded by 8 pixels; a null input falls back to
	 * the info icon. It first draws an opaque rounded rectangle, then draws the bitmap through
	 * SRC_IN, so only pixels inside the rectangle survive. The grey colour matters only for its
	 * full alpha.
	 */
	Bitmap roundCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_list_view_info_48x48);
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = 8;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(srcInXfermode);
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		try {
			// position indexes appsArray directly. A tap on the footer gives a position equal to
			// the array length, which throws JSONException and is only logged below.
			JSONObject appDetails = appsArray.getJSONObject(position);
			if (appDetails.has("link")) {				
				// The store URI is the configured market prefix followed by the entry's link
				// value.
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.app_market_id)+ appDetails.getString("link"))));
			} else {
				Toast.makeText(getBaseContext(),getResources().getString(R.string.general_no_records),Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Picks a random index from 0 to 8 that differs from the previous one. For example, with
	 * lastArrowIndex 3, a draw of 3 is redrawn until another value comes up. Returns the id of
	 * drawable ic_right_arrow_ plus that index, or 0 if no such drawable exists.
	 */
	public int readAppType() {
		int index = -1;
		do {
			index = new Random().nextInt(9);
		} while (index == lastArrowIndex);
		lastArrowIndex = index;
		return getResources().getIdentifier(
				"ic_right_arrow_" + Integer.toString(index), "drawable",
				getPackageName());
	}
	
	@Override	
	public void onPause() {
		// The exit dialog is closed before the screen is left, so it does not stay open over a
		// paused window.
		if(exitDialog!=null){
			exitDialog.dismiss();
		}		
		// The fetch is cancelled whenever the screen is left; onResume sends it again.
		if(fetchTask!=null){
			fetchTask.cancel(true);
		}
		dismissProgress();
		super.onPause();
	}
		
	@Override
	public void onDestroy() {
		if(fetchTask!=null){
			fetchTask.cancel(true);
		}
		dismissProgress();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			// Formats the app name and its version name into the about text. If a lookup throws,
			// the dialog still shows, holding only the parts set before the failing call.
			case menuAboutId:
			{																
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				try
				{
					builder.setTitle(R.string.owner_message)
							.setMessage(String.format(getString(R.string.about_details), getResources().getString(R.string.app_name),
									getPackageManager().getPackageInfo(getPackageName(), 0).versionName))
							.setIcon(R.drawable.ic_owner)
							.setNegativeButton(getResources().getString(R.string.back), new AppsDialogCancelListener(this));
				}catch(Resources.NotFoundException nfe){
					nfe.printStackTrace();
				}catch (PackageManager.NameNotFoundException nnfe){
					nnfe.printStackTrace();
				}
				builder.create();
				builder.show();
				break;
			}
			case menuExitId:
			{
				showExitDialog();
				result = true;
				break;
			}
			
			case android.R.id.home:
	            // This is called when the Home (Up) button is pressed
	            // in the Action Bar.
                NavUtils.navigateUpFromSameTask(this);	                
	            break;
			// Opens this app's own store page by putting the package name after the market prefix;
			// each failure is only logged.
			case menuRateId:{
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_market_id)+ 
							getPackageManager().getPackageInfo(getPackageName(), 0).packageName)));
				} catch (Resources.NotFoundException nfe) {
					nfe.printStackTrace();
				} catch (PackageManager.NameNotFoundException nnfe) {
					nnfe.printStackTrace();
				} catch (ActivityNotFoundException anfe) {
					anfe.printStackTrace();
				}
				break;
			}
			default: 
			{
				result = super.onOptionsItemSelected(item);
				break;
			}
		}
		return result;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		@SuppressWarnings("unused")
		int selectedPosition = info.position;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		@SuppressWarnings("unused")
		String menuItemTitle = item.getTitle().toString();
				
	return true;
	}
	
	/**
	 * Builds a fresh dialog on each call, replacing the field. The Stop button and the showing are
	 * handed to listener and runnable classes that receive this activity.
	 */
	protected void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(R.string.app_name));
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIcon(R.drawable.ic_launcher);		
		progressDialog.setCancelable(true);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getResources().getString(R.string.stop),new AppsDownloadCancelListener(this));
		runOnUiThread(new ShowAppsDialogRunnable(this));
	}
	
	/**
	 * Checks both null and isShowing, so onPause, onDestroy and onServerResponse can call it
	 * whether or not a dialog was ever shown.
	 */
	protected void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Keeps the shown dialog in exitDialog so onPause can dismiss it. Because it is not
	 * cancelable, only its yes or no button closes it.
	 */
	protected void showExitDialog() {
		exitDialogBuilder = new AlertDialog.Builder(this);
		exitDialogBuilder
				.setTitle(R.string.exit_application)
				.setIcon(R.drawable.ic_launcher)
				.setMessage(R.string.exit_confirm_message)
				.setCancelable(false)
				.setPositiveButton(R.string.yes, new ExitOkListener(this))
				.setNegativeButton(R.string.no, new AppsNegativeListener(this));
		exitDialogBuilder.create();
		exitDialog = exitDialogBuilder.show();
	}
}
