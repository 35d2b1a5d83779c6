/*
 * Saves a JSON array of favourites into favouritesDb on a background thread, one record per entry.
 * Each entry's stored paper image is copied onto its new record. The favourites JSON file is
 * deleted afterwards.
 */
package com.melrenex.indonesianews;

import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SaveFavouritesTask extends AsyncTask<JSONArray, Integer, Void> {
	final TabMyFavouriteFragment fragment;

	SaveFavouritesTask(TabMyFavouriteFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(JSONArray... params) {
		return saveFavourites(params);
	}

	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	protected void onPostExecute(Void result) {
		this.onFinish(result);
	}

	/**
	 * Only the first array argument is read. Each entry becomes a Bundle with a null
	 * config_row_id, and with "N/A" as its icon when none is given. A missing uid, name, link,
	 * caption, category or newsSource skips that entry.
	 */
	protected Void saveFavourites(JSONArray... favouritesList) {

		for (int i = 0; i < (favouritesList[0]).length(); i++) {

			try {
				JSONObject o = favouritesList[0].getJSONObject(i);
				Bundle c = new Bundle();
				c.putString("config_row_id", null);
				c.putString("uid", o.getString("uid"));
				c.putString("name", o.getString("name"));
				c.putString("link", o.getString("link"));
				c.putString("caption", o.getString("caption"));
				c.putString("category", o.getString("category"));

				if (o.has("icon")) {
					c.putString("icon", o.getString("icon"));
				} else {

					c.putString("icon", "N/A");
				}

				c.putString("newsSource", o.getString("newsSource"));

				long id = fragment.favouritesDb.saveNewsItem(c);

				// When saveNewsItem returns -1, no image is copied; otherwise the new id is used
				// as both keys for the image.
				if (id != -1) {

					JSONArray r = fragment.favouritesDb.loadNewsPaperImage(o.getString("name"));

					if (r != null && r.length() > 0) {
						JSONObject rec = r.getJSONObject(0);
						byte[] sourceImage = (byte[]) rec.get("news_paper_image");
						fragment.favouritesDb.saveNewsItemImage(
								Long.toString(id), 
								Long.toString(id), 
								sourceImage);
					}
				}
			} catch (JSONException e) {
				// Errors are printed per entry, so one bad entry does not stop the rest.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The file is deleted after the loop whatever happened to individual entries.
		fragment.favouritesDb.deleteJsonFile(AppConstants.favoritesFileName);

		return null;
	}

	protected void updateProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	protected void onFinish(Void key) {
		super.onPostExecute(key);
	}
}
