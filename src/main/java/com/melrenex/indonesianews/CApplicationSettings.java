package com.melrenex.indonesianews;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.Random;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * @class CApplicationSettings
 * @brief It handles application user settings.
 */
public class CApplicationSettings extends BaseAdActivity {
	
    /**
     * Both ids are constant variables because they serve as case labels in onOptionsItemSelected;
     * they must stay distinct.
     */
    private final int saveMenuId = 0;
    
    private final int cancelMenuId = 1;
 	   
    private NewsDataStore dbHelper = null;
    
    /**
     * @fn initViews
     * @Brief It initializes views of activity to provide language support to different resource strings.
     */
    private void initViews() {
		// dbHelper is created here, and onCreate calls restoreSettings right after, which reads
		// through it. The radio labels are built from format strings with another string resource
		// filled into the placeholder.
		dbHelper = new NewsDataStore(this);
		((RadioButton)this.findViewById(R.id.radioButtonLocal)).setText(String.format(this.getString(R.string.app_settings_only_local), getResources().getString(R.string.list_title)));
		((RadioButton)this.findViewById(R.id.radioButtonOthers)).setText(String.format(this.getString(R.string.app_settings_only_others), getResources().getString(R.string.live_news_english)));
		((RadioButton)this.findViewById(R.id.radioButtonFavorites)).setText(String.format(this.getString(R.string.app_settings_set_home_page_favorites), getResources().getString(R.string.tab_my_favourite)));
		((RadioButton)this.findViewById(R.id.radioButtonWebNews)).setText(String.format(this.getString(R.string.app_settings_set_home_page_web_news), getResources().getString(R.string.tab_web_news)));
		((RadioButton)this.findViewById(R.id.radioButtonLiveNews)).setText(String.format(this.getString(R.string.app_settings_set_home_page_live_news), getResources().getString(R.string.tab_rss_feed)));
		
    	try {
    		// Any NameNotFoundException on the app's own package is only logged, and no
    		// interstitial is shown then.
    		if(!getPackageManager().getPackageInfo(getPackageName(), 0).packageName.contains("live")) { // only for packages without "live" in their name
    			maybeShowInterstitial();
    		}
    	}
    	catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
	}
	
  	/**
	 * @fn onCreate
	 * @param savedInstanceState This is bundle from life cycle of another activity.
	 * @brief It is called from another activity and it tries to initialize all resources of view of this activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The feature must be requested before super.onCreate and setContentView add any content.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_settings_layout);
		// Must run before restoreSettings, which needs dbHelper.
		initViews();
		restoreSettings();
	}
	
	/**
	 * @fn onConfigurationChanged
	 * @brief It is called when application configuration is changed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
    	try {
    		// The same package-name check as in initViews, so each call here can show another
    		// interstitial.
    		if(!getPackageManager().getPackageInfo(getPackageName(), 0).packageName.contains("live")) { // only for packages without "live" in their name
    			maybeShowInterstitial();
    		}
    	}
    	catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}

	}

	
	/**
	 * @fn onStart
	 * @Brief It represents activity started from another activity.
	 */
	@Override
	protected void onStart() {
		// Called before super.onStart and mirrored by activityStop(this) in onStop, which runs before
		// super.onStop.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}
	
	/**
	 * @fn onResume
	 * @Brief It represents activity resumed from another activity using stack implementation.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
		
	/**
	 * @fn onPause
	 * @Brief It represents activity is gone down beneath another activity.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * @fn onStop
	 * @Brief It represents that activity is no longer visible.
	 */
	@Override
	public void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
	
	/**
	 * @fn onDestroy
	 * @Brief It represents that activity is clean up and ready for finish by vm.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	 
	    // Clearing first keeps repeated calls from adding the save and cancel items twice.
	    menu.clear(); // Remove any old items that might exist
	 
	    // Add save and cancel items
	    menu.add(Menu.NONE, saveMenuId, Menu.NONE, getString(R.string.menu_save)).setIcon(R.drawable.ic_save);
	    menu.add(Menu.NONE, cancelMenuId, Menu.NONE, getString(R.string.menu_cancel)).setIcon(R.drawable.ic_cancel);
	     
	    return true;
	}
	
	
	
	/**
	 * @fn restoreSettings
	 * @brief It checks the radio buttons matching the stored settings.
	 */
	private void restoreSettings(){
		// This is NewsDataStore's readAppType, returning the stored settings Bundle. It is not
		// this class's readAppType, which returns a random int. A null result leaves the buttons
		// as the layout defines them.
		Bundle existingSettings = dbHelper.readAppType();
		if(existingSettings != null){
			String dataOption = existingSettings.getString("data_option");
			// Stored text_size must parse as an int; saveSettings writes it with Integer.toString.
			int textSize = Integer.parseInt(existingSettings.getString("text_size"));
			String newsOption = existingSettings.getString("news_option");
			String homePage = existingSettings.getString("home_page");
			// Values are matched ignoring case. A value matching no constant leaves that group's
			// buttons unchanged.
			if(dataOption.equalsIgnoreCase(AppConstants.anyTimeOption)){
				((RadioButton)this.findViewById(R.id.radioButtonAnyTime)).setChecked(true);
				((RadioButton)this.findViewById(R.id.radioButtonWiFiOnly)).setChecked(false);
			}else if(dataOption.equalsIgnoreCase(AppConstants.wifiOnlyOption)){
				((RadioButton)this.findViewById(R.id.radioButtonAnyTime)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonWiFiOnly)).setChecked(true);
			}
			// Text size is encoded with AppConstants.hoursPerDay for large, eveningHour for medium
			// and noonHour for small. This mapping must match saveSettings.
			if(textSize == AppConstants.hoursPerDay){
				((RadioButton)this.findViewById(R.id.radioButtonLarge)).setChecked(true);
				((RadioButton)this.findViewById(R.id.radioButtonMedium)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonSmall)).setChecked(false);
			}else if(textSize == AppConstants.eveningHour){
				((RadioButton)this.findViewById(R.id.radioButtonLarge)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonMedium)).setChecked(true);
				((RadioButton)this.findViewById(R.id.radioButtonSmall)).setChecked(false);
			}else if(textSize == AppConstants.noonHour){
				((RadioButton)this.findViewById(R.id.radioButtonLarge)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonMedium)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonSmall)).setChecked(true);
			}

			if(newsOption.equalsIgnoreCase(AppConstants.localNewsType)){
				((RadioButton)this.findViewById(R.id.radioButtonLocal)).setChecked(true);
				((RadioButton)this.findViewById(R.id.radioButtonOthers)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonBoth)).setChecked(false);
			}else if(newsOption.equalsIgnoreCase(AppConstants.otherNewsType)){
				((RadioButton)this.findViewById(R.id.radioButtonLocal)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonOthers)).setChecked(true);
				((RadioButton)this.findViewById(R.id.radioButtonBoth)).setChecked(false);
			}else if(newsOption.equalsIgnoreCase(AppConstants.bothNewsType)){
				((RadioButton)this.findViewById(R.id.radioButtonLocal)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonOthers)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonBoth)).setChecked(true);
			}
			if(homePage.equalsIgnoreCase(AppConstants.favoritesType)){
				((RadioButton)this.findViewById(R.id.radioButtonFavorites)).setChecked(true);
				((RadioButton)this.findViewById(R.id.radioButtonWebNews)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonLiveNews)).setChecked(false);
			}else if(homePage.equalsIgnoreCase(AppConstants.webNewsType)){
				((RadioButton)this.findViewById(R.id.radioButtonFavorites)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonWebNews)).setChecked(true);
				((RadioButton)this.findViewById(R.id.radioButtonLiveNews)).setChecked(false);
			}else if(homePage.equalsIgnoreCase(AppConstants.liveNewsType)){
				((RadioButton)this.findViewById(R.id.radioButtonFavorites)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonWebNews)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonLiveNews)).setChecked(true);
			}
		}
	}
	
	/**
	 * @fn SelectDataOption
	 * @param view This is view instance of linear layout of UI.
	 * @Brief It selects data option as per user choice.
	 */
	public void SelectDataOption(View view) {
		
		try {
			// Each group is kept to one checked button by setting every button in it explicitly.
			// An unmatched id or any exception leaves the buttons untouched.
			String strID = view.getResources().getResourceEntryName(view.getId());
			
			if(strID.equalsIgnoreCase("radioButtonAnyTime")) {
				((RadioButton)this.findViewById(R.id.radioButtonAnyTime)).setChecked(true);
				((RadioButton)this.findViewById(R.id.radioButtonWiFiOnly)).setChecked(false);
			}
			else if(strID.equalsIgnoreCase("radioButtonWiFiOnly")) {
				((RadioButton)this.findViewById(R.id.radioButtonAnyTime)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonWiFiOnly)).setChecked(true);
			}		
		}
		catch(Exception exp) {
		}
	}
	
	/**
	 * @fn SelectTextSize
	 * @param view Instance of view
	 * @brief It selects text size for application.
	 */
	public void SelectTextSize(View view) {
		
		try {
			String strID = view.getResources().getResourceEntryName(view.getId());
			if(strID.equalsIgnoreCase("radioButtonLarge")) {
				((RadioButton)this.findViewById(R.id.radioButtonLarge)).setChecked(true);
				((RadioButton)this.findViewById(R.id.radioButtonMedium)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonSmall)).setChecked(false);
			}
			else if(strID.equalsIgnoreCase("radioButtonMedium")) {
				((RadioButton)this.findViewById(R.id.radioButtonLarge)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonMedium)).setChecked(true);
				((RadioButton)this.findViewById(R.id.radioButtonSmall)).setChecked(false);
			}
			else if(strID.equalsIgnoreCase("radioButtonSmall")) {
				((RadioButton)this.findViewById(R.id.radioButtonLarge)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonMedium)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonSmall)).setChecked(true);
			}		
		}
		catch(Exception exp) {
		}
	}
	
	/**
	 * @fn SelectNewsOption
	 * @param view Instance of view
	 * @brief It selects news view option.
	 */
	public void SelectNewsOption(View view) {
		
		try {
			String strID = view.getResources().getResourceEntryName(view.getId());
			if(strID.equalsIgnoreCase("radioButtonLocal")) {
				((RadioButton)this.findViewById(R.id.radioButtonLocal)).setChecked(true);
				((RadioButton)this.findViewById(R.id.radioButtonOthers)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonBoth)).setChecked(false);
			}
			else if(strID.equalsIgnoreCase("radioButtonOthers")) {
				((RadioButton)this.findViewById(R.id.radioButtonLocal)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonOthers)).setChecked(true);
				((RadioButton)this.findViewById(R.id.radioButtonBoth)).setChecked(false);
			}
			else if(strID.equalsIgnoreCase("radioButtonBoth")) {
				((RadioButton)this.findViewById(R.id.radioButtonLocal)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonOthers)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonBoth)).setChecked(true);
			}		
		}
		catch(Exception exp) {
		}
	}
	
	/**
	 * @fn SelectHomePage
	 * @param view Instance of view
	 * @brief It finds home page option as per user selection.
	 */
	public void SelectHomePage(View view) {
		
		try {
			String strID = view.getResources().getResourceEntryName(view.getId());
			
			if(strID.equalsIgnoreCase("radioButtonFavorites")) {
				((RadioButton)this.findViewById(R.id.radioButtonFavorites)).setChecked(true);
				((RadioButton)this.findViewById(R.id.radioButtonWebNews)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonLiveNews)).setChecked(false);
			}
			else if(strID.equalsIgnoreCase("radioButtonWebNews")) {
				((RadioButton)this.findViewById(R.id.radioButtonFavorites)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonWebNews)).setChecked(true);
				((RadioButton)this.findViewById(R.id.radioButtonLiveNews)).setChecked(false);
			}
			else if(strID.equalsIgnoreCase("radioButtonLiveNews")) {
				((RadioButton)this.findViewById(R.id.radioButtonFavorites)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonWebNews)).setChecked(false);
				((RadioButton)this.findViewById(R.id.radioButtonLiveNews)).setChecked(true);
			}		
		}
		catch(Exception exp) {
		}
	}
	
	/**
	 * @fn SaveAppSettings
	 * @Brief It saves the selected settings to the local database.
	 * @param view This is view instance of resources layout.
	 */
	public void SaveAppSettings(View view) {
		
		// Same path as the save menu item: save, show the result, then return to main.
		saveSettings();
	}
	
	private void saveSettings(){
		String uid = null;
		String config_row_id = null;
		Bundle bundle = new Bundle();
		String dataOption = null;
		String textSize = null;
		String newsOption = null;
		String homePage = null;
		
		// A group with no checked button leaves its value null, and null is put into the bundle as
		// is.
		if(((RadioButton)this.findViewById(R.id.radioButtonAnyTime)).isChecked()) {
			dataOption = AppConstants.anyTimeOption;
		}
		else if(((RadioButton)this.findViewById(R.id.radioButtonWiFiOnly)).isChecked()) {
			dataOption = AppConstants.wifiOnlyOption;
		}
		
		if(((RadioButton)this.findViewById(R.id.radioButtonLarge)).isChecked()) {
			// Stored as the decimal string of the constant, which restoreSettings parses back with
			// Integer.parseInt.
			textSize = Integer.toString(AppConstants.hoursPerDay);
		}
		else if(((RadioButton)this.findViewById(R.id.radioButtonMedium)).isChecked()) {
			textSize = Integer.toString(AppConstants.eveningHour);
		}
		else if(((RadioButton)this.findViewById(R.id.radioButtonSmall)).isChecked()) {
			textSize = Integer.toString(AppConstants.noonHour);
		}
		
		if(((RadioButton)this.findViewById(R.id.radioButtonLocal)).isChecked()) {
			newsOption = AppConstants.localNewsType;
		}
		else if(((RadioButton)this.findViewById(R.id.radioButtonOthers)).isChecked()) {
			newsOption = AppConstants.otherNewsType;
		}
		else if(((RadioButton)this.findViewById(R.id.radioButtonBoth)).isChecked()) {
			newsOption = AppConstants.bothNewsType;
		}
		
		if(((RadioButton)this.findViewById(R.id.radioButtonFavorites)).isChecked()) {
			homePage = AppConstants.favoritesType;
		}
		else if(((RadioButton)this.findViewById(R.id.radioButtonWebNews)).isChecked()) {
			homePage = AppConstants.webNewsType;
		}
		else if(((RadioButton)this.findViewById(R.id.radioButtonLiveNews)).isChecked()) {
			homePage = AppConstants.liveNewsType;
		}
		
		// Existing config_row_id and uid are carried over into the saved bundle. With no stored
		// settings, both start null.
		if(dbHelper.readAppType() != null) {
			config_row_id = dbHelper.readAppType().getString("config_row_id");
			uid = dbHelper.readAppType().getString("uid");
		}
		
		// Falls back to this class's readAppType, a random value from 2 to 4998.
		if(uid == null)
			uid = Integer.toString(readAppType());
		
		bundle.putString("uid", uid);
		bundle.putString("config_row_id", config_row_id);
		bundle.putString("data_option", dataOption);
		bundle.putString("text_size", textSize);
		bundle.putString("news_option", newsOption);
		bundle.putString("home_page", homePage);
	
		long status = dbHelper.saveAppSettings(bundle);
		if(status != -1) {
			Toast.makeText(getBaseContext(), getResources().getString(R.string.app_settings_validation_success_message), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getBaseContext(), getResources().getString(R.string.app_settings_validation_failure_message), Toast.LENGTH_SHORT).show();
		}
		
		// Returns to main whether or not the save succeeded, after the toast is shown.
		returnToMain();

	}
	
  	/**
  	 * @fn onOptionsItemSelected
  	 * @param item Instance of menu item 
  	 * @brief It handles menu item operations.
  	 */
  	@Override
 	public boolean onOptionsItemSelected(MenuItem item) {
  		// Ids are the ones added in onCreateOptionsMenu. True is returned for every item,
  		// including unknown ones, so all are reported as handled.
  		switch (item.getItemId()) {
  			case saveMenuId:
	  			saveSettings();
	  			break;
	      	case cancelMenuId:
	        	returnToMain();
	        	break;
	      	default:
	          	break;
	    }
	 
	    return true;
  	}

	/**
	 * @fn readAppType
	 * @Brief It returns a random id between 2 and 4998.
	 */
	public int readAppType() {
		Random randomGen = new Random();
		// nextInt(4997) yields 0 to 4996; adding 2 gives 2 to 4998.
		int appType = randomGen.nextInt(4997) + 2;
		return appType;
	}
	
	/**
	 * @fn CancelAppSettings
	 * @Brief It cancel ongoing operation and return to calling activity.
	 * @param view This is view instance of sub views of UI.
	 */
	public void CancelAppSettings(View view) {
	
		returnToMain();
	}
	
	/**
	 * @fn onBackPressed
	 * @Brief It handle back pressed operation from UI.
	 */
	@Override
	public void onBackPressed()  {
	
		returnToMain();
	}
	
	/**
	 * @fn returnToMain
	 * @Brief It starts the main activity and finishes this one.
	 */
	private void returnToMain() {
		
		// Starts the main activity afresh, and finish removes this screen from the back stack.
		startActivity(new Intent(getBaseContext(), CMainActivity.class));
		finish();
	}
}
