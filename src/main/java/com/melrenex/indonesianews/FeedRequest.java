/*
 * Holds one queued feed fetch: the listener to notify, the feed's row id and its request
 * parameters.
 */
package com.melrenex.indonesianews;

import android.os.Bundle;

class FeedRequest {

	final JsonResultListener owner;
	Bundle params;
	String uid;
	
	public FeedRequest(JsonResultListener owner, String uid, Bundle params){

		this.owner = owner;
		this.uid = uid;
		this.params = params;
	}

}
