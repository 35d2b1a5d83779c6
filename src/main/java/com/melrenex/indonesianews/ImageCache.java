/*
 * Downloads list images for an adapter and keeps them in memory. loadImage starts at most one
 * BitmapDownloadTask per image id, and queues the request instead once 250 downloads are active.
 * When a task finishes, it stores the bitmap in bitmapCache, saves a captioned PNG copy in
 * NewsDataStore if a store key was given, refreshes the adapter and starts the next queued
 * request. The adapter then reads the image through getCachedBitmap. attach must run before any
 * download, because the tasks use the adapter and data store it sets.
 */
package com.melrenex.indonesianews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.BaseAdapter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Stack;

public class ImageCache {

	/**
	 * Maps an image id to its Bitmap. BitmapDownloadTask fills it.
	 */
	Hashtable bitmapCache;
	/**
	 * Image ids already requested, used as a set whose values are empty strings. It blocks
	 * duplicate downloads until clearCache runs.
	 */
	private Hashtable  pendingUrls;
	private static int maxCacheSize = 1020;
	BaseAdapter adapter;
	Context context;
	/**
	 * Number of running downloads. loadImage compares it with the limit of 250, and each finished
	 * task lowers it.
	 */
	int activeDownloads = 0;
	NewsDataStore dataStore = null;
	/**
	 * Requests deferred at the limit. Because it is a stack, the newest request waits the least.
	 */
	Stack pendingQueue;

	public ImageCache(){
		bitmapCache = new Hashtable();
		pendingUrls = new Hashtable();
		pendingQueue = new Stack();
	}

	/**
	 * Binds the adapter to refresh, opens a data store on the context and resets the download
	 * bookkeeping. Bitmaps already in bitmapCache are kept.
	 */
	public void attach(BaseAdapter adapter, Context con){
		this.adapter = adapter;
		this.context = con;
		dataStore = new NewsDataStore(context);
		clearCache();
	}

	/**
	 * Forgets which ids were requested and drops queued work but keeps cached bitmaps. A later
	 * loadImage for a cleared id therefore downloads it again.
	 */
	public void clearCache(){
		pendingUrls.clear();
		activeDownloads = 0;
		pendingQueue.clear();
	}

	/**
	 * Returns the bitmap stored under the key that was passed as imageId to loadImage, or null if
	 * it has not arrived yet. Hashtable rejects null keys, so newsId must not be null.
	 */
	public Bitmap getCachedBitmap(String newsId){

		Bitmap cachedBitmap = null;

		cachedBitmap = (Bitmap) bitmapCache.get(newsId);

		return (cachedBitmap == null) ? null : cachedBitmap;
	}

	/**
	 * Always returns null. The image reaches the caller later, through the adapter refresh and
	 * getCachedBitmap. A non-null cacheId is the data store key under which a copy is saved.
	 */
	public Bitmap loadImage(String cacheId,  String imageId, String url){

		Bitmap bitmap = null;

		if (!pendingUrls.containsKey(imageId)) {

			pendingUrls.put(imageId, "");

			// Example: with 250 downloads running, the 251st request is pushed onto the queue
			// instead of starting.
			if(activeDownloads >= 250){
				pendingQueue.push(new PendingDownload(this, imageId, url));
			}
			else{
				activeDownloads++;
				new BitmapDownloadTask(this).execute(cacheId, imageId, url);
			}
		}

		return bitmap;
	}

	public void loadNextQueued(){

		if(!pendingQueue.isEmpty()){
			PendingDownload pend = (PendingDownload) pendingQueue.pop();
			// Queued downloads carry no store key, so they are only cached in memory
			new BitmapDownloadTask(this).execute(null, pend.imageKey, pend.imageUrl);
		}
	}


	/**
	 * Blocks, so it must run off the UI thread. It returns null for a bad URL, a network error or
	 * data that BitmapFactory cannot decode, and prints the exception.
	 */
	public static Bitmap downloadBitmap(String url) {

		Bitmap bitMap = null;
		URL imageUrl = null;
		BufferedInputStream buf = null;
		InputStream in = null;
		URLConnection connection = null;

		try{
			imageUrl = new URL(url);
			connection = imageUrl.openConnection();
			if(connection != null){
				connection.connect();
				in = connection.getInputStream();
				buf = new BufferedInputStream(in);
				bitMap = BitmapFactory.decodeStream(buf);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{

			// Both the buffered wrapper and the raw stream are closed, each in its own try, so a
			// failure closing one does not skip the other.
			if(buf != null){
				try{
					buf.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(in != null){
				try{
					in.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return bitMap;

	}


	/**
	 * Turns stored bytes back into a bitmap. Null bytes give null, and BitmapFactory also returns
	 * null for data it cannot decode.
	 */
	public Bitmap decodeBitmap(byte[] bytes){

		if(bytes == null)
			return null;
		else
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}


	/**
	 * Draws an opaque rounded rectangle with a 5 px radius, then paints the source with SRC_IN so
	 * only pixels inside that shape remain. The corners stay transparent, and the colour serves
	 * only as the mask.
	 */
	private static Bitmap roundCorners(Bitmap bitmap) {

		int color = 0xff424242;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = 5;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}



	/**
	 * Rounds the corners, then writes the caption in 13 px grey serif italic with its baseline at
	 * x 170, y 15. On an image narrower than 170 px, the text falls outside the bitmap.
	 */
	public static Bitmap addCaption(Bitmap source , String caption){
		Bitmap roundBit = roundCorners(source);
		Bitmap overlayBitmap = Bitmap.createBitmap(roundBit.getWidth(), roundBit.getHeight(), roundBit.getConfig());
		Canvas canvas = new Canvas(overlayBitmap);
		canvas.drawBitmap(roundBit, 0, 0, null);
		Paint paintText = new Paint();
		paintText.setColor(Color.GRAY);
		paintText.setTextSize(13);          
		paintText.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
		paintText.setAntiAlias(true);
		paintText.setUnderlineText(false);

		canvas.drawText(caption, 170, 15, paintText);

		return overlayBitmap;
	}


	
		/**
		 * Saved copies carry rounded corners and the creditText caption, while the bitmap kept in
		 * memory has neither. PNG is lossless, so the quality argument of 0 is ignored. A null
		 * bitmap gives null.
		 */
		public static byte[] toPngBytes(Bitmap bitmap){

			byte[] byteArray = null;

			if(bitmap != null){

				bitmap = addCaption(bitmap, AppConstants.creditText);

				ByteArrayOutputStream outstr = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, outstr);
				byteArray = outstr.toByteArray();
			}

			return byteArray;
		}


}
