/*
 * Creates and versions the app's SQLite file: seven tables for newspapers, live feed contents,
 * feed lists, country images, settings and update times. On creation each table is made only if
 * absent. On a version rise, newspaper data is first exported through NewsDataStore while the old
 * tables still exist, then every table is dropped and rebuilt empty by onCreate. The exports must
 * run before the drops, because they read from the same database handle.
 */
package com.melrenex.indonesianews;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsDatabaseHelper extends SQLiteOpenHelper
{

	NewsDatabaseHelper(Context applicationContext)
	{
		// Database file "News.db" at schema version 9; SQLiteOpenHelper calls onCreate for a new
		// file and onUpgrade when an existing file has a lower version.
		super( applicationContext, "News.db", null, 9 );

	}

	@Override
	public void onCreate( SQLiteDatabase sqliteDatabase)
	{
		// All seven statements share one try, so an SQLiteException prints its trace and skips
		// every table after the one that failed.
		try
		{
			
			sqliteDatabase
					.execSQL("CREATE TABLE IF NOT EXISTS"
							+ " "
							+ "NewsTable"
							+ " "
							+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "

							+ "UID"
							+ " "
							+ "TEXT, "
							+ "NEWS_PAPER_NAME"
							+ " "
							+ "TEXT, "
							+ "NEWS_PAPER_WEB_LINK"
							+ " "
							+ "TEXT, "
							+ "NEWS_PAPER_CAPTION"
							+ " "
							+ "TEXT, "
							+ "NEWS_PAPER_CATEGORY"
							+ " "
							+ "TEXT, "
							+ "NEWS_PAPER_ICON"
							+ " "
							+ "TEXT, "
							+ "NEWS_RSS_OR_PAPER"
							+ " "
							+ "TEXT, "
							+ "NEWS_PAPER_IMAGE"
							+ " BLOB" 
							+ ");");
			
			
			sqliteDatabase
			.execSQL("CREATE TABLE IF NOT EXISTS"
					+ " "
					+ "NewsPapersTable"
					+ " "
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "

					+ "UID"
					+ " "
					+ "TEXT, "
					
					+ "NEWS_PAPER_NAME"
					+ " "
					+ "TEXT, "
					+ "NEWS_PAPER_LINK"
					+ " "
					+ "TEXT, "
					+ "NEWS_PAPER_IMAGE_LINK"
					+ " "
					+ "TEXT, "

					+ "NEWS_PAPER_PRIORITY"
					+ " "
					+ "TEXT, "
					+ "DATA_OF_UPDATE"
					+ " "
					+ "TEXT, "
					+ "NEWS_PAPER_IMAGE"
					+ " BLOB" 
					+ ");");

			// Rows of parsed feed items; the UNIQUE ON CONFLICT REPLACE on NEWS_HEADLINES means
			// inserting a headline that already exists deletes the old row and adds the new one
			// under a fresh _id.
			sqliteDatabase
					.execSQL("CREATE TABLE IF NOT EXISTS"
							+ " "
							+ "liveNewsPaperContentsTable"
							+ " "
							+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "

							+ "NEWS_HEADLINES"
							+ " "
							+ "TEXT " +  "UNIQUE" + " " + "ON" + " " + "CONFLICT" + " " + "REPLACE" + ", "
							+ "NEWS_LINK"
							+ " "
							+ "TEXT, "
							+ "NEWS_DESCRIPTION"
							+ " "
							+ "TEXT, "

							+ "NEWS_IMAGE_URL"
							+ " "
							+ "TEXT, "
							+ "NEWS_INSERT_TIME"
							+ " "
							+ "TEXT, "
							+ "NEWS_UID"
							+ " "
							+ "TEXT, "
							+ "NEWS_PUBLISH_TIME_IN_MINS"
							+ " "
							+ "TEXT,"
							+ "NEWS_SOURCE"
							+ " "
							+ "TEXT, "
							+ "NEWS_FEED_NAME"
							+ " "
							+ "TEXT, "
							+ "NEWS_LANGUAGE"
							+ " "
							+ "TEXT,  "
							+ "DATA_OF_UPDATE"
							+ " "
							+ "TEXT " 
							+ ");");

			
			// One row per live feed source; DATA_OF_UPDATE is spelled as it is in the other
			// tables, and queries elsewhere must match that exact name.
			sqliteDatabase
		    .execSQL("CREATE TABLE IF NOT EXISTS"
					+ " "
					+ "LiveNewsTable"
					+ " "
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "

					+ "UID"
					+ " "
					+ "TEXT, "
					+ "LIVE_NEWS_COUNTRY_NAME"
					+ " "
					+ "TEXT, "
					+ "LIVE_NEWS_STATE_NAME"
					+ " "
					+ "TEXT, "
					+ "LIVE_NEWS_FEED_NAME"
					+ " "
					+ "TEXT, "
					+ "LIVE_NEWS_FEED_LINK"
					+ " "
					+ "TEXT, "
					+ "LIVE_NEWS_FEED_LANGUAGE"
					+ " "
					+ "TEXT,  "
					+ "DATA_OF_UPDATE"
					+ " "
					+ "TEXT" 
					+ ");");
			

			sqliteDatabase
					.execSQL("CREATE TABLE IF NOT EXISTS"
							+ " "
							+  "NationalNewsImage"
							+ " "
							+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "	
							+ "UID"
							+ " "
							+ "TEXT, "
							+ "NEWS_PAPER_COUNTRY_NAME"
							+ " "
							+ "TEXT, "
							+ "NEWS_PAPER_IMAGE"
							+ " BLOB" 

							+ ");");
			
			
			sqliteDatabase
			.execSQL("CREATE TABLE IF NOT EXISTS"
					+ " "
					+  "NewsAppSettings"
					+ " "
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "	
					+ "UID"
					+ " "
					+ "TEXT, " 
					+ "APP_SETTINGS_DATA_OPTION"
					+ " "
					+ "TEXT, "
					+ "APP_SETTINGS_TEXT_SIZE"
					+ " "
					+ "TEXT, "
					+ "APP_SETTINGS_NEWS_LATENCY"
					+ " "
					+ "TEXT, "
					+ "APP_SETTINGS_NEWS_OPTION"
					+ " "
					+ "TEXT, "
					+ "APP_SETTINGS_HOME_PAGE"
					+ " "
					+ "TEXT, "
					+ "APP_SETTINGS_NEWS_HISTORY"
					+ " "
					+ "TEXT"
					+ "" 
					+ ");");
	
			
			sqliteDatabase
			.execSQL("CREATE TABLE IF NOT EXISTS"
					+ " "
					+  "NewsUpdatedAndDeletedTimeTable"
					+ " "
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "	
					+ "UID"
					+ " "
					+ "TEXT, "
					+ "NEWS_UPDATED_TIME"
					+ " "
					+ "TEXT, "
					+ "NEWS_DELETED_TIME"
					+ " "
					+ "TEXT"
					+ ");");

		} catch (SQLiteException e)
		{
			// The error is only printed, so onCreate returns normally and the helper still records
			// the new version even if some tables are missing.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion,
			int upgradeVersion)
	{
		
		// Runs the export-and-rebuild path only when the requested version is higher; the same or
		// a lower version leaves the tables untouched.
		if (upgradeVersion > oldVersion) {
			NewsDatabaseHelper newHelper = new NewsDatabaseHelper( NewsDataStore.appContext );
			// Priorities are exported only when the old file is version 6 or later; for example,
			// upgrading from 5 to 9 skips this step and only the newspaper export runs.
			if( oldVersion > 5 )
				NewsDataStore.exportNewsPaperPriorities(sqliteDatabase, newHelper );
			// Reads the newspaper rows before NewsPapersTable is dropped below; anything these two
			// calls do not export is not carried across by this method.
			NewsDataStore.exportNewsPapersToJson( sqliteDatabase , newHelper );
			sqliteDatabase.execSQL("DROP TABLE IF EXISTS" + " "
					+ "NewsTable");
			sqliteDatabase.execSQL("DROP TABLE IF EXISTS" + " "
					+ "LiveNewsTable");
			sqliteDatabase.execSQL("DROP TABLE IF EXISTS" + " "
					+ "liveNewsPaperContentsTable");
			sqliteDatabase.execSQL("DROP TABLE IF EXISTS" + " "
					+ "NationalNewsImage");
			
			sqliteDatabase.execSQL("DROP TABLE IF EXISTS" + " "
					+ "NewsAppSettings");
			
			sqliteDatabase.execSQL("DROP TABLE IF EXISTS" + " "
					+ "NewsPapersTable");
			
			sqliteDatabase.execSQL("DROP TABLE IF EXISTS" + " "
					+ "NewsUpdatedAndDeletedTimeTable" );
			// Recreates all seven tables empty, in the same schema as a fresh install.
			onCreate(sqliteDatabase);
			
		}

	}

}
