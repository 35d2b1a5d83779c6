/*
 * Loads the stored newspaper list from the fragment's newsStore on a background thread and shows
 * it on the UI thread. With a null list, the fragment's loadNews is called instead. With a
 * non-empty list, the adapter is refreshed and progress hidden. Then, if the first paper's update
 * stamp is old enough and no response has arrived yet, a fresh list is requested from the server.
 */
package com.melrenex.indonesianews;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPaperListTask extends AsyncTask<Void, Integer, JSONArray> {
	final TabWebNewsFragment fragment;
	String newsPaperName = null;
	
	public NewsPaperListTask(TabWebNewsFragment fragment) {
		this.fragment = fragment;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONArray doInBackground(Void... params) {
		return loadNewsPapers(params);
	}

	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	protected void onPostExecute(JSONArray items) {
		showNewsPapers(items);
	}

	protected JSONArray loadNewsPapers(Void... nothing) {		
		
		return fragment.newsStore.loadNewsPapers();
		
	}

	protected void updateProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	protected void showNewsPapers(JSONArray result) {

		super.onPostExecute(result);

		// The screen may be gone by the time the task finishes.
		if (fragment.getActivity() == null) {
			return;
		}

		// A null result hands over to fragment.loadNews; an empty, non-null array leaves the
		// screen unchanged.
		if (result == null) {
			fragment.loadNews();
		} else {
			if (result.length() > 0) {
				fragment.newsItems = result;
				fragment.newsAdapter.notifyDataSetChanged();
				fragment.hideProgress();

				String paperName = null;

				try {
					paperName = fragment.newsItems.getJSONObject(0).getString("news_paper_name");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The first paper's update stamp stands for the whole list; if its name cannot be
				// read, null is passed.
				String updateDate = fragment.newsStore.getNewsPaperUpdateDate(paperName);

				// request a fresh list once the stored one is more than 15 units old
				if(updateDate != null && !TabWebNewsFragment.hasReceivedResponse) {
					long newsKey = Long.parseLong(updateDate);
					// A stored stamp of 100 gives 115, so a current day stamp of 116 triggers the
					// request and 115 does not.
					long refreshAfter = newsKey+15;
					int currentStamp = Integer.parseInt(fragment.newsStore.currentDayStamp());

					if(currentStamp>refreshAfter) {
						try {

							JSONObject request = new JSONObject();

							String listTitle = fragment.getResources().getString(R.string.list_title);

							request.put("REQUEST_TYPE", "NEWS_PAPER_REQUEST");
							request.put("REQUIRED_ITEM", listTitle);
							request.put("SERVER_URL", "http://www.news-server.example/news/newsapps.php");
							
							// The upgrade dialog is shown and the request sent only when a network
							// is available.
							if(fragment.isNetworkAvailable()) {
								fragment.showUpgradeDialog();
								fragment.fetchNews(request.toString());									
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}								
					}
				}
			}
		}
		
	}

}
