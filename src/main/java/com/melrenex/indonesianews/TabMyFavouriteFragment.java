/*
 * Shows the user's stored favourite news items in a list and manages deleting them. onCreateView
 * builds the store and adapter, and onResume shows a spinner, sets the header, wires the list and
 * starts a LoadFavouritesTask that fills favouritesArray and hides the spinner. Tapping a web or
 * RSS item opens LoadWebPage when online, and a long press offers a single delete. The options
 * menu routes to delete-all, share, settings and similar actions, whose dialog listeners call back
 * into deleteRecord and deleteAllRecords. The scroll position saved in onPause is restored in the
 * next onResume.
 */
package com.melrenex.indonesianews;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.analytics.tracking.android.EasyTracker;

public class TabMyFavouriteFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Option menu item ids (0 to 10), matched by the switch in onOptionsItemSelected.
	 */
	private final int menuIdAbout = 0;
	private final int menuIdAddPaper = 1;
	private final int menuIdRateApp = 2;
	private final int menuIdMoreApps = 3;
	private final int menuIdSettings = 4;
	private final int menuIdContactUs = 5;
	private final int menuIdShare = 6;
	private final int menuIdFeedback = 7;
	private final int menuIdDeleteAll = 8;
	private final int menuIdUpgrade = 9;
	private final int menuIdExit = 10;
	
	private LinearLayout rootLayout = null;
	private ListView favouritesList = null;	
	/**
	 * Items currently shown, replaced by LoadFavouritesTask and set to null after a delete-all;
	 * null means nothing is loaded.
	 */
	JSONArray favouritesArray = null;
	FavouritesAdapter adapter = null;
	AlertDialog.Builder alertBuilder = null;
	AlertDialog.Builder contactUsDialogBuilder = null;
	AlertDialog.Builder deleteDialogBuilder = null;
	/**
	 * Adapter position of the last long-pressed row, set in onCreateContextMenu and read when its
	 * delete item is chosen.
	 */
	private int selectedPosition = 0;
	NewsDataStore favouritesDb = null;
	ImageCache newsCache = null;
	private View footerView = null;
	
	/**
	 * The most recent spinner, written by ShowProgressRunnable and dismissed by hideProgress or
	 * the Stop button.
	 */
	ProgressDialog favouritesProgressDialog = null;
	
	/**
	 * -1 means no position has been saved yet; onPause sets it and onResume restores from it.
	 */
	private int savedFirstVisible = -1;
	private int savedTopOffset = 0;
	
	/**
	 * Builds the per-view helpers; onCreateView calls it before reading the favourites file, so
	 * favouritesDb exists by then.
	 */
	private void initAdapter(){
		// Clears the web tab's static pendingUrl whenever this view is created.
		TabWebNewsFragment.pendingUrl = null;
		
		favouritesDb = new NewsDataStore(getActivity().getApplicationContext());
		adapter = new FavouritesAdapter(this, this);
		// A blank footer of AppConstants.maxStories pixels in height, added once in setupListView
		// so the last rows can scroll clear of the screen bottom.
		footerView = new View(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConstants.maxStories);
		footerView.setLayoutParams(params);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		
		loadBannerAd();
		loadInterstitialAd();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container there is no view to show, so nothing is inflated and initAdapter is
		// skipped.
		if(container==null){
			return null;
		}
		
		rootLayout = (LinearLayout) inflater.inflate(com.melrenex.indonesianews.R.layout.tab_my_favorite_layout, container, false);
		
		initAdapter();
		if(favouritesDb!=null){
			// If the favourites file can be read, its array is handed to a SaveFavouritesTask run.
			JSONArray arrayJ = favouritesDb.readJsonFile(AppConstants.favoritesFileName);
			if(arrayJ != null){
				new SaveFavouritesTask(this).execute(new JSONArray[]{arrayJ});
			}
		}
		
		return rootLayout;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		loadBannerAd();
	}
	
	/**
	 * Refreshes the shared header for this tab: it hides the last-updated text, updates the
	 * internet icon and disables the news toggle.
	 */
	void updateHeader() {
		((TextView)getActivity().findViewById(R.id.textViewLastUpdated)).setVisibility(View.INVISIBLE);
		checkInternet();

		String titleString = getResources().getString(R.string.news_language);
		// Long titles get a smaller font; for example, a 16-character language name gives 14, and
		// a 15-character one gives 18.
		if(titleString.length()>15) {
			((TextView)getActivity().findViewById(R.id.pageTitle)).setTextSize(14);
		}
		else {
			((TextView)getActivity().findViewById(R.id.pageTitle)).setTextSize(18);
		}
		((TextView)getActivity().findViewById(R.id.pageTitle)).setText(titleString + " " + getResources().getString(R.string.favorit_news));

		// The toggle is both hidden and made unclickable, so an invisible icon cannot still take
		// taps.
		getActivity().findViewById(R.id.toggleNewsIcon).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.toggleNewsIcon).setClickable(false);
		((TextView)getActivity().findViewById(R.id.pageTitle)).setClickable(false);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops any items added by other fragments, so this tab's menu is built
		// from scratch.
		menu.clear();
				
		menu.add(0, menuIdAbout, 0, getString(R.string.menu_about)).setIcon(com.melrenex.indonesianews.R.drawable.ic_about);
		menu.add(0, menuIdAddPaper, 0, getString(R.string.menu_add_new_paper)).setIcon(com.melrenex.indonesianews.R.drawable.ic_new_request);
		
		// Rate, more-apps and upgrade items appear only when android_app_store reads "Google", in
		// any letter case.
		if (getResources().getString(R.string.android_app_store).equalsIgnoreCase("Google")) {
			menu.add(0, menuIdRateApp, 0, getString(R.string.menu_rate_app)).setIcon(com.melrenex.indonesianews.R.drawable.ic_rate_app);
			menu.add(0, menuIdMoreApps, 0, getString(R.string.menu_other_apps)).setIcon(com.melrenex.indonesianews.R.drawable.ic_more_apps);
			menu.add(0, menuIdUpgrade, 0, getString(R.string.menu_upgrade)).setIcon(com.melrenex.indonesianews.R.drawable.ic_upgrade);
		}
				
		menu.add(0, menuIdSettings, 0, getString(R.string.menu_settings)).setIcon(com.melrenex.indonesianews.R.drawable.ic_advancedsettings);
		menu.add(0, menuIdContactUs, 0, getString(R.string.menu_contact_us)).setIcon(com.melrenex.indonesianews.R.drawable.ic_contact_us);
		menu.add(0, menuIdShare, 0, getString(R.string.menu_share_app)).setIcon(com.melrenex.indonesianews.R.drawable.ic_share);
		menu.add(0, menuIdFeedback, 0, getString(R.string.menu_feedback)).setIcon(com.melrenex.indonesianews.R.drawable.ic_feedback);
		menu.add(0, menuIdDeleteAll, 0, getString(R.string.menu_delete_all)).setIcon(com.melrenex.indonesianews.R.drawable.ic_delete_all);
		menu.add(0, menuIdExit, 0, getString(R.string.menu_exit)).setIcon(com.melrenex.indonesianews.R.drawable.ic_exit);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Starts the EasyTracker activity session, which is paired with activityStop in onStop.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// onResume runs on the UI thread, so runOnUiThread shows the spinner at once, before the
		// load task starts; the task's onPostExecute hides it.
		showProgress();
		this.updateHeader();
		this.setupListView();
		
		// Loads from the store on every resume, so deletions and changes made elsewhere appear.
		new LoadFavouritesTask(this).execute();
		
		// Restores whenever a position was saved, including a row flush at the top (offset 0).
		if(savedFirstVisible !=-1){
			// Restores the row and its pixel offset saved in onPause; for example, first row 5 at
			// -30 puts row 5 with its top 30 pixels above the list top.
			favouritesList.setSelectionFromTop(savedFirstVisible, savedTopOffset);
		}		
	}
	
	/**
	 * Rebinds the list view from the activity on each resume, because the activity's view can
	 * change between resumes.
	 */
	private synchronized void setupListView(){
		favouritesList = (ListView) getActivity().findViewById(R.id.my_favourites_news_list);
		// Nulling footerView after adding it keeps later resumes from adding a second footer; it
		// is added before setAdapter, which older platform versions require.
		if(footerView!=null){
			favouritesList.addFooterView(footerView);
			footerView = null;
		}
		favouritesList.invalidateViews();
		favouritesList.setOnItemClickListener(this);		
		favouritesList.setScrollingCacheEnabled(false);
		favouritesList.setCacheColorHint(Color.TRANSPARENT);	
		favouritesList.requestLayout();
		// Setting the adapter again after the footer is in place makes the list wrap it with the
		// footer included.
		favouritesList.setAdapter(adapter);		
		
		// Enables long-press, which routes to onCreateContextMenu.
		registerForContextMenu(favouritesList);
	}

	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		JSONObject jsonObject;
		try {
			if(favouritesArray!= null){
				jsonObject = favouritesArray.getJSONObject(position);
				// checkInternet also updates the header icon as a side effect.
				if(this.checkInternet()) {
					String newsSource = jsonObject.getString("newsSource");
					if(newsSource.equalsIgnoreCase(getResources().getString(R.string.web_news)) || newsSource.equalsIgnoreCase(getResources().getString(R.string.rss_news))){
						Intent newsDetailScreen = new Intent(getActivity().getBaseContext(), LoadWebPage.class);
						newsDetailScreen.putExtra("URL_TO_FETCH", jsonObject.getString("link"));
						if(newsSource.equalsIgnoreCase(getResources().getString(R.string.web_news))){
							newsDetailScreen.putExtra("PAPER_NAME", jsonObject.getString("name"));
						}
						else{
							newsDetailScreen.putExtra("PAPER_NAME", jsonObject.getString("name"));
						}
						// Tells LoadWebPage which screen to return to.
						newsDetailScreen.putExtra("NAVIGATION_PAGE", "TabMyFavouriteFragment");
						startActivity(newsDetailScreen);
					}						
				} else {
					Toast.makeText( getActivity().getBaseContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
				}
			}
			else{
				Toast.makeText( getActivity().getBaseContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		} 				
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Saves the first visible adapter position and its top edge relative to the list padding;
		// with no child rows the offset is 0.
		savedFirstVisible = favouritesList.getFirstVisiblePosition();
		View v = favouritesList.getChildAt(0);
		savedTopOffset = (v == null) ? 0 : (v.getTop() - favouritesList.getPaddingTop());
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds the long-press menu with one delete item and remembers which row was pressed.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		//add vibration to make user aware of long press
		Vibrator vibrator = (Vibrator) getActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		// An 80 ms buzz as feedback for the long press.
		vibrator.vibrate(80);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		selectedPosition = info.position;
		
		// The item id is the view id, not a menu constant, so onContextItemSelected matches the
		// item by title instead.
		menu.add(0, v.getId(), 0, R.string.general_delete_single_record);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Matches the delete item by title, ignoring case, then asks for confirmation using the
		// row's config_row_id.
		if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.general_delete_single_record))){
			try {
				confirmDeleteRecord(favouritesArray.getJSONObject(selectedPosition).getString("config_row_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        } 
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){	
			// With a null array a toast says there is nothing to delete; an empty but non-null
			// array does nothing at all.
			case menuIdDeleteAll:
				if(favouritesArray!=null){
					if(favouritesArray.length()>0){
						confirmDeleteAll();
					}
				}
				else{
					Toast.makeText( getActivity().getBaseContext(), getResources().getString(R.string.sorry_no_records_to_delete), Toast.LENGTH_SHORT).show();	
				}
				return true;
				
			case menuIdContactUs:
				showContactDialog();
				return true;
							
			case menuIdUpgrade:
				// The upgrade item uses the same rateApp flow.
				rateApp();
				return true;
			
			case menuIdShare:
				trackScreen(getString(R.string.menu_share_app));
				shareApp();
				return true;
				
			case menuIdFeedback:
				sendFeedback();
				return true;
				
			case menuIdRateApp:
				showRatePrompt();
				return true;
				
			case menuIdMoreApps:
				openMoreApps();
				return true;
			
			case menuIdAddPaper:
				openAddNewPaper();
				return true;
				
			case menuIdSettings:
				openSettings();
				return true;
				
			case menuIdAbout:
				showAboutDialog();
				return true;
				
			case menuIdExit:
				// Exit and the home button behave alike: online, an interstitial is shown before
				// going home; offline, the exit dialog is shown.
				if(checkInternet()){
					showInterstitialThenHome(true);			
				} else {
					showExitDialog();
		        }
				return true;
				
			case android.R.id.home:
				if(checkInternet()){
					showInterstitialThenHome(true);	
				} else {
					showExitDialog();
		        }				
				return true;
			
			default:
				return super.onOptionsItemSelected(item);
		}		
	}
	
	/**
	 * Shares a store link built from google_play_link followed by this app's package name, through
	 * a chooser.
	 */
	private void shareApp() {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "";
		try {
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
			// If the package lookup fails, EXTRA_TEXT is never set, but the chooser still opens
			// with just the subject.
			shareBody = getResources().getString(R.string.google_play_link) + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).packageName;
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.menu_share_app)));
	}
	
	/**
	 * Shows an informational dialog with only an OK button that cancels it.
	 */
	public void showContactDialog(){
		contactUsDialogBuilder = new AlertDialog.Builder(getActivity());
		String addMsg = getResources().getString(R.string.contact_us_message);
		contactUsDialogBuilder.setTitle(R.string.menu_contact_us)
			.setMessage(addMsg)
			.setIcon(R.drawable.ic_owner)
			.setNegativeButton(R.string.ok, new ContactUsCancelListener(this));
			contactUsDialogBuilder.create();
			contactUsDialogBuilder.show();
	}
	
	private void openMoreApps(){
		if(this.checkInternet()) {
			Intent moreAppsScreen = new Intent(getActivity().getBaseContext(), CListMoreApps.class);
			 startActivity(moreAppsScreen);
		} else {
			 Toast.makeText( getActivity().getBaseContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Asks before deleting every favourite; Yes goes to deleteAllRecords through
	 * DeleteAllConfirmListener.
	 */
	private void confirmDeleteAll(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle(getActivity().getResources().getString(R.string.delete_all_confirmation_title))
		.setMessage(getActivity().getResources().getString(R.string.delete_all_confirmation_message))
		.setCancelable(false)
		.setPositiveButton(getResources().getString(R.string.yes),new DeleteAllConfirmListener(this))
		.setNegativeButton(getResources().getString(R.string.no),new DeleteAllCancelListener(this));
		
		alertDialogBuilder.create();
		// Kept in currentDialog so the base fragment can reach the open prompt.
		currentDialog = alertDialogBuilder.show();
	}
	
	/**
	 * Starts the add-paper screen and finishes the host activity, so back does not return here.
	 */
	private void openAddNewPaper(){	
		Intent addNewPaperIntent = new Intent(getActivity(), CAddNewPaper.class);	
		startActivity(addNewPaperIntent);
		getActivity().finish();
	}

	
	/**
	 * Same pattern as openAddNewPaper: it opens settings and finishes the host activity.
	 */
	private void openSettings(){	
		Intent advancedSettingsScreen = new Intent(getActivity(), CApplicationSettings.class);	
		startActivity(advancedSettingsScreen);
		getActivity().finish();
	}
	
	/**
	 * Runs from the delete-all Yes button, passing null as the row id to the store. On success it
	 * drops the in-memory list and refreshes the adapter on the UI thread; either way it toasts
	 * the outcome and returns the store's result.
	 */
	final boolean deleteAllRecords(){
		boolean success = favouritesDb.deleteNewsItem(null);
		if(success){
			Toast.makeText( getActivity().getBaseContext(), getResources().getString(R.string.general_delete_record_successful), Toast.LENGTH_SHORT).show();
			this.favouritesArray = null;
			getActivity().runOnUiThread(new NotifyAdapterRunnable(this));
		}
		else{
			Toast.makeText( getActivity().getBaseContext(), getResources().getString(R.string.general_delete_record_failed), Toast.LENGTH_SHORT).show();
		}
		
		return success;
	}
	
	/**
	 * Asks before deleting one record; Yes hands row_id to DeleteConfirmListener, which calls
	 * deleteRecord and reloads on success.
	 */
	private void confirmDeleteRecord(String row_id){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle(getActivity().getResources().getString(R.string.delete_confirmation_title))
		.setMessage(getActivity().getResources().getString(R.string.delete_confirmation_message))
		.setCancelable(false)
		.setPositiveButton(getResources().getString(R.string.yes),new DeleteConfirmListener(this, row_id))
		.setNegativeButton(getResources().getString(R.string.no),new DeleteCancelListener(this));
		
		alertDialogBuilder.create();
		currentDialog = alertDialogBuilder.show();
	}
	
	/**
	 * Returns the store's result unchanged; the caller shows the toasts and reloads the list.
	 */
	boolean deleteRecord(String row_id){
		boolean success = favouritesDb.deleteNewsItem(row_id);		
		return success;
	}

	@Override
	protected void showProgress() {
		getActivity().runOnUiThread(new ShowProgressRunnable(this));
	}
	
	@Override
	protected void hideProgress() {
		// Skips a null dialog or one already dismissed, for example by the Stop button.
		if (favouritesProgressDialog != null && favouritesProgressDialog.isShowing()) {
			favouritesProgressDialog.dismiss();
		}
	}
	
	//check internet connection availability
	protected boolean checkInternet() {
		try {
			ConnectivityManager manager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			
			if (networkInfo != null && networkInfo.isConnected()) {
				this.setInternetIcon(true);
				return true;
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		this.setInternetIcon(false);
		return false;
	}
	
	/**
	 * Sets the header status icon to the on or off drawable; it requires the host activity to
	 * contain internetStatusIcon.
	 */
	public void setInternetIcon(boolean internetAvailable) {
		
		if(internetAvailable) {
			getActivity().findViewById(com.melrenex.indonesianews.R.id.internetStatusIcon).setBackgroundResource(com.melrenex.indonesianews.R.drawable.ic_internet_on);
		}
		else {
			getActivity().findViewById(com.melrenex.indonesianews.R.id.internetStatusIcon).setBackgroundResource(com.melrenex.indonesianews.R.drawable.ic_internet_off);
		}	
	}
	
}
