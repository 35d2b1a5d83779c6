package com.melrenex.indonesianews;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class CAddNewPaper
 * @brief This class supports operations for user to add news paper source manually other than given chooices.
 */
public class CAddNewPaper extends BaseAdActivity {

	Intent intent = null;
	private NewsDataStore database = null;
	Bundle paperData = null;
	Context context = null;
	String paperName = null;
	String paperLink = null;
	
	/**
	 * @fn readAppType
	 * @brief It initializes the context and the local database helper.
	 */
	private void readAppType() {
	
		context = this;
		database = new NewsDataStore(context);
	}
	
	/**
	 * @fn onCreate
	 * @Brief It is called whenever app is started very first time or on screen rotation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		// The progress feature must be requested before any content is set, so this stays ahead of
		// super.onCreate and setContentView; Android throws if it is requested after content is
		// added.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_news_papers_layout);
		
		readAppType();
	}

	/**
	 * @fn onConfigurationChanged
	 * @brief It is called when screen rotated from landscape to potrait and vice versa.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	
		super.onConfigurationChanged(newConfig);
	}
	

	/**
	 * @fn onStart
	 * @Brief Activity started from another activity.
	 */
	@Override
	protected void onStart() {
	
		super.onStart();
	}
	
	/**
	 * @fn onResume
	 * @Brief Activity resumed from intent
	 */
	@Override
	public void onResume() {
	
		super.onResume();
	}
	
	/**
	 * @fn onPause
	 * @Brief Activity gone beneath another activity.
	 */
	@Override
	public void onPause() {
	
		super.onPause();
	}
	
	/**
	 * @fn onStop
	 * @Brief Activity is no longer visible.
	 */
	@Override
	public void onStop() {
	
		super.onStop();
	}
		
	/**
	 * @fn onDestroy
	 * @Brief Activity has been released from memory.
	 */
	@Override
	public void onDestroy() {
	
		super.onDestroy();
	}	
	
	/**
	 * @fn SaveNewsPaper
	 * @Brief It capture operations manually selected by user from button view. 
	 * @note It involves save, clear and cancellation operations.
	 * @param view This is resource details of XML resource file of button view.
	 */
	public void SaveNewsPaper(View view) {
		
		try {
			
			// One click handler serves the save, clear and cancel buttons, chosen by the suffix of
			// the view's resource entry name. Renaming a button id in the layout silently turns
			// its click into a no-op, because any exception is swallowed below.
			String strID = view.getResources().getResourceEntryName(view.getId());
			if(strID.endsWith("buttonSave")) {
				
				long rowStatus = savePaper();
				// -1 comes back both when the database insert fails and when validation in
				// savePaper fails. In both cases the fields are reset and the failure toast
				// follows any validation toast.
				if(rowStatus != -1) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.add_news_paper_name_saved_to_db_success), Toast.LENGTH_SHORT).show();
					if(isOnline() == true) {
						sendFavoriteToServer();
					}
					returnToMain();
				}
				else {
					clearFields();
					Toast.makeText(getBaseContext(), getResources().getString(R.string.add_news_paper_name_saved_to_db_fail), Toast.LENGTH_SHORT).show();
				}
			}
			else if(strID.endsWith("buttonClear")) {
				clearFields();
			}
			else if(strID.endsWith("buttonCancel")) {
				cancelAndReturn();
			}
		}
		catch (Exception ex) {
		}
	}
	
	/**
	 * @fn sendFavoriteToServer
	 * @Brief It sends favorite request to server to store in server database.
	 */
	private void sendFavoriteToServer() {
		// paperData is only set by savePaper after both fields pass validation, so it is null
		// until a paper has been saved from this screen.
		if(paperData != null) {
			String countryName = database.getNewsLocation();
			try {
				
				JSONObject obj = new JSONObject();
				obj.put("COUNTRY_NAME", countryName);
				obj.put("PAPER_NAME", paperName);
				obj.put("PAPER_LINK", paperLink);
				obj.put("SERVER_URL", "http://www.news-portal.example/ln/add_favorites.php");
				
				if(isOnline() == true) {
					// The whole request, including the target URL under SERVER_URL, travels to the
					// task as one JSON string.
					new AddNewPaperTask(this).execute(obj.toString());
				}
			}
			catch(JSONException exp) {
				exp.printStackTrace();
			}
		}
	}
	/**
	 * @fn savePaper
	 * @brief It saves paper information in local database.
	 * @return returns status of db row operation
	 */
	private long savePaper()
	{
		// Stays -1 whenever either field fails validation, so the caller treats invalid input like
		// a failed insert.
		long rowStatus = -1;
		
		paperName = ((EditText)findViewById(R.id.editTextNewsPaperName)).getText().toString().trim();				
		paperLink = ((EditText)findViewById(R.id.editTextPaperLink)).getText().toString().trim();
		
		if((paperName != null) && (paperName.length() != 0)) {
			// The link must also differ, ignoring case, from the paper_link_url resource text.
			// clearFields writes that text back as the field's default, so leaving the default
			// counts as no link.
			if((paperLink != null) && (paperLink.length() != 0) && (!paperLink.equalsIgnoreCase(getResources().getString(R.string.paper_link_url)))) {
				paperData = new Bundle();
				
				paperData.putString("config_row_id", null);
				paperData.putString("uid", Integer.toString(database.randomNumber()));
				paperData.putString("name", paperName);
				paperData.putString("link", paperLink);
				paperData.putString("caption", getResources().getString(R.string.add_news_paper_name_custom_paper_caption));
				paperData.putString("newsSource", getResources().getString(R.string.web_news));
				paperData.putString("category", getResources().getString(R.string.app_name));
				
				rowStatus = database.saveNewsItem(paperData);
			
			}
			else {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.add_news_paper_link_validation_message), Toast.LENGTH_SHORT).show();
			}
		}
		else {
			Toast.makeText(getBaseContext(), getResources().getString(R.string.add_news_paper_name_validation_message), Toast.LENGTH_SHORT).show();
		}
		
		return rowStatus;
	}
	
	/**
	 * @fn clearFields
	 * @Brief It clears manually added fields values in resource views on UI.
	 */
	private void clearFields() {
	
		((EditText)findViewById(R.id.editTextNewsPaperName)).setText("");
		((EditText)findViewById(R.id.editTextPaperLink)).setText(getResources().getString(R.string.paper_link_url));
	}
	
	/**
	 * @fn cancelAndReturn
	 * @Breif  It cancels ongoing operation and return to main calling activity.
	 */
	private void cancelAndReturn() {
		returnToMain();
	}
	
	/**
	 * @fn onBackPressed
	 * @Brief It handles back pressed button.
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
		// Returns by starting the main activity afresh, and finish removes this screen from the
		// back stack.
		startActivity(new Intent(getBaseContext(), CMainActivity.class));
		finish();
	}
}
