/*
 * Persists a news reader's data in SQLite and converts it to JSON or Bundle form for callers. The
 * data covers newspapers with priorities and images, saved news items, live feed definitions,
 * fetched articles, one settings row and one sync-times row. Each database method takes the
 * dbLockName monitor, opens a handle from the shared helper into the database field, runs one
 * query or write, and closes the handle before returning. Two time formats are stored: day numbers
 * from currentDayStamp for feeds and papers, and epoch milliseconds for fetched articles, which
 * the age filters compare against. Static state (appContext, dbHelper) is set when an instance is
 * constructed, and the static export and priority methods rely on it.
 */
package com.melrenex.indonesianews;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data store class for strdata from server or local strdata
 * 
 */

public class NewsDataStore extends BaseAdActivity {

	/**
	 * Column names used both as ContentValues keys and inside the SQL strings below. Several
	 * queries spell the same names as literals, so renaming a column means changing both places.
	 */
	private final String paperLinkColumn = "NEWS_PAPER_LINK";
	private final String paperImageLinkColumn = "NEWS_PAPER_IMAGE_LINK";
	private String deleteAllValue = "DELETE_ALL";
	private String whereClause = "";
	private final String paperNameColumn = "NEWS_PAPER_NAME";
	private final String paperWebLinkColumn = "NEWS_PAPER_WEB_LINK";
	private final String paperCaptionColumn = "NEWS_PAPER_CAPTION";
	private final String paperCategoryColumn = "NEWS_PAPER_CATEGORY";
	private final String paperIconColumn = "NEWS_PAPER_ICON";
	private final String paperPriorityColumn = "NEWS_PAPER_PRIORITY";
	private final String newsSourceTypeColumn = "NEWS_RSS_OR_PAPER";
	private final String uidColumn = "UID";
	private final String updateDateColumn = "DATA_OF_UPDATE";
	private final String headlinesColumn = "NEWS_HEADLINES";
	private final String newsLinkColumn = "NEWS_LINK";
	private final String newsDescriptionColumn = "NEWS_DESCRIPTION";
	private final String newsImageUrlColumn = "NEWS_IMAGE_URL";
	private final String newsInsertTimeColumn = "NEWS_INSERT_TIME";
	@SuppressWarnings("unused")
	private final String publishTimeInMinsColumn = "NEWS_PUBLISH_TIME_IN_MINS";
	private final String newsUidColumn = "NEWS_UID";
	private final String newsSourceColumn = "NEWS_SOURCE";
	private final String newsFeedNameColumn = "NEWS_FEED_NAME";
	private final String newsLanguageColumn = "NEWS_LANGUAGE";
	private final String newsUpdatedTimeColumn = "NEWS_UPDATED_TIME";
	private final String newsDeletedTimeColumn = "NEWS_DELETED_TIME";
	private final String liveCountryNameColumn = "LIVE_NEWS_COUNTRY_NAME";
	private final String liveStateNameColumn = "LIVE_NEWS_STATE_NAME";
	private final String liveFeedNameColumn = "LIVE_NEWS_FEED_NAME";
	private final String liveFeedLinkColumn = "LIVE_NEWS_FEED_LINK";
	private final String liveFeedLanguageColumn = "LIVE_NEWS_FEED_LANGUAGE";
	private final byte emptyBlob[] = { 0 };
	private final String webNewsLabel = "Web News";
	private final String paperCountryNameColumn = "NEWS_PAPER_COUNTRY_NAME";

	private final String settingsDataOptionColumn = "APP_SETTINGS_DATA_OPTION";
	private final String settingsTextSizeColumn = "APP_SETTINGS_TEXT_SIZE";
	private final String settingsNewsLatencyColumn = "APP_SETTINGS_NEWS_LATENCY";
	private final String settingsNewsOptionColumn = "APP_SETTINGS_NEWS_OPTION";
	private final String settingsHomePageColumn = "APP_SETTINGS_HOME_PAGE";
	private final String settingsNewsHistoryColumn = "APP_SETTINGS_NEWS_HISTORY";

	/**
	 * Static so that the static writeJsonFile can reach the files directory. The constructor and
	 * openDatabase assign it, and each later call overwrites the previous context.
	 */
	static Context appContext = null;
	/**
	 * A static String used only as a lock object. Every database method synchronizes on it, so
	 * access to the shared helper is serialized across all instances, not only within one.
	 */
	public static String dbLockName = "dblock";

	/**
	 * Reassigned by every database method to a freshly opened handle and closed before that method
	 * returns. A method that calls another database method must finish using its handle first,
	 * because the inner call replaces and closes this field.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Static and replaced by every constructor, so all instances and the static methods use the
	 * helper created by the most recent constructor.
	 */
	private static NewsDatabaseHelper dbHelper = null;

	protected AlertDialog.Builder primaryDialogBuilder = null;
	protected AlertDialog.Builder secondaryDialogBuilder = null;
	protected AlertDialog.Builder tertiaryDialogBuilder = null;

	protected AlertDialog alertDialog = null;

	// constructor
	public NewsDataStore(Context context) {
		// Stores the context statically before the helper is built, so the static file methods can
		// run once any instance exists.
		appContext = context;
		dbHelper = new NewsDatabaseHelper(context);
	}

	/**
	 * Each NewsTable row is exported with the same keys as loadNewsItems, including the image blob
	 * as Base64 text when present.
	 */
	public static void exportNewsPapersToJson(SQLiteDatabase database,
			NewsDatabaseHelper dbHelper) {
		// Stays null when the table is empty; the file is then left untouched instead of being
		// overwritten with an empty array.
		JSONArray newsPapersJsonArray = null;

		// Reads the rows through the database handle passed in, not the instance field, which is
		// why this method can be static.
		Cursor newsPaperCursor = database
				.rawQuery(
						"select * from NewsTable ORDER BY NEWS_PAPER_NAME COLLATE LOCALIZED",
						null);

		if (newsPaperCursor.getCount() > 0) {			
			newsPapersJsonArray = new JSONArray();
			
			newsPaperCursor.moveToFirst();
			do {
				try {
					JSONObject aPaperEntry = new JSONObject();
					aPaperEntry.put(
							"config_row_id",
							newsPaperCursor.getString(newsPaperCursor
									.getColumnIndex("_id")));
					aPaperEntry.put("uid", newsPaperCursor
							.getString(newsPaperCursor
									.getColumnIndex("UID")));
					aPaperEntry.put("name", newsPaperCursor.getString(newsPaperCursor
							.getColumnIndex("NEWS_PAPER_NAME")));
					aPaperEntry.put("link", newsPaperCursor.getString(newsPaperCursor
							.getColumnIndex("NEWS_PAPER_WEB_LINK")));
					aPaperEntry.put("caption", newsPaperCursor.getString(newsPaperCursor
							.getColumnIndex("NEWS_PAPER_CAPTION")));
					aPaperEntry.put("category", newsPaperCursor.getString(newsPaperCursor
							.getColumnIndex("NEWS_PAPER_CATEGORY")));
					aPaperEntry.put("icon", newsPaperCursor
							.getString(newsPaperCursor
									.getColumnIndex("NEWS_PAPER_ICON")));
					aPaperEntry.put("newsSource", newsPaperCursor
							.getString(newsPaperCursor
									.getColumnIndex("NEWS_RSS_OR_PAPER")));
					if (newsPaperCursor.getBlob(newsPaperCursor
							.getColumnIndex("NEWS_PAPER_IMAGE")) == null) {
						// Putting a null value into a JSONObject removes the key, so rows with no
						// image produce entries without a newsImage key at all.
						aPaperEntry.put("newsImage", null);
					} else {
						aPaperEntry
								.put("newsImage",
										Base64.encodeToString(newsPaperCursor
												.getBlob(newsPaperCursor
														.getColumnIndex("NEWS_PAPER_IMAGE")), Base64.NO_WRAP));
					}
					newsPapersJsonArray.put(aPaperEntry);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} while (newsPaperCursor.moveToNext());
		}
		newsPaperCursor.close();

		if (newsPapersJsonArray != null
				&& newsPapersJsonArray.length() > 0) {
			// Goes through writeJsonFile, which needs appContext, so an instance must have been
			// constructed before this static call.
			writeJsonFile(AppConstants.favoritesFileName, newsPapersJsonArray);
		}
	}
	
	/**
	 * Writes only name and priority pairs, highest priority first, to the priority file so they
	 * can be restored later.
	 */
	public static void exportNewsPaperPriorities(SQLiteDatabase database,
			NewsDatabaseHelper dbHelper) {
		JSONArray newsPapersJsonArray = null;

		Cursor newsPaperCursor = database
				.rawQuery(
						"select * from NewsPapersTable ORDER BY CAST(NEWS_PAPER_PRIORITY AS INTEGER) DESC",
						null);

		if (newsPaperCursor.getCount() > 0) {
			newsPapersJsonArray = new JSONArray();
			newsPaperCursor.moveToFirst();
			do {
				try {
					JSONObject aPaperEntry = new JSONObject();
					aPaperEntry.put("news_paper_name",
							newsPaperCursor.getString(newsPaperCursor
									.getColumnIndex("NEWS_PAPER_NAME")));
					aPaperEntry.put("news_paper_priority",
							newsPaperCursor.getString(newsPaperCursor
									.getColumnIndex("NEWS_PAPER_PRIORITY")));
					newsPapersJsonArray.put(aPaperEntry);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} while (newsPaperCursor.moveToNext());
		}
		newsPaperCursor.close();
		
		// Unlike the favorites export, an empty array is never written here because the array
		// stays null when no rows exist. Any non-null array, however, replaces the file.
		if (newsPapersJsonArray != null) {
			writeJsonFile(AppConstants.priorityFileName, newsPapersJsonArray);
		}
	}
	
	public static void writeJsonFile(String fileName, JSONArray newsPapers) {
		FileOutputStream outputStream = null;
		// The name is appended to the directory path with no separator added, so fileName needs a
		// leading slash. For example "/a.json" gives <filesDir>/a.json, while "a.json" gives a
		// file named filesa.json beside the files directory.
		String filesDirectory = appContext.getFilesDir().getAbsolutePath();
		File favoritesFile = new File(filesDirectory + fileName);
		
		// The old file is deleted first, so a failed write below leaves no file at all rather than
		// the previous contents.
		if (favoritesFile.exists()) {
			favoritesFile.delete();
		}
		try {

			outputStream = new FileOutputStream(favoritesFile);
			// String.getBytes uses the platform default charset, which on Android is UTF-8.
			// readJsonFile decodes with the same default.
			outputStream.write(newsPapers.toString().getBytes());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reverses writeJsonFile using the same path rule. It returns null when the file is absent,
	 * shorter than three characters, or not a valid JSON array.
	 */
	public JSONArray readJsonFile(String fileName) {
		FileInputStream inputStream = null;
		String filesDirectory = appContext.getFilesDir().getAbsolutePath();
		File favoritesFile = new File(filesDirectory + fileName);
		if (favoritesFile.exists()) {
			// The buffer is sized to the whole file and filled with a single read call.
			byte[] contents = new byte[(int) favoritesFile.length()];
			try {
				// convert file into array of bytes
				inputStream = new FileInputStream(
						favoritesFile);
				inputStream.read(contents);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			String jsonString = new String(contents);
			// The length test treats a stored "[]" (two characters) the same as a missing file, so
			// an empty array comes back as null rather than as an empty JSONArray.
			if (jsonString != null && jsonString.length() > 2) {
				try {
					return new JSONArray(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns false both when no file exists and when deletion fails; true only after an existing
	 * file is removed.
	 */
	public boolean deleteJsonFile(String fileName) {
		String filesDirectory = appContext.getFilesDir().getAbsolutePath();
		File favoritesFile = new File(filesDirectory + fileName);
		if (favoritesFile.exists()) {
			return favoritesFile.delete();
		}
		return false;
	}

	/**
	 * This function will open the database
	 */
	protected synchronized boolean openDatabase(Context context) {
		appContext = context;
		boolean bNewsDbExists = false;
		synchronized (dbLockName) {
			try {
				database = dbHelper.getWritableDatabase();
				if (database == null) {
					database.close();
					return bNewsDbExists;
				}
				// Reaching this point means the writable open succeeded; the handle is closed
				// because each later method opens its own.
				bNewsDbExists = true;
				database.close();

			} catch (SQLException e) {
				database.close();
				e.printStackTrace();
				bNewsDbExists = false;
				database.close();
				return bNewsDbExists;
			}
		}
		return bNewsDbExists;
	}

	/**
	 * Saves the settings row and returns the updated-row count when config_row_id is present, the
	 * new row id after an insert, or -1 on an SQL error. config_row_id must be a decimal integer
	 * string when given.
	 */
	protected synchronized long saveAppSettings( Bundle appSettings) {
		synchronized (dbLockName) {
			long saveAppSettings = 0;
			database = dbHelper.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			try {
				// Add the record into table
				contentValues.put(uidColumn, (String) appSettings.get("uid"));
				contentValues.put(settingsDataOptionColumn, (String)appSettings.get("data_option"));
				contentValues.put(settingsTextSizeColumn, (String)appSettings.get("text_size"));
				contentValues.put(settingsNewsOptionColumn, (String)appSettings.get("news_option"));
				contentValues.put(settingsHomePageColumn, (String)appSettings.get("home_page"));

				if ((String) appSettings.get("config_row_id") != null) {
					int appSettingConfigRowId = Integer.parseInt((String) appSettings.get("config_row_id"));
					// Builds the row filter by concatenating the parsed integer, which was already
					// checked by parseInt, and stores it in the shared whereClause field.
					whereClause = "_id=" + appSettingConfigRowId;
					saveAppSettings = database.update("NewsAppSettings",
							contentValues, whereClause, null);
				} else {
					saveAppSettings = database.insertOrThrow("NewsAppSettings",
								null, contentValues);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				saveAppSettings = -1;
				database.close();
				return saveAppSettings;
			}
			database.close();
			return saveAppSettings;
		}
	}

	/**
	 * Returns the settings in a Bundle under the same keys saveAppSettings reads, including
	 * config_row_id, so a caller can hand the Bundle back to update that same row. It returns null
	 * when no settings row exists.
	 */
	protected synchronized Bundle readAppType() {
		synchronized (dbLockName) {
			Bundle appSettings = null;
			// get readable strdata base
			if (dbHelper == null || dbHelper == null) {
				return appSettings;
			}
			database = dbHelper.getReadableDatabase();

			if (database == null) {
				return appSettings;
			}

			Cursor appSettingsCursor = database.rawQuery(
					"SELECT * FROM NewsAppSettings LIMIT 1", null);
			try {
				if (appSettingsCursor.getCount() > 0) {
					appSettingsCursor.moveToFirst();
					appSettings = new Bundle();
					appSettings.putString(
							"config_row_id",
							appSettingsCursor
									.getString(appSettingsCursor
											.getColumnIndex("_id")));
					appSettings.putString(
							"uid",
							appSettingsCursor.getString(appSettingsCursor
									.getColumnIndex(uidColumn)));
					appSettings.putString(
							"data_option",
							appSettingsCursor
									.getString(appSettingsCursor
											.getColumnIndex(settingsDataOptionColumn)));
					appSettings.putString(
							"text_size",
							appSettingsCursor
									.getString(appSettingsCursor
											.getColumnIndex(settingsTextSizeColumn)));
					appSettings.putString(
							"news_option",
							appSettingsCursor
									.getString(appSettingsCursor
											.getColumnIndex(settingsNewsOptionColumn)));
					appSettings.putString(
							"home_page",
							appSettingsCursor
									.getString(appSettingsCursor
											.getColumnIndex(settingsHomePageColumn)));
				}
			} catch (SQLiteException e) {
			}
			appSettingsCursor.close();
			database.close();
			return appSettings;
		}
	}

	/**
	 * Returns the sync-time row as a Bundle, or null when the table is empty. Every row writes the
	 * same keys, so if several rows exist the Bundle holds the values of the last one the cursor
	 * returns.
	 */
	protected synchronized Bundle loadUpdatedAndDeletedTimes() {
		synchronized (dbLockName) {
			Bundle newsTimeBundle = null;
			database = dbHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery(
					"SELECT * FROM NewsUpdatedAndDeletedTimeTable", null);
			if (cursor.getCount() > 0) {
				newsTimeBundle = new Bundle();
				// loop through all entries of table
				cursor.moveToFirst();
				do {
					newsTimeBundle
							.putString(
									"config_row_id",
									cursor.getString(cursor
											.getColumnIndex("_id")));
					newsTimeBundle.putString("uid", cursor.getString(cursor
							.getColumnIndex(uidColumn)));
					newsTimeBundle
							.putString(
									"news_updated_time",
									cursor.getString(cursor
											.getColumnIndex(newsUpdatedTimeColumn)));
					newsTimeBundle
							.putString(
									"news_deleted_time",
									cursor.getString(cursor
											.getColumnIndex(newsDeletedTimeColumn)));

				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
			return newsTimeBundle;
		}
	}

	/**
	 * Upserts the sync-time row using the same convention as saveAppSettings: update by
	 * config_row_id when present, otherwise insert, with -1 on SQL errors.
	 */
	protected synchronized long saveUpdatedAndDeletedTimes(Bundle newsTimeBundle) {
		synchronized (dbLockName) {
			long updatedTime = 0;
			database = dbHelper.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			try {
				// Add the record into table
				contentValues.put(uidColumn, (String) newsTimeBundle.get("uid"));
				contentValues.put(newsUpdatedTimeColumn,
						(String) newsTimeBundle.get("news_updated_time"));
				contentValues.put(newsDeletedTimeColumn,
						(String) newsTimeBundle.get("news_deleted_time"));

				if ((String) newsTimeBundle.get("config_row_id") != null) {
					int newsConfigRowId = Integer.parseInt((String) newsTimeBundle
							.get("config_row_id"));
					whereClause = "_id=" + newsConfigRowId;
					updatedTime = database.update("NewsUpdatedAndDeletedTimeTable",
							contentValues, whereClause, null);
				} else {
					updatedTime = database.insertOrThrow("NewsUpdatedAndDeletedTimeTable",
							null, contentValues);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				updatedTime = -1;
				database.close();
				return updatedTime;
			}
			database.close();
			return updatedTime;
		}
	}

	/**
	 * Returns every saved news item ordered by name using the device locale's collation, or null
	 * when there are none.
	 */
	protected synchronized JSONArray loadNewsItems() {
		synchronized (dbLockName) {
			// get readable strdata base
			JSONArray newsJsonArray = null;
			database = dbHelper.getReadableDatabase();
			Cursor cursor = database
					.rawQuery("select * from NewsTable ORDER BY NEWS_PAPER_NAME COLLATE LOCALIZED", null);

			if (cursor.getCount() > 0) {
				newsJsonArray = new JSONArray();
				cursor.moveToFirst();
				do {
					try {
						JSONObject aNewsEntry = new JSONObject();
						aNewsEntry.put("config_row_id", cursor.getString(cursor
								.getColumnIndex("_id")));
						aNewsEntry.put("uid", cursor.getString(cursor
								.getColumnIndex(uidColumn)));
						aNewsEntry.put("name", cursor.getString(cursor
								.getColumnIndex(paperNameColumn)));
						aNewsEntry.put("link", cursor.getString(cursor
								.getColumnIndex(paperWebLinkColumn)));
						aNewsEntry.put("caption", cursor.getString(cursor
								.getColumnIndex(paperCaptionColumn)));
						aNewsEntry.put("category", cursor.getString(cursor
								.getColumnIndex(paperCategoryColumn)));
						aNewsEntry.put("icon", cursor.getString(cursor
								.getColumnIndex(paperIconColumn)));
						aNewsEntry.put("newsSource", cursor.getString(cursor
								.getColumnIndex(newsSourceTypeColumn)));
						if (cursor.getBlob(cursor
								.getColumnIndex("NEWS_PAPER_IMAGE")) == null) {
							aNewsEntry.put("newsImage", null);
						} else {
							// Stores the raw byte array in the JSONObject; only the export method
							// converts the image to Base64 text.
							aNewsEntry
									.put("newsImage", cursor.getBlob(cursor
											.getColumnIndex("NEWS_PAPER_IMAGE")));
						}
						newsJsonArray.put(aNewsEntry);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
			return newsJsonArray;
		}
	}

	/**
	 * Returns the live feed definitions ordered by state name, or null when none exist.
	 */
	protected synchronized JSONArray loadLiveNewsFeeds() {
		synchronized (dbLockName) {
			// get readable strdata base
			JSONArray liveNewsJsonArray = null;
			database = dbHelper.getReadableDatabase();
			Cursor cursor = database
					.rawQuery("select * from LiveNewsTable GROUP BY LIVE_NEWS_FEED_LINK ORDER BY LIVE_NEWS_STATE_NAME COLLATE LOCALIZED", null);

			if (cursor.getCount() > 0) {
				liveNewsJsonArray = new JSONArray();
				cursor.moveToFirst();
				do {
					try {
						JSONObject aNewsEntry = new JSONObject();
						aNewsEntry.put("config_row_id", cursor.getString(cursor
								.getColumnIndex("_id")));
						aNewsEntry
								.put("uid",
										cursor.getString(cursor
												.getColumnIndex(uidColumn)));

						aNewsEntry.put("country_name",
								cursor.getString(cursor
								.getColumnIndex(liveCountryNameColumn)));

						aNewsEntry.put("state_name",
								cursor.getString(cursor
										.getColumnIndex(liveStateNameColumn)));

						aNewsEntry.put("feed_name",
								cursor.getString(cursor
										.getColumnIndex(liveFeedNameColumn)));

						aNewsEntry.put("feed_link",
								cursor.getString(cursor
										.getColumnIndex(liveFeedLinkColumn)));

						aNewsEntry.put("feed_language",
								cursor.getString(cursor
										.getColumnIndex(liveFeedLanguageColumn)));

						liveNewsJsonArray.put(aNewsEntry);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
			return liveNewsJsonArray;
		}

	}

	// save whole list
	protected synchronized boolean saveLiveNewsContents(JSONArray newsList) {
		synchronized (dbLockName) {
			database = dbHelper.getWritableDatabase();
			// One ContentValues is reused for every item. Every key is set again for each item, so
			// nothing carries over from the previous article once all its fields are present.
			ContentValues contentValues = new ContentValues();
			String tableName = "liveNewsPaperContentsTable";
			// This millisecond stamp is what deleteOutdatedLiveNews, loadHeadlines and the
			// non-priority queries of loadLiveNewsContents compare their cutoffs against.
			String timeStamp = Long.toString(currentTimeMillis());

			try {
				// Add the record to the strdata base
				// loop through all the records from the list and add them into
				// the table
				for (int i = 0; i < newsList.length(); i++) {
					try {
						contentValues.put(headlinesColumn, newsList
								.getJSONObject(i).getString("headlines"));
						contentValues
								.put(newsLinkColumn, newsList.getJSONObject(i)
										.getString("link"));
						contentValues.put(newsDescriptionColumn, newsList
								.getJSONObject(i).getString("description"));
						contentValues.put(newsImageUrlColumn, newsList
								.getJSONObject(i).getString("imageUrl"));
						contentValues.put(newsInsertTimeColumn, newsList
								.getJSONObject(i).getString(
										"newsInsertDateAndTime"));
						contentValues.put(newsUidColumn, newsList
								.getJSONObject(i).getString("uid"));
						contentValues
								.put(newsSourceColumn, newsList.getJSONObject(i)
										.getString("newsSource"));
						contentValues.put(newsFeedNameColumn, newsList
								.getJSONObject(i).getString("newsFeedName"));
						contentValues
								.put(newsLanguageColumn, newsList.getJSONObject(i)
										.getString("language"));
						contentValues.put(updateDateColumn, timeStamp);
						// CONFLICT_IGNORE makes a row that violates a table constraint get skipped
						// quietly, so the rest of the batch is still inserted.
						database.insertWithOnConflict(tableName, 
								  null, 
								  contentValues, 
								  SQLiteDatabase.CONFLICT_IGNORE);
						} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} catch (SQLException e) {
				e.printStackTrace();
				database.close();
				return false;
			}
			database.close();
			return true;
		}
	}

	protected synchronized JSONArray loadLiveNewsContents(String newsOption,
			boolean priority) {
		// Settings are read before taking dbLockName because readAppType opens and closes the
		// shared database field itself. Opening the handle again below keeps this method's own
		// handle open while it queries. With no stored settings the option defaults to both, as
		// the main screen first stores it.
		Bundle bundle = readAppType();
		if (newsOption == null) {
			newsOption = (bundle != null) ? bundle.getString("news_option").toString() : AppConstants.bothNewsType;
		}	
		synchronized (dbLockName) {
			Cursor cursor;
			JSONArray newsJsonArray = new JSONArray();
			// get readable strdata base
			database = dbHelper.getReadableDatabase();
			long thisTime = currentTimeMillis();
			
			// The cutoff is defaultPriority days back from now. For example, a value of 3 with a
			// day length of 86,400,000 ms puts it 259,200,000 ms before now, and only rows saved
			// after that are returned.
			long deleteTime = thisTime - (AppConstants.defaultPriority *  AppConstants.oneDayMillis);
			// First pass: articles whose language equals the app's news_language resource. It runs
			// when the option names that language, the local type or both, compared
			// case-insensitively.
			if (newsOption
					.equalsIgnoreCase(appContext.getResources().getString(
							R.string.news_language))
					|| newsOption
							.equalsIgnoreCase(AppConstants.localNewsType)
					|| newsOption
							.equalsIgnoreCase(AppConstants.bothNewsType)) {
				String query;
				// Priority mode ignores age and takes the ten newest rows by insert time.
				// Otherwise all rows newer than the cutoff are returned, newest first.
				if (priority) {
					query = "select * from liveNewsPaperContentsTable WHERE "
							+ newsLanguageColumn
							+ " ='"
							+ appContext.getResources().getString(
									R.string.news_language).toString()
							+ "' ORDER BY " + newsInsertTimeColumn + " DESC LIMIT '10'";
				} else {
					query = "select * from liveNewsPaperContentsTable WHERE ("
							+ newsLanguageColumn
							+ " ='"
							+ appContext.getResources().getString(
									R.string.news_language).toString() + "' AND CAST(" + updateDateColumn + " AS LONG) >'"
							+ deleteTime
							+ "') ORDER BY " + newsInsertTimeColumn + " DESC";
				}
				
				cursor = database.rawQuery(query, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// loop through all entires of table
					do {
						try {
							JSONObject aNewsEntry = new JSONObject();
							aNewsEntry.put(
									"headlines",
									cursor.getString(cursor
											.getColumnIndex(headlinesColumn)));
							aNewsEntry.put(
									"link",
									cursor.getString(cursor
											.getColumnIndex(newsLinkColumn)));
							aNewsEntry.put(
									"description",
									cursor.getString(cursor
											.getColumnIndex(newsDescriptionColumn)));
							aNewsEntry.put(
									"imageUrl",
									cursor.getString(cursor
											.getColumnIndex(newsImageUrlColumn)));
							aNewsEntry.put("uid",
									cursor.getString(cursor
											.getColumnIndex(newsUidColumn)));
							aNewsEntry.put(
									"newsSource",
									cursor.getString(cursor
											.getColumnIndex(newsSourceColumn)));
							aNewsEntry
									.put("newsFeedName", cursor.getString(cursor
											.getColumnIndex(newsFeedNameColumn)));
							aNewsEntry.put("language",
									cursor.getString(cursor
											.getColumnIndex(newsLanguageColumn)));
							aNewsEntry.put("dateOfUpdate", cursor.getString(cursor
											.getColumnIndex(updateDateColumn)));

							newsJsonArray.put(aNewsEntry);
						} catch (JSONException e1) {
							e1.printStackTrace();
							// A single bad row makes the whole call return null rather than a
							// partial list.
							return null;
						}

					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			// Second pass: articles in any other language, chosen by the English resource string,
			// the other type or both. With both, these rows are appended after the first pass's
			// rows in the same array.
			if (newsOption.equalsIgnoreCase(appContext.getResources().getString(
					R.string.live_news_english))
					|| newsOption.equalsIgnoreCase(AppConstants.otherNewsType)
					|| newsOption.equalsIgnoreCase(AppConstants.bothNewsType)) {
				String query;
				if (priority) {
					query = "select * from liveNewsPaperContentsTable WHERE "
							+ newsLanguageColumn
							+ " !='"
							+ appContext.getResources().getString(
									R.string.news_language).toString()
							+ "' ORDER BY " + newsInsertTimeColumn + " DESC LIMIT '10'";
				} else {
					query = "select * from liveNewsPaperContentsTable WHERE ("
							+ newsLanguageColumn
							+ " !='"
							+ appContext.getResources().getString(
									R.string.news_language).toString() + "' AND CAST(" + updateDateColumn + " AS LONG) >'"
							+ deleteTime
							+ "') ORDER BY " + newsInsertTimeColumn + " DESC";
				}
				
				cursor = database.rawQuery(query, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// loop through all entries of table
					do {
						try {
							JSONObject aNewsEntry = new JSONObject();
							aNewsEntry.put(
									"headlines",
									cursor.getString(cursor
											.getColumnIndex(headlinesColumn)));
							aNewsEntry.put(
									"link",
									cursor.getString(cursor
											.getColumnIndex(newsLinkColumn)));
							aNewsEntry.put(
									"description",
									cursor.getString(cursor
											.getColumnIndex(newsDescriptionColumn)));
							aNewsEntry.put(
									"imageUrl",
									cursor.getString(cursor
											.getColumnIndex(newsImageUrlColumn)));
							aNewsEntry.put("uid",
									cursor.getString(cursor
											.getColumnIndex(newsUidColumn)));
							aNewsEntry.put(
									"newsSource",
									cursor.getString(cursor
											.getColumnIndex(newsSourceColumn)));
							aNewsEntry
									.put("newsFeedName", cursor.getString(cursor
											.getColumnIndex(newsFeedNameColumn)));
							aNewsEntry.put("language",
									cursor.getString(cursor
											.getColumnIndex(newsLanguageColumn)));
							aNewsEntry.put("dateOfUpdate", cursor
									.getString(cursor
											.getColumnIndex(updateDateColumn)));

							newsJsonArray.put(aNewsEntry);
						} catch (JSONException e1) {
							e1.printStackTrace();
							return null;
						}

					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			database.close();
			// Unlike the other loaders, this returns an empty array rather than null when nothing
			// matches.
			return newsJsonArray;
		}
	}

	protected synchronized JSONArray loadHeadlines() {
		synchronized (dbLockName) {
			JSONArray newsJsonArray = null;
			long thisTime = currentTimeMillis();

			// The headline window is defaultCount days, measured against the same millisecond
			// stamps that saveLiveNewsContents writes.
			long deleteTime = thisTime - (AppConstants.defaultCount *  AppConstants.oneDayMillis);

			database = dbHelper.getReadableDatabase();
			String query = "SELECT * FROM liveNewsPaperContentsTable WHERE (CAST("
					+ updateDateColumn + " AS LONG) >'" + deleteTime
					+ "') ORDER BY " + headlinesColumn + " ";
			Cursor cursor = database.rawQuery(query, null);
			if (cursor.getCount() > 0) {
				newsJsonArray = new JSONArray();
				cursor.moveToFirst();
				// loop through all entries of table
				do {
					try {
						String headlines;
						JSONObject aNewsEntry = new JSONObject();
						headlines = cursor.getString(cursor
								.getColumnIndex(headlinesColumn));
						// The untrimmed headline is what gets stored; trimming below is only used
						// to decide whether to keep the entry.
						aNewsEntry.put("headlines",
								headlines);
						aNewsEntry
								.put("link",
										cursor.getString(cursor
												.getColumnIndex(newsLinkColumn)));
						aNewsEntry.put("uid",
								cursor.getString(cursor
										.getColumnIndex(newsUidColumn)));
						aNewsEntry
								.put("newsSource",
										cursor.getString(cursor
												.getColumnIndex(newsSourceColumn)));
						aNewsEntry
								.put("newsFeedName",
										cursor.getString(cursor
												.getColumnIndex(newsFeedNameColumn)));
						// Rows whose headline is null or only whitespace are dropped. The result
						// can therefore be an empty array when rows exist but all headlines are
						// blank, while it is null when the query finds no rows.
						if(headlines != null) {
							headlines = headlines.trim();
							if(headlines != null && headlines.length() > 0) {
								newsJsonArray.put(aNewsEntry);
							}
						}						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
			return newsJsonArray;
		}
	}

	/**
	 * Returns the stamp of the last row the cursor yields from the live feed table, or null when
	 * the table is empty. The query has no ORDER BY, so which row comes last is whatever order
	 * SQLite returns.
	 */
	protected synchronized String getLastUpdateDate() {
		String lastUpdate = null;
		synchronized (dbLockName) {
			String tableName = "LiveNewsTable";
			database = dbHelper.getReadableDatabase();
			String query = "SELECT " + updateDateColumn + " FROM " + tableName;
			Cursor cursor = database.rawQuery(query, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// loop through all entres of table
				do {
					lastUpdate = cursor.getString(cursor
							.getColumnIndex(updateDateColumn));
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
		}
		return lastUpdate;
	}

	protected synchronized boolean deleteOutdatedLiveNews() {
		long thisTime = currentTimeMillis();
		// One week in milliseconds, since the rows are compared against millisecond stamps.
		long oneWeekBehind =  AppConstants.oneDayMillis
				*  AppConstants.daysPerWeek;

		long deleteTime = thisTime - oneWeekBehind;

		// Rows at or before the cutoff are deleted, which complements the strict "newer than"
		// filters used by the readers.
		String deleteWhereClause = "CAST(" + updateDateColumn
				+ " AS LONG) <='" + deleteTime + "'";
		// The only path that returns false; a failed delete is logged and still reports true.
		if (appContext == null) {
			return false;
		}

		synchronized (dbLockName) {
			try {

				// Delete all news paper data details
				database = dbHelper.getWritableDatabase();
				database.delete("liveNewsPaperContentsTable",
						deleteWhereClause, null);
				database.close();

			} catch (SQLException e) {
				database.close();
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Upserts a saved news item and returns the row count for an update, the new id for an insert,
	 * or -1 on an SQL error. The image column is not touched here; saveNewsItemImage sets it
	 * afterwards by row id.
	 */
	protected synchronized long saveNewsItem(Bundle newsBundle) {
		synchronized (dbLockName) {
			long updatedTime = 0;
			database = dbHelper.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			try {
				// Add the record into table
				contentValues.put(uidColumn, (String) newsBundle.get("uid"));
				contentValues.put(paperNameColumn, (String) newsBundle.get("name"));
				contentValues.put(paperWebLinkColumn, (String) newsBundle.get("link"));
				contentValues.put(paperCaptionColumn,
						(String) newsBundle.get("caption"));
				contentValues.put(paperCategoryColumn,
						(String) newsBundle.get("category"));
				contentValues.put(paperIconColumn,
						(String) newsBundle.get("icon"));
				contentValues.put(newsSourceTypeColumn,
						(String) newsBundle.get("newsSource"));

				if ((String) newsBundle.get("config_row_id") != null) {
					// modify the existing record from table
					int newsConfigRowId = Integer.parseInt((String) newsBundle
							.get("config_row_id"));
					whereClause = "_id=" + newsConfigRowId;
					updatedTime = database.update("NewsTable",
							contentValues, whereClause, null);
				} else {
					updatedTime = database.insertOrThrow("NewsTable",
							null, contentValues);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				updatedTime = -1;
				database.close();
				return updatedTime;
			}
			database.close();
			return updatedTime;
		}
	}

	/**
	 * Upserts a live feed definition with the same return convention as saveNewsItem.
	 */
	protected synchronized long saveLiveNewsFeed(Bundle newsBundle) {

		long updatedTime = 0;
		// Feed rows carry a day number from currentDayStamp, not milliseconds.
		String timeStamp = currentDayStamp();
		synchronized (dbLockName) {
			database = dbHelper.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			try {
				String tableName = "LiveNewsTable";

				// Add the record into table
				contentValues.put(uidColumn, (String) newsBundle.get("uid"));
				// The country column is always written as the fixed text "N/A"; any country value
				// in the Bundle is not read.
				contentValues.put(liveCountryNameColumn, 
									"N/A");
				contentValues.put(liveStateNameColumn,
						(String) newsBundle.get("state_name"));
				contentValues.put(liveFeedNameColumn, (String) newsBundle
						.get("feed_name"));
				contentValues.put(liveFeedLinkColumn, (String) newsBundle
						.get("feed_link"));
				contentValues.put(liveFeedLanguageColumn, (String) newsBundle
						.get("feed_language"));
				contentValues.put(updateDateColumn, timeStamp);

				if ((String) newsBundle.get("config_row_id") != null) {
					// modify the existing record from table
					int newsConfigRowId = Integer.parseInt((String) newsBundle
							.get("config_row_id"));
					whereClause = "_id=" + newsConfigRowId;
					updatedTime = database.update(tableName, contentValues,
							whereClause, null);
				} else {
					// Add new record to the table
					updatedTime = database.insertOrThrow(tableName, null,
							contentValues);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				updatedTime = -1;
				database.close();
				return updatedTime;
			}
			database.close();
			return updatedTime;
		}
	}

	/**
	 * Sets the image of one paper row chosen only by its id. An empty id changes nothing, and the
	 * method returns true whether or not a row was updated.
	 */
	public synchronized boolean saveNewsPaperImage(
			String newsConfigRowId, String newsPaperLink,
			byte[] newsPaperImage) {

		ContentValues contentValues;
		synchronized (dbLockName) {
			database = dbHelper.getWritableDatabase();
			String whereClause;

			if (newsConfigRowId.length() > 0) {
				int npConfigRowId = Integer.parseInt(newsConfigRowId);
				whereClause = "_id=" + npConfigRowId;
				contentValues = new ContentValues();
				contentValues.put("NEWS_PAPER_IMAGE", newsPaperImage);
				database.update("NewsPapersTable",
							contentValues, whereClause, null);
			}
			database.close();
		}
		return true;
	}

	/**
	 * Looks up a paper by exact name using a bound argument. It returns a one-element array
	 * holding that paper's image bytes, or null when no paper has that name.
	 */
	public JSONArray loadNewsPaperImage(String paperName) {
		synchronized (dbLockName) {
			// get readable strdata base
			JSONArray newsJsonArray = null;
			String whereClause;
			String query;
			Cursor cursor;
			// LIMIT 1 is part of the filter text so that only the first matching paper is
			// returned.
			whereClause = paperNameColumn + " =? LIMIT 1";

			database = dbHelper.getReadableDatabase();
			query = "SELECT * FROM NewsPapersTable WHERE "
					+ whereClause;
			cursor = database.rawQuery(query,
					new String[] { String.valueOf(paperName) });
			if (cursor.getCount() > 0) {
				newsJsonArray = new JSONArray();
				cursor.moveToFirst();
				do {
					try {
						JSONObject aNewsEntry = new JSONObject();
						if (cursor.getBlob(cursor
								.getColumnIndex("NEWS_PAPER_IMAGE")) == null) {
							aNewsEntry.put("news_paper_image", null);
						} else {
							aNewsEntry.put(
									"news_paper_image",
									cursor.getBlob(cursor
											.getColumnIndex("NEWS_PAPER_IMAGE")));
						}
						newsJsonArray.put(aNewsEntry);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
			return newsJsonArray;
		}
	}

	/**
	 * Same contract as saveNewsPaperImage, applied to the saved news items table.
	 */
	public synchronized boolean saveNewsItemImage(String newsConfigRowId, String newsPaperLink,
			byte[] newsPaperImage) {

		ContentValues contentValues;
		
		synchronized (dbLockName) {
			database = dbHelper.getWritableDatabase();
			String whereClause;
			
			if (newsConfigRowId.length() > 0) {
				int npConfigRowId = Integer.parseInt(newsConfigRowId);
				whereClause = "_id=" + npConfigRowId;
				contentValues = new ContentValues();
				contentValues.put("NEWS_PAPER_IMAGE", newsPaperImage);
				database.update("NewsTable",
							contentValues, whereClause, null);
			}
			database.close();
		}
		return true;
	}

	/**
	 * A null id deletes every saved news item, an empty string deletes none, and any other value
	 * must parse as an integer row id. Returns false only on an SQL error.
	 */
	protected synchronized boolean deleteNewsItem(String newsPaperRowId) {

		synchronized (dbLockName) {
			try {
				database = dbHelper.getWritableDatabase();
				if (newsPaperRowId != null) {
					if (newsPaperRowId.length() > 0) {
						// convert it to int
						int newsPaperConfigRowId = Integer.parseInt(newsPaperRowId);
						database.delete("NewsTable", "_id=" + newsPaperConfigRowId, null);
					}
				} else {
					database.delete("NewsTable", null, null);
				}
				database.close();
				return true;
			} catch (SQLException e) {
				database.close();
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Same null, empty and id rules as deleteNewsItem, applied to live feed definitions.
	 */
	protected synchronized boolean deleteLiveNewsFeed( String rowId) {

		synchronized (dbLockName) {
			try {
				database = dbHelper.getWritableDatabase();
				if (rowId != null) {
					if (rowId.length() > 0) {
						// convert it to int
						int newsPaperConfigRowId = Integer.parseInt(rowId);
						database.delete("LiveNewsTable", "_id=" + newsPaperConfigRowId, null);
					}
				} else {
					database.delete("LiveNewsTable", null, null);
				}
				database.close();
				return true;
			} catch (SQLException e) {
				database.close();
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Always inserts a new paper row and never updates, so calling it twice with the same name
	 * stores two rows. Returns the new row id or -1.
	 */
	protected long saveNewsPaper(Bundle newsPaperDetails) {

		long updatedTime = 0;
		synchronized (dbLockName) {
			String timeStamp = currentDayStamp();
			database = dbHelper.getWritableDatabase();
			ContentValues contentValues = new ContentValues();

			try {
				// Add the record into table
				contentValues.put(paperNameColumn,
						newsPaperDetails.getString("news_paper_name"));
				contentValues.put(paperLinkColumn,
						newsPaperDetails.getString("news_paper_link"));
				contentValues
						.put(paperImageLinkColumn, newsPaperDetails
								.getString("news_paper_image_link"));
				contentValues.put(paperPriorityColumn,
						newsPaperDetails.getString("news_paper_priority"));
				// The image is read from the Bundle as a String, so image bytes placed in the
				// Bundle as a byte array would not be picked up here.
				contentValues.put("NEWS_PAPER_IMAGE",
						newsPaperDetails.getString("news_paper_image"));
				contentValues.put(updateDateColumn, timeStamp);
				// Add new records to the table
				updatedTime = database.insertOrThrow(
						"NewsPapersTable", null, contentValues);
			} catch (SQLException e) {
				e.printStackTrace();
				updatedTime = -1;
				database.close();
				return updatedTime;
			}
			database.close();
			return updatedTime;
		}
	}

	/**
	 * Returns the number of rows changed: 0 for an empty id or no match, -1 on an SQL error.
	 */
	protected long updateNewsPaperPriority(String newsPaperConfigRowId,
			String newsPaperPriority) {

		long updatedTime = 0;
		synchronized (dbLockName) {
			try {
				database = dbHelper.getWritableDatabase();
				ContentValues contentValues = new ContentValues();

				String whereClause;

				if (newsPaperConfigRowId.length() > 0) {
					int npConfigRowId = Integer
							.parseInt(newsPaperConfigRowId);
					whereClause = "_id=" + npConfigRowId;
					contentValues = new ContentValues();
					contentValues.put(paperPriorityColumn, newsPaperPriority);
					updatedTime = database
							.update("NewsPapersTable",
									contentValues, whereClause, null);
				}

			} catch (SQLException e) {
				e.printStackTrace();
				updatedTime = -1;
				database.close();
				return updatedTime;
			}
			database.close();
			return updatedTime;
		}
	}

	/**
	 * The delete-all branch is taken when paperName is the same object as deleteAllValue, because
	 * == compares references. Any other string is matched against the name column through a bound
	 * argument.
	 */
	protected synchronized boolean deleteNewsPaper(String paperName) {

		String newsPaperNameToDelete = paperNameColumn + " =?";
		synchronized (dbLockName) {
			try {
				database = dbHelper.getWritableDatabase();
				if (paperName == deleteAllValue) {
					database.delete("NewsPapersTable", null, null);
				} else {
					database.delete("NewsPapersTable",
							newsPaperNameToDelete,
							new String[] { String.valueOf(paperName) });
				}
				database.close();
				return true;
			} catch (SQLException e) {
				database.close();
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Returns the day-number stamp of the last matching paper row, or null when the name is not
	 * found.
	 */
	protected String getNewsPaperUpdateDate(String paperName) {

		String updateDate = null;
		synchronized (dbLockName) {
			database = dbHelper.getReadableDatabase();
			String query;
			String newsPaperNameToUpdate = paperNameColumn + " =?";

			query = "SELECT " + updateDateColumn + " FROM NewsPapersTable WHERE "
					+ newsPaperNameToUpdate;
			Cursor cursor = database.rawQuery(query,
					new String[] { String.valueOf(paperName) });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// loop through all entries of table
				do {
					updateDate = cursor.getString(cursor
							.getColumnIndex(updateDateColumn));

				} while (cursor.moveToNext());
			}
			cursor.close(); 
			database.close();
			return updateDate;
		}
	}
	
	/**
	 * Returns every paper with its row id, links, priority, stamp and raw image bytes, highest
	 * priority first, or null when there are none.
	 */
	protected JSONArray loadNewsPapers() {

		synchronized (dbLockName) {
			// get readable strdata base
			JSONArray newsPaperJsonArray = null;
			database = dbHelper.getReadableDatabase();
			Cursor cursor = database
					.rawQuery("select * from NewsPapersTable ORDER BY CAST(NEWS_PAPER_PRIORITY AS INTEGER) DESC", null);

			if (cursor.getCount() > 0) {
				newsPaperJsonArray = new JSONArray();
				cursor.moveToFirst();
				do {
					try {
						JSONObject aNewsEntry = new JSONObject();
						aNewsEntry.put("config_row_id", cursor.getString(cursor
								.getColumnIndex("_id")));
						aNewsEntry
								.put("news_paper_name",
										cursor.getString(cursor
												.getColumnIndex(paperNameColumn)));
						aNewsEntry
								.put("news_paper_link",
										cursor.getString(cursor
												.getColumnIndex(paperLinkColumn)));
						aNewsEntry
								.put("news_paper_image_link",
										cursor.getString(cursor
												.getColumnIndex(paperImageLinkColumn)));
						aNewsEntry
								.put("news_paper_priority",
										cursor.getString(cursor
												.getColumnIndex(paperPriorityColumn)));
						aNewsEntry
								.put("dateOfUpdate",
										cursor.getString(cursor
												.getColumnIndex(updateDateColumn)));
						if (cursor.getBlob(cursor
								.getColumnIndex("NEWS_PAPER_IMAGE")) == null) {
							aNewsEntry.put("news_paper_image", null);
						} else {
							aNewsEntry
									.put("news_paper_image", cursor.getBlob(cursor
											.getColumnIndex("NEWS_PAPER_IMAGE")));
						}
						newsPaperJsonArray.put(aNewsEntry);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();

			return newsPaperJsonArray;
		}
	}

	/**
	 * Static counterpart of exportNewsPaperPriorities that returns the pairs instead of writing
	 * them. It uses a local handle rather than the instance field, but still needs an instance
	 * constructed first so that dbHelper is set.
	 */
	public static JSONArray loadNewsPaperPriorities() {
        JSONArray newsPaperJsonArray = null;
        SQLiteDatabase database = null;

        synchronized (dbLockName) {
            database = dbHelper.getReadableDatabase();

            Cursor cursor = database.rawQuery("select * from NewsPapersTable ORDER BY CAST(NEWS_PAPER_PRIORITY AS INTEGER) DESC", null);

            if (cursor.getCount() > 0) {
                newsPaperJsonArray = new JSONArray();
                cursor.moveToFirst();
                do {
                    try {
                        JSONObject aNewsEntry = new JSONObject();
                        aNewsEntry.put("news_paper_name", cursor.getString(cursor.getColumnIndex("NEWS_PAPER_NAME")));
                        aNewsEntry.put("news_paper_priority", cursor.getString(cursor.getColumnIndex("NEWS_PAPER_PRIORITY")));

                        newsPaperJsonArray.put(aNewsEntry);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
            return newsPaperJsonArray;
        }
    }

	public String currentDayStamp() {
		Calendar cal = Calendar.getInstance();
		// Adds the zone and daylight-saving offsets so that days change at local midnight. For
		// example, with a +7 h offset (25,200,000 ms), 20:00 UTC on day N becomes 03:00 local time
		// and is stamped N+1.
		long tzOffset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
		// days since the epoch in local time
		return Long.toString((cal.getTimeInMillis() + tzOffset) / 86400000L);
	}

	/**
	 * Wrapping the clock call in one method means every cutoff and stamp in this class reads time
	 * from the same place.
	 */
	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public String getNewsLocation() {
		return appContext.getResources().getString(R.string.news_location);
	}
	
	/**
	 * Returns null for null input. BitmapFactory also returns null when the bytes cannot be
	 * decoded.
	 */
	public Bitmap decodeBitmap(byte[] imageSource) {
		if(imageSource != null) {
			return BitmapFactory.decodeByteArray(imageSource, 0, imageSource.length);
		} else {
			return null;
		}
	}
	
	public int randomNumber() {
		Random r = new Random();
		
		// nextInt(4997) yields 0 to 4996, so the result ranges from 2 to 4998.
		return r.nextInt(5000 - 3) + 2;
	}
	
	@Override
	public boolean isOnline() {
		try {
			// Uses this activity's own getSystemService, so the object must be an attached
			// activity, not only an instance made through the Context constructor.
			ConnectivityManager connMgr = (ConnectivityManager)this.getSystemService(
	                  Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }        
	    return false;
	}
}
