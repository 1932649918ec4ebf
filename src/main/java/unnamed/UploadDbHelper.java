/*
 * Manages a SQLite database of uploaded items: table tb_uploads with text columns name, url, date
 * and size, seeded from the asset file of the same name. copyDatabaseIfNeeded copies the asset in
 * when the file does not open yet. isUploaded checks a name, getAllUploads reads every row into
 * HistoryItem objects in reverse order, and insertUpload adds one row. The two read methods close
 * the database they open; insertUpload leaves it open.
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UploadDbHelper extends SQLiteOpenHelper {

	private String databaseName;
	private static String databasesPath;
	Context context;
	SQLiteDatabase database;

	@SuppressLint("SdCardPath")
	public UploadDbHelper(Context context, String name) {
		super(context, name, null, 3);
		this.context = context;
		databaseName = name;
		// Static, so all instances share the last value set. The helper's own database
		// directory, so the copy lands in the file getReadableDatabase opens.
		databasesPath = this.context.getDatabasePath(name).getParent() + "/";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Same table as the asset. With write-ahead logging the file opened before the copy is
		// checkpointed over the copied asset on close, so the table must exist in it too.
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_uploads (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT, date TEXT, size TEXT)");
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
	 * A failed read-only open throws SQLException, caught here, so a missing file yields false and
	 * leads to the copy.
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
	 * Opening the readable database first creates the folder and runs onCreate on the empty file,
	 * so the asset copy has a place to land. An IOException from the copy is rethrown as an Error,
	 * so callers need no throws clause but a catch (Exception) will not stop it.
	 */
	public void copyDatabaseIfNeeded() {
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

	/**
	 * Returns true when at least one row has exactly this name; moveToLast fails only on an empty
	 * result, so the loop just confirms a match. String.valueOf turns a null name into the text
	 * "null", which then matches a row holding that text.
	 */
	public boolean isUploaded(String itemName) {
		boolean result = false;
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.rawQuery(
				"SELECT * FROM tb_uploads WHERE name = ?",
				new String[] { String.valueOf(itemName) });
		if (cursor.moveToLast()) {
			do {
				result = true;
			} while (cursor.moveToPrevious());
		}
		cursor.close();
		database.close();
		return result;
	}

	public ArrayList<HistoryItem> getAllUploads() {
		ArrayList<HistoryItem> data = new ArrayList<HistoryItem>();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT * FROM tb_uploads", null);
		if (cursor.moveToLast()) {
			do {
				HistoryItem item = new HistoryItem();
				// Indexes 1 to 4 follow the CREATE TABLE column order in onCreate, skipping id at
				// index 0.
				item.setName(cursor.getString(1));
				item.setUrl(cursor.getString(2));
				item.setDate(cursor.getString(3));
				item.setSize(cursor.getString(4));
				data.add(item);
				Logger.log("name:" + cursor.getString(1) + " and Url: " + cursor.getString(2), "date: " + cursor.getString(3) + " and Date: " + cursor.getString(4));
			} while (cursor.moveToPrevious());
		}
		cursor.close();
		database.close();
		return data;
	}

	public Boolean insertUpload(String name, String url, String date, String size) {
		SQLiteDatabase database = getWritableDatabase();
		Boolean result;
		try {
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("url", url);
			values.put("date", date);
			values.put("size", size);
			// insert returns -1 when the row cannot be written; that and any exception both give
			// false.
			result = database.insert("tb_uploads", null, values) != -1;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}
