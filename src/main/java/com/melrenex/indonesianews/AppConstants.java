/*
 * Shared tuning values and keys used across the app. Every field is public static and not final,
 * so a change made at run time is seen by every reader. Values built from 1000 * 60 are
 * milliseconds.
 */
package com.melrenex.indonesianews;

public class AppConstants {

	public static boolean isDebug = false;
	public static int requestTimeout = 7000;
	public static int readTimeout = 10000;
	public static int threadJoinTimeout = 60000;
	/**
	 * 8 minutes (480,000 ms). refreshPending starts a new round of feed fetches only once this
	 * much time has passed since the last round.
	 */
	public static int updateInterval = 1000 * 60 * 8;
	/**
	 * Items to keep per feed. NewsUpdateActivity.cutOffCountFor picks one of these three from the
	 * gap since the last round.
	 */
	public static int cutOffCountLow = 5;
	public static int cutOffCountMedium = 10;
	public static int cutOffCountHigh = 15;
	public static int retryDelay = 1000 * 60 * 3;
	public static int connectTimeout = 30000;
	public static int refreshInterval = 1000 * 60 * 2;
	public static int loadTimeout = 10000;
	public static int liveNewsInterval = 1000 * 60 * 10;
	public static String defaultNewsSource = null;
	/**
	 * 10 minutes (600,000 ms). The product is computed as an int and then widened to long.
	 */
	public static long cacheExpiry = 1000 * 60 * 10;
	public static int maxFeedItems = 500;
	public static int maxItemsPerFeed = 20;
	public static String anyTimeOption = "ANY_TIME";
	public static String wifiOnlyOption = "WIFI_ONLY";
	public static int hoursPerDay = 24;
	public static int eveningHour  = 18;
	public static int noonHour = 12;
	public static String localNewsType = "LOCAL_NEWS";
	public static String otherNewsType = "OTHER_NEWS";
	public static String bothNewsType = "BOTH_NEWS";
	public static String favoritesType = "MY_FAVORITES";
	public static String webNewsType = "WEB_NEWS";
	public static String liveNewsType = "LIVE_NEWS";
	/**
	 * This is copied once when the class loads, so a later change to eveningHour does not reach
	 * it.
	 */
	public static int defaultEveningHour = eveningHour;
	public static String defaultTimeOption = AppConstants.anyTimeOption;
	public static int maxStories = 120;
	public static String creditText = "By Sample News";
	public static String priorityFileName = "/priority.txt";
	public static String favoritesFileName = "/favorites.txt";
	/**
	 * 86,400,000 ms fits in an int, so the int product is exact before it is widened to long.
	 */
	public static long oneDayMillis = 1000 * 60 * 60 * 24; // 24 hours
	public static int defaultPriority = 1;
	public static int defaultCount = 1;
	public static int daysPerWeek = 7;
	public static String shortDateFormat = "dd MMM yyyy, hh:mm aa";
	public static String longDateFormat = "EEE, dd MMM yyyy, hh:mm aa";
}
