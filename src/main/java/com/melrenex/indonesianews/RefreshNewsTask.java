/*
 * Loads the latest news for LiveNewsFragment in the background; NewsLoopRunnable starts it when
 * not in search mode. doInBackground reads the fragment's newsDatabase with no url, and an empty
 * or missing result becomes null. On the UI thread, a non-null array replaces the static newsItems
 * and the list redraws; null shows a short wait toast instead. The progress dialog is hidden in
 * both cases.
 */
package com.melrenex.indonesianews;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONArray;

/* Task that loads the latest news in a separate 
 * (non-UI) thread.
 */
class RefreshNewsTask extends AsyncTask<Boolean, Integer, JSONArray> {
	
	final LiveNewsFragment fragment;

	// Instantiate a new refresh news task.
	RefreshNewsTask(LiveNewsFragment fragment) {

		this.fragment = fragment;
	}
	
	@Override
	protected JSONArray doInBackground(Boolean... booleans) {
		return fetchLatestNews(booleans);
	}

	@Override
	protected void onPostExecute(JSONArray array) {
		showLatestNews(array);
	}
	
	protected void onProgressUpdate(Integer... integers) {
		reportProgress(integers);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected JSONArray fetchLatestNews(Boolean... booleans) {
		JSONArray array = null;
		if ((this.fragment.newsDatabase != null) && (this.fragment.getActivity() != null)) {
        	// booleans[0] is the value passed to execute; NewsLoopRunnable passes false.
        	array = this.fragment.newsDatabase.loadLiveNewsContents(null, booleans[0]);
        	// An empty array becomes null, so showLatestNews treats it as a failure and keeps the
        	// old newsItems.
        	if ((array == null) || (array.length() == 0)) {
        		array = null;
        	}
    	}
    	else {
    		array = null;
    	}
		return array;
	}
	
	protected void reportProgress(Integer... integers) {
		super.onProgressUpdate(integers);
	}

	protected void showLatestNews(JSONArray array) {
		super.onPostExecute(array);
		if (array != null) {
			LiveNewsFragment.newsItems = array;
			if (this.fragment.getActivity() != null) {
				this.fragment.getActivity().runOnUiThread(new NotifyRefreshRunnable(this));
			}
		}
		else {
			if (this.fragment.getActivity() != null) {
				Toast.makeText(this.fragment.getActivity().getBaseContext(), this.fragment.getActivity().getResources().getString(R.string.please_wait_for_a_minute), Toast.LENGTH_SHORT).show();
			}
		}
		this.fragment.hideProgress();
	}

}
