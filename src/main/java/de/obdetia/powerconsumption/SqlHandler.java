/*
 * Opens the app's SQLite database and runs raw SQL against it. When the database is first created,
 * it makes the PHONE_CONTACTS table with an autoincrement slno key and text name and phone
 * columns. The writable handle is opened once in the constructor and reused. executeQuery runs
 * statements without results, and selectQuery returns a Cursor for the caller to read.
 */
package de.obdetia.powerconsumption;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlHandler {

	public static final String DATABASE_NAME = "MY_DATABASE";
	public static final int DATABASE_VERSION = 1;

	SQLiteDatabase sqlDatabase;

	public SqlHandler(Context context) {
		// The database file stays on the device, so readings survive a restart; the table is
		// created on first use.
		SQLiteOpenHelper dbHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE PHONE_CONTACTS(slno integer primary key autoincrement,"
						+ " name text, phone text)");
			}

			// Does nothing, so raising DATABASE_VERSION leaves the existing table as it is.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		sqlDatabase = dbHelper.getWritableDatabase();
	}

	public void executeQuery(String query) {
		sqlDatabase.execSQL(query);
	}

	public Cursor selectQuery(String query) {
		return sqlDatabase.rawQuery(query, null);
	}
}
