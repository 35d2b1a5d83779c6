/*
 * Keeps stored live news current from a background thread. startUpdates starts one shared worker
 * that calls processFeeds and then waits up to threadJoinTimeout before the next pass. If no feed
 * list is stored yet, processFeeds asks the server for one, which onServerResponse saves.
 * Otherwise it queues a FeedRequest for each General feed and each feed for this app's news
 * location, then posts a runnable to the UI thread. That runnable calls refreshPending, which pops
 * one request and starts a FeedFetchTask. Each result returns to onFeedsReceived, which saves it
 * and calls refreshPending again, so the queue drains one feed at a time.
 */
package com.melrenex.indonesianews;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsUpdateActivity extends Activity implements JsonResultListener, StringResultListener, Runnable{


	/**
	 * Static, so every instance shares one worker thread. startUpdates checks it so that a second
	 * loop is not started.
	 */
	private static Thread workerThread = null;
	/**
	 * Also static; setting it to false ends the loop of the running worker.
	 */
	private static boolean running = true;
	private boolean fetching = false;
	private NewsDataStore dataStore = null;
	private JSONArray feeds = null;
	private FeedFetchTask feedTask = null;
	private NewsLoadTask stateTask = null;
	private NewsFeedMarker listenerContract = null;
	/**
	 * Queued FeedRequests. Because this is a stack, feeds are fetched in the reverse of their
	 * order in the stored list.
	 */
	Stack pendingFeeds = null;
	/**
	 * The context given to the constructor. Network checks, resources and preferences all use it;
	 * when it is null, refreshPending only clears the queue and onFeedsReceived saves nothing.
	 */
	private Context context = null;

	public NewsUpdateActivity(Context cont){
		context = cont;
	}

	/**
	 * Opens the data store and starts with an empty queue. startUpdates calls this before the
	 * worker starts, because processFeeds needs both.
	 */
	private void initStores(Context con){

		dataStore = new NewsDataStore(con);

		if(dataStore != null)
			dataStore.openDatabase(con);

		pendingFeeds = new Stack();
		clearPending();
	}

	public void enableLoop(){
		running = true;
	}

	@Override
	protected void onCreate(Bundle savedInstance ){

		super.onCreate(savedInstance);
	}



	/**
	 * Returns false and does nothing when the shared worker is still alive.
	 */
	public synchronized boolean startUpdates(Context con){

		boolean started = false;

		if (workerThread == null || !workerThread.isAlive()){

			initStores(con);
			enableLoop();
			workerThread = new Thread(this);

			if(workerThread != null){

				fetching = false;
				workerThread.start();
				started = true;
			}

		}

		return started;
	}


	@Override
	public void run(){

		while(running) {
			if(!fetching){

				// fetching is true while processFeeds runs, so a pass is not entered twice.
				fetching = true;

				processFeeds();

				fetching = false;

			}

			// The worker joins itself, and a thread cannot end while it runs, so this waits the
			// full threadJoinTimeout (60,000 ms) between passes unless interrupted.
			try {
				if (workerThread != null && workerThread.isAlive())
					workerThread.join(AppConstants.threadJoinTimeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns true when a queue is already in use or was just built from a non-empty stored list.
	 * Returns false when that list is empty or missing.
	 */
	public boolean processFeeds(){

		boolean processing = false;

		feeds = dataStore.loadLiveNewsFeeds();

		if(feeds != null){

			if(feeds.length() > 0){

				// A queue whose fetch is still running is not rebuilt. One that no fetch took up
				// (Wi-Fi-only without Wi-Fi, or offline) is built anew and tried again.
				if(!pendingFeeds.empty() && feedTask != null && feedTask.getStatus() != AsyncTask.Status.FINISHED){

					processing = true;
				}
				else {

					// Drops any requests left from an earlier pass before the queue is rebuilt.
					clearPending();

					String newsSource = null;
					String feedUrl = null;
					String language = null;
					String feedName = null;
					Bundle params = null;

					for (int i = 0; i < feeds.length(); i++) {

						String uid = null;

						try {
							feedUrl = feeds.getJSONObject(i).getString("feed_link");

							newsSource = feeds.getJSONObject(i).getString("state_name");
							language = feeds.getJSONObject(i).getString("feed_language");
							uid =  feeds.getJSONObject(i).getString("config_row_id");
							feedName = feeds.getJSONObject(i).getString("feed_name");

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						// Only feeds for General or for this app's news location are queued; all
						// others are skipped.
						if(newsSource != null && (newsSource.equalsIgnoreCase("General") || newsSource.equalsIgnoreCase(getNewsLocation()))){

							if(feedUrl != null){

								// The General feed's stored link gets a query suffix built from
								// the news location before it is queued.
								if(newsSource.equalsIgnoreCase("General")){

									if(dataStore != null)
										feedUrl += "news/feeds?q=" + getNewsLocation()  + "&output=rss";
									else
										feedUrl += "news/feeds?q=" + getResources().getString(R.string.app_name)  + "&output=rss";

									params = new Bundle();
									params.putString("language", language);
									params.putString("newsSource", newsSource);
									params.putString("url", feedUrl);
									// linkPosition is the feed's index in the stored list.
									params.putString("linkPosition", Integer.toString(i));
									params.putString("uid", uid);
									params.putString("newsFeedName", feedName);
									pendingFeeds.push(new FeedRequest(this, uid, params));
								}
								else if(newsSource.equalsIgnoreCase(getNewsLocation())){

									params = new Bundle();
									params.putString("language", language);
									params.putString("newsSource", newsSource);
									params.putString("url", feedUrl);
									params.putString("linkPosition", Integer.toString(i));
									params.putString("uid", uid);
									params.putString("newsFeedName", feedName);
									pendingFeeds.push(new FeedRequest(this, uid, params));
								}

							}

						}

					}

					// Start fetching the queued feeds according to the saved data option
					if(dataStore != null){
						// The bundle of saved settings; its data_option value chooses which
						// runnable may start fetching.
						Bundle dataStoreBundle = dataStore.readAppType();

						// If there are saved app settings
						if(dataStoreBundle != null){

							// Data download is restricted to WIFI
							if(dataStoreBundle.getString("data_option").equalsIgnoreCase(AppConstants.wifiOnlyOption)){

								// 1 means Wi-Fi. On mobile data or offline, nothing is posted, and
								// the next pass rebuilds the queue.
								if(getNetworkType() == 1){
									runOnUiThread(new WifiUpdateRunnable(this));
								}
							}
							// Any other data option i.e WIFI + DATA
							else{
								runOnUiThread(new DataOptionUpdateRunnable(this));
							}

						}
						// No saved settings
						else{
							runOnUiThread(new NoSettingsUpdateRunnable(this));
						}

					}


					// Set even when no runnable was posted, so the return value only shows that a
					// queue was built.
					processing = true;

				}

			}

		}
		else{
			// No feed list is stored yet, so request one. A later pass finds what onServerResponse
			// saved.
			requestStateNews();
		}

		return processing;
	}




	/**
	 * Builds a JSON request naming the news location and the server URL. It is sent only when
	 * connected; otherwise nothing happens until the next pass.
	 */
	private void requestStateNews(){

		String stateNews = getNewsLocation();

		try {
			JSONObject custObj = new JSONObject();
			custObj.put("REQUEST_TYPE", "STATE_LIVE_NEWS");
			custObj.put("REQUIRED_ITEM", stateNews);
			custObj.put("SERVER_URL", "http://news.example/ln/live_new.php");

			if (isConnected()) {
				stateTask = new NewsLoadTask(this,this);
				stateTask.execute(custObj.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}



	}

	/**
	 * Expects a JSON array of feed objects; a reply with no "{" is ignored. Example: with General
	 * at index 3 of 5, index 3 is saved first, then indexes 0, 1, 2 and 4.
	 */
	@Override
	public void onServerResponse(String response) {

		if(response != null){
			if(response.contains("{")){
				try {

					if (response.length() > 0) {

						JSONArray stateNews = new JSONArray(response);

						if (stateNews != null && stateNews.length() > 0) {

							// If no item is named General, this stays 0, so the items are saved in
							// their original order.
							int generalPosition = 0;

							// Find the general feed so it is inserted before the other states
							for (int i = 0; i < stateNews.length(); i++) {
								if (stateNews.getJSONObject(i).getString("state_name").equalsIgnoreCase("General")) {
									generalPosition = i;
									break;
								}

							}

							Bundle generalFeed = new Bundle();
							JSONObject generalJSONObject = stateNews.getJSONObject(generalPosition);
							generalFeed.putString("uid", generalJSONObject.getString("uid"));
							generalFeed.putString("country_name", "N/A");
							generalFeed.putString("state_name", generalJSONObject.getString("state_name"));
							generalFeed.putString("feed_name", generalJSONObject.getString("feed_name"));
							generalFeed.putString("feed_link", generalJSONObject.getString("feed_link"));
							generalFeed.putString("feed_language", generalJSONObject.getString("feed_language"));

							// Save general feed before other feeds
							dataStore.saveLiveNewsFeed(generalFeed);

							for (int i = 0; i < stateNews.length(); i++) {

								if (i != generalPosition) {

									Bundle feedsBundle = new Bundle();
									JSONObject stateObject = stateNews.getJSONObject(i);

									feedsBundle.putString("uid", stateObject.getString("uid"));
									feedsBundle.putString("country_name", "N/A");
									feedsBundle.putString("state_name", stateObject.getString("state_name"));
									feedsBundle.putString("feed_name", stateObject.getString("feed_name"));
									feedsBundle.putString("feed_link", stateObject.getString("feed_link"));
									feedsBundle.putString("feed_language", stateObject.getString("feed_language"));

									dataStore.saveLiveNewsFeed(feedsBundle);

								}
							}

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onFeedsReceived(JSONArray contents) {

		if(contents != null && contents.length() > 0){

			// Only content that contains JSON objects replaces stored news, and outdated rows are
			// deleted first.
			if(context != null && contents.toString().contains("{")){
				dataStore.deleteOutdatedLiveNews();
				dataStore.saveLiveNewsContents(contents);
			}
		}

		// Calling refreshPending after every result, even an empty one, is what moves the queue on
		// to the next feed.
		if(context != null)
			refreshPending();
	}

	/**
	 * Pops the top request, adds the number of items to keep as news_cut_off_count, and runs it in
	 * a new FeedFetchTask. The queue must not be empty; both callers check this first.
	 */
	private void runNextFeed(int newsCutOff){

		FeedRequest feedRequest = (FeedRequest) pendingFeeds.pop();
		feedTask = new FeedFetchTask(context,this);
		feedRequest.params.putString("news_cut_off_count", Integer.toString(newsCutOff));
		feedTask.execute(feedRequest.params);
	}


	public void refreshPending(){

		if(context != null){

			String lastUpdateTime = PreferenceManager.getDefaultSharedPreferences(context).getString("LIVE_NEWS_LAST_UPDATED_TIME", null);

			// No update time has been saved yet, as on a first run. Fetch with the high cut-off
			// (15), and save the time only once the queue is empty.
			if(lastUpdateTime == null){

				// If feeds are queued but the device is offline, nothing happens here; the
				// worker's next pass rebuilds the queue.
				if(!pendingFeeds.isEmpty() && isConnected()){
					runNextFeed(AppConstants.cutOffCountHigh);
				}
				else if(pendingFeeds.isEmpty()){
					PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LIVE_NEWS_LAST_UPDATED_TIME", Long.toString(System.currentTimeMillis())).commit();
				}
			}
			else{

				long status = System.currentTimeMillis();

				long lastUpdated = Long.parseLong(lastUpdateTime);

				// abs keeps the gap positive if the clock has moved backwards.
				long elapsed =  Math.abs(status - lastUpdated);

				// Example: a round that finished 20 minutes ago gives an elapsed time of 1,200,000
				// ms, which is above 480,000 ms, so cutOffCountFor returns 5. The time is written
				// only when the queue empties, so elapsed stays above the interval for the whole
				// chain of fetches.
				if(elapsed >= AppConstants.updateInterval){

					int newsCutOff = cutOffCountFor(elapsed);

					if(!pendingFeeds.isEmpty() && isConnected()){
						runNextFeed(newsCutOff);
					}
					else if(pendingFeeds.isEmpty()) {
						pendingFeeds.clear();
						PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LIVE_NEWS_LAST_UPDATED_TIME", Long.toString(System.currentTimeMillis())).commit();
					}

				}
				else{
					// It is too soon since the last round, so the queue is dropped and no fetch
					// starts.
					pendingFeeds.clear();
				}

			}

		}
		else if(!pendingFeeds.isEmpty()){
			pendingFeeds.clear();
		}
	}

	public void clearPending(){

		if(pendingFeeds != null)
			pendingFeeds.clear();

	}

	/**
	 * Maps the gap since the last update to a cut-off count. For example, 600 minutes gives
	 * cutOffCountLow (5), 1000 and 1800 give cutOffCountMedium (10), and 2400 gives
	 * cutOffCountHigh (15).
	 */
	int cutOffCountFor(long timeDifference){

		int offset = 0;
		// timeDifference is in milliseconds; integer division gives whole minutes, so 1,200,000 ms
		// becomes 20.
		int val = (int)(timeDifference / 60000);

		if(val <= 12 * 60){
			offset = AppConstants.cutOffCountLow;
		}
		else if(val <= 24 * 60){
			offset = AppConstants.cutOffCountMedium;
		}
		else if(val > 36 * 60){
			offset = AppConstants.cutOffCountHigh;
		}
		else{
			offset = AppConstants.cutOffCountMedium;
		}

		return offset;
	}

	/**
	 * Cancels any feed or feed-list task still running when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {

		if(feedTask != null)
			feedTask.cancel(true);

		if(stateTask != null)
			stateTask.cancel(true);

        super.onDestroy();

	}

	/**
	 * Returns false when no worker is alive. The interrupt cuts short the worker's join wait, and
	 * setting running to false ends its loop; any running tasks are cancelled as well.
	 */
	public boolean stopUpdates(){
		boolean stopped = true;

		if(workerThread != null && workerThread.isAlive()){

			fetching = false;

			workerThread.interrupt();

			workerThread = null;

			running = false;

			if(feedTask != null)
				feedTask.cancel(true);

			if(stateTask != null)
				stateTask.cancel(true);

		}
		else{
			stopped = false;
		}

		return stopped;
	}

	/**
	 * Reads the news_location string through the context, so the context must not be null.
	 */
	public String getNewsLocation(){
		return context.getResources().getString(R.string.news_location);
	}

	/**
	 * True only when an active network exists and reports itself connected. Any exception gives
	 * false.
	 */
	protected boolean isConnected() {

		boolean connected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo nInfo = cm.getActiveNetworkInfo();

			if (nInfo != null && nInfo.isConnected()) {
				connected = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return connected;
	}




	// Returns 1 for WIFI, 2 for mobile data, 0 when neither is connected or the device lacks them
	public int getNetworkType(){

		int networkType = 0;

		ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (wifi != null && wifi.isAvailable() && wifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
			networkType = 1;
		}
		else if(mobile != null && mobile.isAvailable() && mobile.getDetailedState() == NetworkInfo.DetailedState.CONNECTED){
			networkType = 2;
		}

		return networkType;
	}



}
