package cn.tormerio.apn.client;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The messages sent through the push client, in SQLite. Status 0: stored, 1: acknowledged by the
 * server, 2: sent and waiting for the acknowledgement, 3: failed. init(Context) opens it; the
 * service does so when it is created.
 */
public class MessageDB extends SQLiteOpenHelper {

	private static MessageDB instance;
	private final Context context;

	private MessageDB(Context context) {
		super(context, "apn_message.db", null, 1);
		this.context = context;
	}

	public static synchronized void init(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new MessageDB(context.getApplicationContext());
		}
	}

	public static synchronized MessageDB getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, receiver TEXT, body TEXT,"
				+ " status INTEGER, stanza_id TEXT, send_date INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores a message with status 0 and returns its id. */
	public long addMessage(String receiver, String body, long sendDate) {
		ContentValues values = new ContentValues();
		values.put("receiver", receiver);
		values.put("body", body);
		values.put("status", 0);
		values.put("send_date", sendDate);
		return getWritableDatabase().insert("message", null, values);
	}

	/** The messages sent and not yet acknowledged (status 2). */
	public NotificationMessage[] getAllWaitingSendMsg() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id, send_date FROM message WHERE status = ?",
				new String[] { "2" });
		try {
			NotificationMessage[] messages = new NotificationMessage[cursor.getCount()];
			for (int i = 0; cursor.moveToNext(); i++) {
				messages[i] = new NotificationMessage(cursor.getLong(0), cursor.getLong(1));
			}
			return messages;
		} finally {
			cursor.close();
		}
	}

	/** The status of the message, or -1 when there is none with this id. */
	public int getMessageStatusById(long id) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT status FROM message WHERE id = ?",
				new String[] { String.valueOf(id) });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}

	public void setMessageStatusById(long id, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		update(values, "id", String.valueOf(id));
	}

	public void setMessageStanzaIdById(long id, String stanzaId) {
		ContentValues values = new ContentValues();
		values.put("stanza_id", stanzaId);
		update(values, "id", String.valueOf(id));
	}

	public void setMessageStatusByStanzaId(String stanzaId, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		update(values, "stanza_id", stanzaId);
	}

	private void update(ContentValues values, String keyColumn, String key) {
		getWritableDatabase().update("message", values, keyColumn + " = ?", new String[] { key });
	}
}
