package com.melrenex.indonesianews;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONArray;

/**
 * Loads favourites in the background and stores a non-empty result in owner.favouritesArray.
 */
class LoadFavouritesTask extends AsyncTask<Void, Integer, JSONArray>{

	final TabMyFavouriteFragment owner;

	LoadFavouritesTask(TabMyFavouriteFragment o) {
		owner = o;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
	}
	
	@Override
	protected JSONArray doInBackground(Void... params) {
		return owner.favouritesDb.loadNewsItems();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		super.onPostExecute(result);
		// The screen may be gone by the time the task finishes.
		if(owner.getActivity() == null){
			return;
		}
		// An empty result only shows general_no_records and leaves favouritesArray unchanged. A
		// null result (no stored favourites) also clears the list. hideProgress runs in every case.
		if(result != null){							
			if(result.length()>0){
				owner.favouritesArray = result;
				// onPostExecute already runs on the UI thread, so this runs immediately.
				owner.getActivity().runOnUiThread(new NotifyAfterLoadRunnable(this));
			}
			else{
				Toast.makeText(owner.getActivity().getApplicationContext(), owner.getActivity().getResources().getString(R.string.general_no_records), Toast.LENGTH_SHORT).show();
			}
		}
		else{
			owner.favouritesArray = null;
			owner.adapter.notifyDataSetChanged();
			Toast.makeText(owner.getActivity().getApplicationContext(), owner.getActivity().getResources().getString(R.string.general_no_records), Toast.LENGTH_SHORT).show();
		}
		owner.hideProgress();
	}
}
