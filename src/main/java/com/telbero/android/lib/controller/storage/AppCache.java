/*
 * Keeps a single SQLite database with four tables: expiring string content, an image table,
 * name/value variables scoped by a context, and expiring JSON app storage. A shared instance comes
 * from getInstance, which also rereads the ignore_cache preference on each call. Keys for content
 * are normalised and then prefixed the same way on write and read, so putContent and queryContent
 * address the same row. Every method stores its connection in the shared database field; some
 * close it when done. Cursor-returning query methods leave closing the cursor to the caller.
 */
package com.telbero.android.lib.controller.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telbero.android.lib.controller.util.VersionParser;
import com.telbero.android.lib.presentation.HtmlPatterns;

/**
 * SQLite helper for cached content, variables and app storage.
 */
public final class AppCache extends SQLiteOpenHelper implements HtmlPatterns {
	/**
	 * Created lazily under the class lock in getInstance and then reused for the life of the
	 * process.
	 */
	private static AppCache instance;
    private final String tag = getClass().getSimpleName();
    
    /**
     * whether the content cache is disabled
     */
    private static boolean ignoreCache = false;
    
    /**
     * Overwritten by whichever method ran last; the delete and clear methods close it in their
     * finally blocks.
     */
    private SQLiteDatabase database;
    
    /**
     * private constructor to set databasename and version
     */
    private AppCache(Context context) {
		// Raising the version number runs onUpgrade, which drops and recreates every table.
		super(context, "telbero_hybrid.db", null, 3);
	}

	/**
	 * @param context
	 * @return the shared AppCache instance
	 */
	public static synchronized AppCache getInstance(Context context) {
		// get settings from the preferences
		PrefsStore prefs = PrefsStore.getInstance(context.getApplicationContext());
		// A stored value of 1 turns off putContent writes; any other value, or no preferences
		// object, keeps caching on.
		ignoreCache = ((prefs != null)?(prefs.getInt("ignore_cache", 0) == 1):false);
		// get this instance
		if (instance == null) {
			// The application context is passed so the singleton does not hold on to a short-lived
			// caller context.
			instance = new AppCache(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Returns null when no unexpired row exists, because queryContent filters on validuntil and
	 * limits the result to one row.
	 */
	public final String getContent(String keyPrefix, String key) {
		String result = null; 
		
		Cursor cursor = this.queryContent(keyPrefix, key);
        int count = cursor.getCount();
        if (count == 1 && cursor.moveToFirst()) {
        	result = cursor.getString(0);
        } else {
            Log.w(this.tag, "Cannot find content for the key : " + key);
        }
        cursor.close();
		
		return result;	
	}
	
	/**
	 * 
	 * Deletes existing pages in the database
	 */
	public final synchronized void deletePage(String key) {
		// normalise key if there is one
		if(key != null) {
    		// Matches only rows written with the "sg_page:" prefix, since putContent stores the
    		// prefix followed by the normalised key.
    		key = "sg_page:" + VersionParser.normalize(key);
    	}
		
		try {
			database = this.getWritableDatabase();
			SQLiteStatement delete = database.compileStatement("DELETE FROM string_buffer WHERE url = ? ");
			if(delete != null) {
				delete.bindString(1, key);
				delete.executeUpdateDelete();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
	}
		
	/**
	 * Returns the new row id for an insert, and 0 for an update, a null key or a disabled cache.
	 */
	public final synchronized long putContent(String keyPrefix, String key, String value, long expires) {
		long id = 0;
		
		// check if cache is deactivated
		if(ignoreCache == false) {
			if (key != null) {
            	// normalise key
            	key = VersionParser.normalize(key);
            	// prepend key prefix if there is one
            	if(keyPrefix != null && keyPrefix.trim().length() > 0) {
            		key = keyPrefix + key;
            	}
            	// validuntil is created plus expires milliseconds; for example, expires of 60000
            	// makes the entry readable for one minute after the write.
            	database = this.getWritableDatabase();
            	// use the current timestamp
            	long createdAt = Calendar.getInstance().getTime().getTime();

            	// Looks for an existing row first, because url is the primary key and a second
            	// insert with the same key would fail.
            	Cursor cursor = database.rawQuery(
                        "SELECT content FROM string_buffer WHERE url = ? ", new String[] { key });
            	if (cursor.getCount() != 0) {
            		// replace row in table
            		SQLiteStatement update = database
                            .compileStatement(
                            		"UPDATE string_buffer SET content = ?,created = ?,validuntil = ? WHERE url = ?");
            		update.bindString(1, value);
            	    // convert long into a timestamp
            		update.bindString(2, new Timestamp(createdAt).toString());
            		update.bindString(3, new Timestamp(createdAt + expires).toString()); 
            		update.bindString(4, key);
            		update.executeInsert();
            		update.close();
                } else {
                	// new row in table
                	SQLiteStatement insert = database
                            .compileStatement(
                            		"INSERT INTO string_buffer (url,content,created,validuntil) VALUES (?,?,?,?)");
                	insert.bindString(1, key);
                	insert.bindString(2, value);
                    // convert long into a timestamp
                	insert.bindString(3, new Timestamp(createdAt).toString());
                    // convert long into a timestamp
                	insert.bindString(4, new Timestamp(createdAt + expires).toString());
                    id = insert.executeInsert();
                    insert.close();
                }

                if (cursor != null ) cursor.close();
			} else {
				Log.e(this.tag, "key is null. Cannot write to database");
			}
		}
		
		return id;
	}
	
	/**
	 * Key normalisation and prefixing follow the same order as putContent so the two build
	 * identical keys.
	 */
	public final synchronized Cursor queryContent(String keyPrefix, String key) {
    	// escape key
    	key = VersionParser.normalize(key);
    	// prepend key prefix if there is one
    	if(keyPrefix != null && keyPrefix.trim().length() > 0) {
    		key = keyPrefix + key;
    	}
    	
    	database = this.getReadableDatabase();
    	
    	long now = Calendar.getInstance().getTime().getTime();
    	String[] params = new String[] { key, new Timestamp(now).toString() };
    	// Expiry is checked by comparing validuntil with the current time as Timestamp text, so
    	// expired rows are skipped rather than deleted.
    	Cursor cursor = database.rawQuery("SELECT content FROM string_buffer WHERE url = ? AND validuntil > ? LIMIT 1", params);
        
        return cursor;
    }
	
	@Override
	public final synchronized void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE string_buffer (url TEXT PRIMARY KEY, content TEXT,created DATETIME,validuntil DATETIME)");
        db.execSQL("CREATE TABLE image_buffer (url TEXT PRIMARY KEY, image BLOB,created DATETIME,validuntil DATETIME)");
        db.execSQL("CREATE TABLE variables (name TEXT, value TEXT,context TEXT, PRIMARY KEY (name, context))");
        db.execSQL("CREATE TABLE appStorage (key TEXT PRIMARY KEY, value TEXT,created DATETIME,validuntil DATETIME)");
	}

	@Override
	public final synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All tables are dropped and recreated on any version increase, so stored content,
        // variables and app storage are lost.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS string_buffer");
            db.execSQL("DROP TABLE IF EXISTS image_buffer");
            db.execSQL("DROP TABLE IF EXISTS variables");
            db.execSQL("DROP TABLE IF EXISTS appStorage");
            
            onCreate(db);
        }
	}
	
	/**
	 * Clear the Database
	 * @param clearVariables
	 */
	public final synchronized void clearAll(boolean clearVariables) {
		try {
			// Each statement goes through execSql, which opens and closes the database separately
			// for every step.
			this.execSql("DELETE FROM string_buffer");
			this.execSql("DELETE FROM image_buffer");
			this.execSql("DELETE FROM appStorage");

            // variables are only cleared on request
			if( clearVariables) {
				this.execSql("DELETE FROM variables");
			}
		} catch (SQLiteDiskIOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			// execSql has already closed the connection after each statement, so this only matters
			// when an exception left it open.
			if(database != null
				&& database.isOpen()) {
				database.close();
			}
		}
	}
	
	private synchronized void execSql(String sqlStatement) {
		if(sqlStatement != null) {
			database = this.getWritableDatabase();
			if(database != null) {
				database.execSQL(sqlStatement);
				database.close();
			}
		}
	}
	
	// *************************************
	// session variables methods
	// *************************************
	
	/**
	 *
	 * Writes a name and value with a given context to the variables store.
	 * If context is null it will be only valid in the current session.
	 */
	public final synchronized long putVariable(String name, String value, String context) {
		// Returns the row id of a new insert, and 0 for an update, a null name or value, or a
		// caught error.
		long id = 0;
		
		if(name != null && value != null) {
			try {
				// a null context is stored as "null" because context is part of the primary key
				database = this.getWritableDatabase();
				Cursor cursor = database.rawQuery(
						"SELECT value FROM variables WHERE name = ? AND context = ? ",
						new String[] { name, context != null ? context : "null" });
				if (cursor.getCount() != 0) {
					cursor.close();
					
					// replace row in table
					SQLiteStatement update = database
                            .compileStatement(
                            		"UPDATE variables SET value = ? WHERE context = ? AND name = ?");
					update.bindString(1, value);
					// only the row of this context; a null context is stored as "null"
					if(context != null) {
						update.bindString(2, context);
					} else {
						update.bindString(2, "null");
					}
					update.bindString(3, name);
					update.executeInsert();
					update.close();
				} else {
					cursor.close();
					
					// new row in table
                	SQLiteStatement insert = database
                            .compileStatement(
                            		"INSERT INTO variables (name,value,context) VALUES (?,?,?)");
					insert.bindString(1, name);
					insert.bindString(2, value);
					// a null context would break the primary key
					if(context != null) {
						insert.bindString(3, context);
					} else {
						insert.bindString(3, "null");
					}
					id = insert.executeInsert();
					insert.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}

    /**
     *
     * delete variable with key
     */
    public final synchronized void deleteVariable(String key) {
    	// Deletes the name in every context, because the statement filters on name only.
    	try {
			database = this.getWritableDatabase();
			SQLiteStatement delete = database.compileStatement("DELETE FROM variables WHERE name = ? ");
			if(delete != null) {
				delete.bindString(1, key);
				delete.executeUpdateDelete();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if(database != null
				&& database.isOpen()) {
				database.close();
			}
		}
	}
    
    /**
     * 
     * Compile the list of variables that are set in the current session
     */
    public final synchronized HashMap<String, String> getAllVariables() {
    	// Reads the rows whose context is the literal "null", which is how putVariable stores a
    	// variable written without a context.
    	return this.readVariables("null");
    }
    
    private synchronized Cursor queryVariables(String context) {
		Cursor cursor = null;

		database = this.getReadableDatabase();
        if (database != null) {
            // A null context returns every variable across all contexts.
            if (context != null) {
        		String[] param = new String[]{ context };
           			cursor = database.rawQuery("SELECT name, value FROM variables WHERE context = ? ", param);
            } else {
        		cursor = database.rawQuery("SELECT name, value FROM variables", null);
        	}
        }
    
        return cursor;
    }
    
    public final synchronized String getVariable(String name, String context) {
    	String result = null;
    	this.database = this.getReadableDatabase();
    	// A null context returns null without a query; to read a session variable pass the string
    	// "null" instead.
    	if (this.database != null 
    			&& name != null 
    			&& context != null) {
    		String[] param = new String[]{ name, context };
    		Cursor cursor = database.rawQuery("SELECT value FROM variables WHERE name = ? AND context = ? ", param);
    		if (cursor != null
    				&& cursor.getCount() == 1 
    				&& cursor.moveToFirst()) {
    			result = cursor.getString(0);
    		} else {
    			Log.w(this.tag, "cannot find variable for key : " + name + " and context: " + context);
    		} 
    		if (cursor != null) {
    			cursor.close();
    		}
    	}

    	return result;
    }
    
    private synchronized HashMap<String, String> readVariables(String context) {
    	HashMap<String, String> map = new HashMap<String, String>();

		Cursor cursor = this.queryVariables(context);
        if (cursor != null) {
            while (cursor.moveToNext() ) {
                // Duplicate names from different contexts collapse to one map entry, the last row
                // read winning.
                map.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }

    	return map;
    }
    
    /**
     * Walks through all stored variables without producing output.
     */
    public final synchronized void logVariables() {
    	database = this.getReadableDatabase();
		if (database != null) {
            Cursor cursor = database.rawQuery("SELECT * FROM variables", new String[]{});
            if (cursor != null) {
                while (cursor.moveToNext() ) {
                	String thisName = cursor.getString(0);
                	String thisValue = cursor.getString(1);
                	String thisContext = cursor.getString(2);
                }
                cursor.close();
            }
        }
    }
    
    
	// *************************************
	// app storage methods
	// *************************************

	// entries with an expiry of 0 never expire
	private synchronized Cursor queryAppStorage(String key) {

		database = this.getReadableDatabase();


		long now = Calendar.getInstance().getTime().getTime();
		String[] params = null;
		params = new String[] { key, new Timestamp(now).toString() };
		// Uses SELECT *, so columns follow the table order: key, value, created, validuntil. An
		// expiry stored as 0 matches through the OR clause and never expires.
		Cursor cursor = database.rawQuery("SELECT * FROM appStorage WHERE key = ? AND (validuntil > ? OR validuntil = 0) LIMIT 1", params);

		return cursor;
	}

	/**
	 * Always returns a three-element array in the order id, age in seconds, parsed JSON object;
	 * the age and object stay null when no unexpired row exists.
	 */
	public final JSONArray getAppStorage(String key, String id) {
		JSONArray values = new JSONArray();
		JSONObject result = null;
		String cachedDate = null;

		Cursor cursor = this.queryAppStorage(key);

		// the query is limited to one row, so count is 1 or 0
		int count = cursor.getCount();
		if (count == 1 && cursor.moveToFirst()) {
			// this gives the value column
			String jsonString = cursor.getString(1);
			// this gives the date of the created field
			cachedDate = cursor.getString(2);
			// Replaces the stored creation time with how many whole seconds have passed since it.
			cachedDate = secondsSince(cachedDate);
			try {
				result = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.w(this.tag, "Cannot find content for the key : " + key);
		}
		cursor.close();

		values.put(id);
		values.put(cachedDate);
		values.put(result);

		return values;
	}

	private static String secondsSince(String cachedDate) {

		Date date = null;

		try {
			// parse reads only the leading date and time, so the fractional seconds that
			// Timestamp.toString adds after them are ignored.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(cachedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long cacheTime = date.getTime();

		Date now = new Date();

		long currentTime = now.getTime();

		long differenceInMillis = currentTime - cacheTime;

		// Integer division truncates; for example, a difference of 90500 milliseconds gives "90".
		String seconds = String.valueOf(differenceInMillis / 1000);

		return seconds;
	}

	/**
	 *
	 * Stores a key/value pair in the app storage.
	 * An expiry of 0 means the entry never expires.
	 *
	 */
	public final synchronized long putAppStorage(String key, String value, long expires) {
		long id = 0;

		if(key != null && value != null) {
			try {
				database = this.getWritableDatabase();

				// use the current timestamp
				long createdAt = Calendar.getInstance().getTime().getTime();

				Cursor cursor = database.rawQuery(
						"SELECT value FROM appStorage WHERE key = ? ", new String[] { key });
				if (cursor.getCount() != 0) {
					// replace row in table
					cursor.close();
					SQLiteStatement update = database
							.compileStatement(
									"UPDATE appStorage SET value = ?,created = ?,validuntil = ? WHERE key = ?");
					update.bindString(1, value);
					// convert long into a timestamp
					update.bindString(2, new Timestamp(createdAt).toString());
					// Storing "0" marks the entry as permanent; queryAppStorage's validuntil = 0
					// clause matches it.
					if(expires == 0) {
						update.bindString(3, "0");
					}else{
						update.bindString(3, new Timestamp(createdAt + expires).toString());
					}
					update.bindString(4, key);
					update.executeInsert();
					update.close();
				} else {
					cursor.close();

					// new row in table
					SQLiteStatement insert = database
							.compileStatement(
									"INSERT INTO appStorage (key,value,created,validuntil) VALUES (?,?,?,?)");
					insert.bindString(1, key);
					insert.bindString(2, value);
					// convert long into a timestamp
					insert.bindString(3, new Timestamp(createdAt).toString());
					if(expires == 0) {
						insert.bindString(4, "0");
					}else{
						insert.bindString(4, new Timestamp(createdAt + expires).toString());
					}
					id = insert.executeInsert();
					insert.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}

}
