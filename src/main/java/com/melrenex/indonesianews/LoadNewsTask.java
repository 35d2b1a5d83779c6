package com.melrenex.indonesianews;

import android.os.AsyncTask;

import org.json.JSONArray;

/* Task that loads the news for a search query in a separate 
 * (non-UI) thread. This task is executed only in search mode.
 */
class LoadNewsTask extends AsyncTask<String, Integer, JSONArray> {

	final LiveNewsFragment fragment;
	String url = null;

	// Instantiate a new load news task.
	LoadNewsTask(LiveNewsFragment fragment) {

		this.fragment = fragment;
	}
	
	@Override
	protected JSONArray doInBackground(String... strings) {
		return fetchNews(strings);
	}

	@Override
	protected void onPostExecute(JSONArray array) {
		showNews(array);
	}
	
	protected void onProgressUpdate(Integer... integers) {
		reportProgress(integers);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * strings[0] is the search query and is kept in url for NotifyNewsRunnable. Returns null
	 * without a news database.
	 */
	protected JSONArray fetchNews(String... strings) {
		JSONArray array = null;
        this.url = strings[0];
		if (this.fragment.newsDatabase != null) {
			array = this.fragment.newsDatabase.loadLiveNewsContents(this.url, false);
		}
		else {
			array = null;
		}
		return array;
	}
	
	protected void reportProgress(Integer... integers) {
		super.onProgressUpdate(integers);
	}

	/**
	 * A null or empty result keeps the previous newsItems; progress is hidden either way.
	 */
	protected void showNews(JSONArray array) {
		super.onPostExecute(array);
		if ((array != null) && (array.length() > 0)) {
			LiveNewsFragment.newsItems = array;
			// The fragment may be detached by the time the task finishes.
			if (this.fragment.getActivity() != null) {
				this.fragment.getActivity().runOnUiThread(new NotifyNewsRunnable(this));
			}
		}
		this.fragment.hideProgress();
	}

}
