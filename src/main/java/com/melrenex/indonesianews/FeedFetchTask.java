package com.melrenex.indonesianews;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;

import com.sun.syndication.feed.synd.SyndEnclosure;
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.FeedException;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Background task that downloads one feed and hands the resulting JSON array to the listener on
 * the UI thread.
 */
public class FeedFetchTask extends AsyncTask {

	private JsonResultListener callback;
	private URL feedUrl = null;
	private Context context = null;
	public static JSONArray latestResults = null;
    private NewsDataStore store = null;
    InputSource inputSource = null;
    
	@Override
	protected Object doInBackground(Object[] params) {
		// The raw execute call passes its arguments as an Object array, so the first one is taken
		// as the Bundle; only that bundle is read.
		return fetchFeed((Bundle) params[0]);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		this.deliverResult((JSONArray)result);
	}
	
	@Override
	protected void onProgressUpdate(Object[] values) {
		reportProgress((Long[])values);
	}

	/**
	 * Instantiate the class and pass it a reference to the
	 * method that will receive the result of the asychronous task.
	 * 
	 * @param handler receives the parsed news
	 */
	public FeedFetchTask(Context context, JsonResultListener handler) {
		this.context = context;
		this.callback = handler;
		this.initStore();
	}

	private void initStore() {
        this.store = new NewsDataStore(this.context);
	}

	protected void onPreExecute() {
		super.onPreExecute();

	}

	protected void reportProgress(Long... progress) {
		super.onProgressUpdate(progress);
	}

	/**
	 * Runs in the background: downloads the feed described by the first
	 * bundle and converts its entries to JSON.
	 */
	protected JSONArray fetchFeed(Bundle... params) {
		// This starts empty so that cancellation, no network or a caught exception on the ROME
		// path still returns an empty array.
		JSONArray latestNews = new JSONArray();
		if (!isCancelled()) {
			try {
				
                // Both checks must pass, otherwise the empty array is returned without any
                // request.
                if(isNetworkAvailable() && isInternetReachable())  { 
                	Bundle bData = params[0];
					// This replaces the process-wide cookie handler on every run with one that
					// accepts all cookies.
					CookieHandler.setDefault(
							new CookieManager(null, CookiePolicy.ACCEPT_ALL));
					// above API level 12 ROME parses the feed, older versions use a SAX parser
					if (Build.VERSION.SDK_INT > 12) {
						SyndFeedInput input = new SyndFeedInput();
						feedUrl = new URL(bData.getString("url"));
						// Open the connection. We have an InputStream that we can use to read the data.
		                HttpURLConnection urlConnection = (HttpURLConnection) feedUrl.openConnection();
		                // ROME looks up its parser classes through the context class loader, so
		                // the worker thread is given this app's loader first.
		                Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
						try {
							latestNews = parseEntries(input.build( new XmlReader( urlConnection.getInputStream() ) ), bData);
						} finally {
							urlConnection.disconnect();
						}
					} else {
						latestNews = fetchWithSax(bData);
					}
                } 
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (FeedException e) {
				e.printStackTrace();
			}
		}
		return latestNews;
	}

	// delivers the object returned from the doInBackGround()
	protected void deliverResult(JSONArray result) {
		super.onPostExecute(result);
		// After cancel the listener is not called.
		if (!isCancelled()) {
			this.callback.onFeedsReceived(result);
		}
	}

	protected void onCancelled() {
		super.onCancelled();
		return;
	}

	/**
	 * Converts feed entries to JSON objects, numbering them from the uid counter stored in
	 * preferences. For example, with a stored "100" and a cut-off of 5, entries get uids 100 to
	 * 105 and "106" is stored. The counter is saved after every feed, so uids stay unique across
	 * feeds.
	 */
	private synchronized JSONArray parseEntries(SyndFeed feed, Bundle data) {
		String URL_UID_default;
		URL_UID_default = PreferenceManager.getDefaultSharedPreferences(this.context).getString("URL_UID_VALUES", "100");
		long seedValue =  Long.parseLong(URL_UID_default);
		int cutOffCount = Integer.parseInt(data.getString("news_cut_off_count"));
        // The counter wraps back to 100 once it passes 100000, and this is saved at once.
        if(seedValue > 100000) {
        	seedValue = 100l;
        	PreferenceManager.getDefaultSharedPreferences(this.context).edit()
					.putString("URL_UID_VALUES", Long.toString(seedValue))
				.	commit();
        } 

        @SuppressWarnings("unchecked")
		List<SyndEntry> elements = feed.getEntries();
		int limit = elements.size();
		JSONArray array = new JSONArray();
		String description;
		List<SyndEntry> entries = feed.getEntries();
		for (int i = 0; i < entries.size(); i++) {
			JSONObject obj = null;
			// An entry without a description uses its title instead.
			if (entries.get(i).getDescription() == null) {
				description = entries.get(i).getTitle();
			} else {
				description = entries.get(i).getDescription().getValue();
			}
			// Entries lacking a title, description or URI are skipped and use no uid.
			if ((entries.get(i).getTitle() != null)
					&& (description != null)
					&& (entries.get(i).getUri() != null)) {
				obj = new JSONObject();
				try {
					String headlines = entries.get(i).getTitle();
					if (headlines != null) {
						// strip HTML tags
						Pattern regex = Pattern.compile("</?\\w+((\\s+\\w+(\\s*=\\s*(?:\".*?\"|'.*?'|[^'\">\\s]+))?)+\\s*|\\s*)/?>");
						Matcher matcher = regex.matcher(headlines);
						headlines = matcher.replaceAll("");
						if (headlines != null) {
							headlines = headlines.trim();
						}
					}
					if (description != null) {
						// fromHtml decodes entities first, so tags that arrived escaped become
						// real tags that the regex below then removes.
						description = Html.fromHtml(description).toString();
						Pattern regex2 = Pattern.compile("</?\\w+((\\s+\\w+(\\s*=\\s*(?:\".*?\"|'.*?'|[^'\">\\s]+))?)+\\s*|\\s*)/?>");
						Matcher matcher2 = regex2.matcher(description);
						description = matcher2.replaceAll("");
						// remove control and other invisible characters
						description = description.replaceAll("\\p{C}", "");
						// Long text is cut to 1000 characters, then back to just before the last
						// space if it has one, and ends with "...".
						if (description != null && description.length() > 1000) {
							description = description.substring(0, 1000);
							int lastSpace = description.lastIndexOf(" ");
							description = (description.substring(0, lastSpace < 0 ? 1000 : lastSpace) + "...").trim();
						}
					}
					String link = entries.get(i).getUri();
					
					if(link.contains("http") || link.contains("https")) {
						if( link.indexOf("http") != 0 ) {
						    link = link.substring(link.indexOf("http"), link.length()).trim();
						}
					} else {
						link = null;
					}

					// skip entries without headline, description or link
					if ((headlines != null) && (description != null) && (link != null)) {
						// A description shorter than 10 characters is replaced by the headline.
						if(description.length() < 10)
							description = headlines;
						obj.put("headlines", headlines);
						obj.put("description", description);
						obj.put("link", link);
						obj.put("newsSource", data.getString("newsSource"));
						obj.put("language", data.getString("language"));
						obj.put("newsFeedName", data.getString("newsFeedName"));
						// try to add the image URL
						List<SyndEnclosure> enclosures = entries.get(i).getEnclosures();
						if (!enclosures.isEmpty()) {
							Iterator<SyndEnclosure> itEnclosures = enclosures.iterator();
							// Each enclosure overwrites imageUrl, so the last one wins.
							while (itEnclosures.hasNext()) {
								SyndEnclosure enclosure = itEnclosures.next();
								obj.put("imageUrl", enclosure.getUrl().toString());
							}
						} else {
							// image is not available from RSS Feed
							obj.put("imageUrl", "N/A");
						}
						// Post-increment: this entry takes the current value, and the counter
						// moves on.
						obj.put("uid", Long.toString(seedValue++));
						obj.put("newsInsertDateAndTime", currentTimestamp());
						array.put(obj);
						// The loop stops once the array holds cutOffCount + 1 entries.
						if( array.length() > cutOffCount ) {
							break;
						}
						
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}
		// remember the next free uid
		PreferenceManager.getDefaultSharedPreferences(this.context).edit()
		.putString("URL_UID_VALUES", Long.toString(seedValue))
		.commit();
		return array;
	}

	// Downloads and parses the feed with a SAX parser
	public JSONArray fetchWithSax(Bundle extraData) {
		// The shared static field is reset on each SAX fetch. The returned array comes from the
		// parser, not from this field.
		latestResults = new JSONArray();
		SAXParserFactory rssFact = SAXParserFactory.newInstance();
		String URL_UID_default;
		URL_UID_default = PreferenceManager.getDefaultSharedPreferences(this.context).getString("URL_UID_VALUES", "100");
		RssFeedParser rssFeedParser = null;
		long initialSeedValue = Long.parseLong(URL_UID_default);
        if(initialSeedValue > 100000) {
        	initialSeedValue = 100l;
        	PreferenceManager.getDefaultSharedPreferences(this.context).edit()
					.putString("URL_UID_VALUES", Long.toString(initialSeedValue))
				.	commit();
        }  
        // The parser receives the starting uid through the bundle.
        extraData.putString("rss_uid", Long.toString(initialSeedValue));
        try {
			feedUrl = new URL(extraData.getString("url"));
			SAXParser parser = rssFact.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			rssFeedParser = new RssFeedParser(extraData, this.store);
			xmlReader.setContentHandler(rssFeedParser);
			InputSource inputSource = new InputSource(feedUrl.openStream());
			try {
				xmlReader.parse(inputSource);
			} finally {
				inputSource.getByteStream().close();
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        JSONArray finalJsonArray = null;
        if(rssFeedParser != null) {
        	// The stored counter advances by the number of parsed items: seed 100 with 8 items
        	// stores 108. This also happens after a parse exception, once the parser exists.
        	long numValue = Long.parseLong(initialSeedValue + "");
        	numValue = numValue + rssFeedParser.getLatestNews().length();
        	PreferenceManager.getDefaultSharedPreferences(this.context).edit()
			.putString("URL_UID_VALUES", Long.toString(numValue))
			.commit();
        	finalJsonArray = rssFeedParser.getLatestNews();
        }
		// This is null when the parser could not be created.
		return finalJsonArray;
	}

	public String currentTimestamp() {
		Calendar cal = Calendar.getInstance();
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(cal.getTime());
	}
	
	// <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
	protected boolean isNetworkAvailable() {
		boolean available = false;
		try {
			if(context == null) return false;
	        ConnectivityManager conmanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkinfo = conmanager.getActiveNetworkInfo();
	        if (networkinfo != null && networkinfo.isConnected()) {
	            available = true;
	        }
		} catch(Exception ex) {
			ex.printStackTrace();
		}
        return available;
	}
	
	/**
	 * This does a blocking DNS lookup, so it must stay off the UI thread. An InetAddress never
	 * equals a String, so a lookup that completes means true and any exception means false.
	 */
	public boolean isInternetReachable() {
		boolean reachable = false;
	    try {
	        // resolving a well-known host fails without a usable connection
	        if (!InetAddress.getByName("google.com").equals("")) {
	            reachable = true;
	        }
	    } catch (Exception e) {
	    }
	    return reachable;
	}

}
