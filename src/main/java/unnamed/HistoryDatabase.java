/*
 * Wraps a prebuilt SQLite file from the app's assets that holds a history table.
 * copyDatabaseIfNeeded must run first: if the file does not open, it lets the helper create an
 * empty file and then overwrites it with the asset. The other methods open the database through
 * the helper to read every row into RecordInfoBean items in reverse order, count rows, insert a
 * row stamped with the current time, or delete all rows. onCreate and onUpgrade do nothing, so the
 * schema comes only from the asset.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class HistoryDatabase extends SQLiteOpenHelper {
	private String databaseName;
	private static String databasesPath;
	Context context;
	SQLiteDatabase database;

	@SuppressLint("SdCardPath")
	public HistoryDatabase(Context context, String name) {
		super(context, name, null, 3);
		this.context = context;
		databaseName = name;
		// Static, so every instance shares the last value set. It is the folder the helper itself
		// opens (getDatabasePath), the same for all helpers of one package.
		databasesPath = this.context.getDatabasePath(name).getParent()
				+ "/";

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}

	/**
	 * A missing or unreadable file makes openDatabase throw SQLException, which is swallowed, so
	 * the result is false.
	 */
	private boolean databaseExists() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = databasesPath + databaseName;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLException e) {
		}

		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB == null ? false : true;
	}

	private void copyDatabaseFromAssets() throws IOException {
		AssetManager assetManager = context.getAssets();
		InputStream input = assetManager.open(databaseName);
		String outFileName = databasesPath + databaseName;

		OutputStream output = new FileOutputStream(outFileName);

		byte[] buffer = new byte[1024];
		int length;
		while ((length = input.read(buffer)) > 0) {
			output.write(buffer, 0, length);
		}

		output.flush();
		output.close();
		input.close();
	}

	/**
	 * getReadableDatabase first creates the databases folder and an empty file, which the
	 * FileOutputStream in copyDatabaseFromAssets needs in order to open its path. A failed copy
	 * becomes an Error, which ordinary catch (Exception) blocks do not catch.
	 */
	public void copyDatabaseIfNeeded() throws IOException {
		boolean isExisted = databaseExists();
		if (!isExisted) {
			SQLiteDatabase db = getReadableDatabase();
			db.close();
			try {
				copyDatabaseFromAssets();
			} catch (IOException e) {
				e.printStackTrace();
				throw new Error("Error copy database");
			}
		}
	}

	public ArrayList<RecordInfoBean> getAllHistory() {
		ArrayList<RecordInfoBean> data = new ArrayList<RecordInfoBean>();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT * FROM history", null);
		// Starts at the last row and steps backwards, so the list is in reverse of the query's
		// order; an empty table gives an empty list.
		if (cursor.moveToLast()) {
			do {
				RecordInfoBean item = new RecordInfoBean();
				item.setFirst(cursor.getString(1));
				item.setSecond(cursor.getString(2));
				// Column 4 must hold epoch milliseconds as text. For example, "x.mp3" with 0
				// becomes "x.mp3", a newline, then that instant in the device time zone as
				// "hh:mm:ss dd/MM/yyyy", using a 12-hour clock with no AM/PM.
				item.setThird(cursor.getString(3) + "\n" 
						+ formatDate(cursor.getString(4),
								"hh:mm:ss dd/MM/yyyy"));
				item.setNinth(cursor.getString(5));
				item.setEighth(cursor.getString(4));
				item.setFifth(cursor.getString(3));
				item.setTenth(cursor.getString(6));
				data.add(item);
			} while (cursor.moveToPrevious());
		}
		cursor.close();
		database.close();
		return data;
	}

	/**
	 * Long.parseLong throws NumberFormatException on null or non-digit text, and that propagates
	 * out of getAllHistory.
	 */
	private String formatDate(String time, String format) {
		long dateTime = Long.parseLong(time);
		return DateFormat.format(format, dateTime).toString();
	}

	/**
	 * Counts rows by fetching every id and reading the cursor size; the database is left open
	 * afterwards.
	 */
	public int getHistoryCount() {
		String countQuery = "SELECT  id FROM history";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public Boolean insertHistory(RecordInfoBean item) {
		SQLiteDatabase database = getWritableDatabase();
		Boolean result;
		try {
			ContentValues singer = new ContentValues();
			singer.put("idKara", item.getFirst());
			singer.put("namesong", item.getSecond());
			singer.put("author", item.getThird());
			singer.put("category", item.getNinth());
			singer.put("other", item.getTenth());
			// Stores the current time as a millisecond string, the same form formatDate parses
			// back.
			singer.put("datecreate", System.currentTimeMillis() + "");
			// insert returns -1 on a failed write, giving false; a thrown exception also gives
			// false instead of propagating.
			result = database.insert("history", null, singer) != -1;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public Boolean deleteAllHistory() {
		SQLiteDatabase database = getWritableDatabase();
		// The where clause "1" matches every row. The result is false when the table was already
		// empty.
		int i = database.delete("history", "1", null);
		return i > 0;
	}
}
