/*
 * AsyncTask that downloads one image for ImageCache. Its parameters are storeKey, imageKey and
 * imageUrl, in that order. The download runs in the background; onPostExecute then runs on the UI
 * thread and updates the cache's counter, in-memory map, data store and adapter before it starts
 * the next queued download.
 */
package com.melrenex.indonesianews;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class BitmapDownloadTask extends AsyncTask{

	final ImageCache cache;
	String storeKey;
	String imageUrl;
	String imageKey;
	
	public BitmapDownloadTask(ImageCache bitmapCache){
		this.cache = bitmapCache;
	}
	
	@Override
	protected Object doInBackground(Object ... params) {
		return loadBitmap(params);
	}
	
	

	@Override
	protected void onPostExecute(Object image) {
		
		deliverBitmap((Bitmap)image);
		
	}
	
	protected Bitmap loadBitmap(Object ... params ){
		
		storeKey = (String) params[0];
		imageKey = (String) params[1];
		imageUrl = (String) params[2];
		
		return ImageCache.downloadBitmap(imageUrl);
	}
	
	protected void deliverBitmap(Bitmap downloaded){
		
		cache.activeDownloads--;
		
		// A failed download still lowers the count, refreshes the adapter and moves on to the
		// queue.
		if(downloaded != null){
			cache.bitmapCache.put(imageKey, downloaded);
			
			if(storeKey != null)
				cache.dataStore.saveNewsPaperImage(storeKey, imageKey, ImageCache.toPngBytes(downloaded));
		}
		
		cache.adapter.notifyDataSetChanged();
		
		cache.loadNextQueued();
	}

}
