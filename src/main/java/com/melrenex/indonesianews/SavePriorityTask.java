/*
 * Writes one paper's priority to the fragment's newsStore on a background thread, taking
 * config_row_id and news_paper_priority from the first Bundle passed to execute.
 */
package com.melrenex.indonesianews;

import android.os.AsyncTask;
import android.os.Bundle;

public class SavePriorityTask extends AsyncTask<Bundle, Integer, Void> {
	final TabWebNewsFragment fragment;
	String pendingPriority = null;

	public SavePriorityTask(TabWebNewsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Bundle... params) {
		return savePriority(params);
	}

	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	protected void onPostExecute(Void result) {
		this.onFinish(result);
	}

	/**
	 * Only the first bundle is used, and a key missing from it is passed on as null.
	 */
	protected Void savePriority(Bundle... bundles) {
		Bundle b = bundles[0];

		this.fragment.newsStore.updateNewsPaperPriority(
				b.getString("config_row_id"), 
				b.getString("news_paper_priority"));

		return null;
	}

	protected void updateProgress(Integer... progress) {
		super.onProgressUpdate(progress);

	}

	protected void onFinish(Void key) {
		super.onPostExecute(key);
	}
}
