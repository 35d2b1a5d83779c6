/*
 * Callback that receives fetched feed items as a JSON array; NewsUpdateActivity implements it.
 */
package com.melrenex.indonesianews;

import org.json.JSONArray;

public interface JsonResultListener {

	public void onFeedsReceived(JSONArray feedsArray);
	
}
