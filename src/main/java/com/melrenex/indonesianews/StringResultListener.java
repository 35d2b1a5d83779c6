/*
 * Callback for a raw server reply string; NewsUpdateActivity saves feed lists from it.
 */
package com.melrenex.indonesianews;

public interface StringResultListener {

	public void onServerResponse(String response);
	
}
