/*
 * Keeps one open helper for the application context; getInstance returns null until init has run.
 * Settings are strings looked up by name, and getAVPValue returns the caller's default when a name
 * has no row, including after deleteAVPKey.
 */
package cn.tormerio.apn.client;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push client's settings (XMPP_HOST, XMPP_PORT, XMPP_DOMAIN, XMPP_USERNAME, XMPP_PASSWORD) as
 * attribute-value pairs in SQLite. init(Context) opens it; the service does so when it is created.
 */
public class ProjectDB extends SQLiteOpenHelper {

	/**
	 * Shared helper; init and getInstance are both synchronized on the class, so they read and
	 * write it under one lock.
	 */
	private static ProjectDB instance;
	private final Context context;

	private ProjectDB(Context context) {
		super(context, "apn_project.db", null, 1);
		this.context = context;
	}

	public static synchronized void init(Context context) {
		// Comparing against the application context means that calling init from different
		// components of the same app keeps the existing helper.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ProjectDB(context.getApplicationContext());
		}
	}

	public static synchronized ProjectDB getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Making name the primary key is what lets setAVPValue replace a row in place rather than
		// add a second one.
		db.execSQL("CREATE TABLE avp (name TEXT PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public String getAVPValue(String key, String defaultValue) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM avp WHERE name = ?", new String[] { key });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : defaultValue;
		} finally {
			cursor.close();
		}
	}

	public void setAVPValue(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("name", key);
		values.put("value", value);
		// CONFLICT_REPLACE drops the old row with the same name before inserting, so setting
		// XMPP_PORT twice leaves one row holding the later value.
		getWritableDatabase().insertWithOnConflict("avp", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteAVPKey(String key) {
		getWritableDatabase().delete("avp", "name = ?", new String[] { key });
	}
}
