/*
 * An image download that ImageCache deferred at its limit, holding the image's key and URL.
 */
package com.melrenex.indonesianews;

class PendingDownload {

	final ImageCache cache;
	String imageKey;
	String imageUrl;

	public PendingDownload(ImageCache cache, String imageKey, String imageUrl){
		this.cache = cache;
		this.imageKey = imageKey;
		this.imageUrl = imageUrl;
	}
}
