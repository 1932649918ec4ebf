/*
 * Wraps a SQLite database shipped in the app's assets. createDatabase copies that file into the
 * app's database folder when it cannot be opened there, and the query methods then read and write
 * three tables: tb_key_search, tbfavorites and tbKaraOfflline. Rows are mapped to and from
 * RecordInfoBean fields, by column position when reading and by column name when writing. Every
 * read method closes its cursor and the database before returning; the write methods do not close
 * the database. Callers create an instance, call createDatabase, run their queries and call close.
 */
package com.fenberen.karaoke.pro.asyntask;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import unnamed.AppLog;
import unnamed.RecordInfoBean;

@SuppressLint("SdCardPath")
public class DatabaseAssets extends SQLiteOpenHelper {

	/**
	 * Ends with "/", so DB_PATH + DB_NAME is the full file path.
	 */
	private static String DB_PATH;

	private String DB_NAME;

	/**
	 * Set only by openDatabase as a read-only handle; the query methods use their own handle from
	 * the helper.
	 */
	SQLiteDatabase db;
	Context mContext;
	/**
	 * Passed to the helper; onUpgrade is empty, so a version change alters nothing.
	 */
	private static final int DB_VERSION = 3;

	public DatabaseAssets(Context context, String databaseName) {
		super(context, databaseName, null, DB_VERSION);
		this.mContext = context;
		this.DB_NAME = databaseName;
		// DB_PATH is static but set by every constructor. It is the folder the helper itself opens
		// (getDatabasePath), so the copied file is the one queried.
		this.DB_PATH = mContext.getDatabasePath(databaseName).getParent() + "/";
	}

	/**
	 * Opens the copied file read-only into db; the file must already exist, so createDatabase
	 * comes first.
	 */
	public void openDatabase() {
		String dbPath = DB_PATH + DB_NAME;
		db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public void close() {
		if (db != null) {
			db.close();
		}
		super.close();
	}

	/**
	 * Tests for the file by trying a read-only open; a SQLException means the file is missing or
	 * cannot be opened, so the result is false. A handle that opens is closed at once.
	 */
	private boolean checkDatabase() {

		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		} catch (SQLException e) {
			// database does't exist yet.
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return ((checkDB == null) ? false : true);
	}

	/**
	 * Streams the asset named DB_NAME over the file at DB_PATH + DB_NAME in 1024-byte chunks,
	 * replacing what was there.
	 */
	private void copyDatabase() throws IOException {

		InputStream myInput = mContext.getAssets().open(DB_NAME);

		String outFileName = DB_PATH + DB_NAME;

		OutputStream myOutput = new FileOutputStream(outFileName);

		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Copies the asset only when checkDatabase fails, so later calls keep the tables' saved rows.
	 */
	public void createDatabase() {

		boolean dbExist = checkDatabase();
		if (!dbExist) {
			// Opening through the helper first creates the database folder and an empty file, so
			// the FileOutputStream in copyDatabase has a folder to write into; the copy then
			// replaces that file.
			SQLiteDatabase db = this.getReadableDatabase();
			db.close();

			try {
				copyDatabase();
			} catch (IOException e) {
				e.printStackTrace();
				// Thrown as an Error, which catch (Exception) blocks such as those in
				// AsyntaskDownload do not catch.
				throw new Error("Error copy database");
			}
		}

	}

	/**
	 * Returns column 1 of every tb_key_search row in query order; an empty table gives an empty
	 * list.
	 */
	public ArrayList<String> getSearchKeywords() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM tb_key_search " , null);
		if (cursor.moveToFirst()) {
			do {
				list.add(cursor.getString(1));

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Returns false only if the insert throws.
	 */
	public Boolean insertSearchKeyword(String keysearch) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("keysearch", keysearch);
			db.insert("tb_key_search", null, values);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Column 4 fills both the fourth and the tenth field, and the fifth field is always "N/A".
	 */
	public ArrayList<RecordInfoBean> getAllFavorites() {

		ArrayList<RecordInfoBean> list = new ArrayList<RecordInfoBean>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM tbfavorites", null);
		if (cursor.moveToFirst()) {
			do {
				RecordInfoBean record = new RecordInfoBean();
				record.setFirst(cursor.getString(1));
				record.setSecond(cursor.getString(2));
				record.setThird(cursor.getString(3));
				record.setFourth(cursor.getString(4));
				record.setFifth("N/A");
				record.setTenth(cursor.getString(4));
				record.setNinth(cursor.getString(5));
				list.add(record);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * The tenth field goes to uploader and the ninth to created.
	 */
	public Boolean insertFavorite(RecordInfoBean mKara) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("idKara", mKara.getFirst());
			values.put("nameSong", mKara.getSecond());
			values.put("author", mKara.getThird());
			values.put("uploader", mKara.getTenth());
			values.put("created", mKara.getNinth());
			db.insert("tbfavorites", null, values);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Deletes every row with this id; true when at least one row was removed.
	 */
	public Boolean deleteFavorite(RecordInfoBean mRecord) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean result = db.delete("tbfavorites", "idKara=?", new String[] { String.valueOf(mRecord.getFirst()) }) > 0;
		return result;
	}

	/**
	 * True when at least one row has this id; the loop only sets the flag.
	 */
	public Boolean checkFavorite(RecordInfoBean mRecord) {
		boolean flag = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM tbfavorites where idKara=?", new String[] { String.valueOf(mRecord.getFirst()) });
		if (cursor.moveToFirst()) {
			do {
				flag = true;

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return flag;
	}

	/**
	 * Column positions map to fields as follows: 1 first, 2 fifth, 3 sixth, 4 second, 5 third, 6
	 * fourth and tenth, 7 seventh, 8 ninth. searchDownloads and getDownloadById use the same
	 * mapping.
	 */
	public ArrayList<RecordInfoBean> getAllDownloads() {

		ArrayList<RecordInfoBean> list = new ArrayList<RecordInfoBean>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM tbKaraOfflline", null);
		if (cursor.moveToFirst()) {
			do {
				RecordInfoBean record = new RecordInfoBean();
				record.setFirst(cursor.getString(1));
				record.setSecond(cursor.getString(4));
				record.setThird(cursor.getString(5));
				record.setFourth(cursor.getString(6));
				record.setSeventh(cursor.getString(7));
				record.setSixth(cursor.getString(3));
				record.setFifth(cursor.getString(2));
				record.setTenth(cursor.getString(6));
				record.setNinth(cursor.getString(8));

				list.add(record);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Matches key anywhere in the view column, for example "abc" becomes "%abc%"; % and _ inside
	 * key act as LIKE wildcards.
	 */
	public ArrayList<RecordInfoBean> searchDownloads(String key) {

		ArrayList<RecordInfoBean> list = new ArrayList<RecordInfoBean>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM tbKaraOfflline WHERE view LIKE ?;", new String[] { "%" + key + "%" });
		if (cursor.moveToFirst()) {
			do {
				RecordInfoBean record = new RecordInfoBean();
				record.setFirst(cursor.getString(1));
				record.setSecond(cursor.getString(4));
				record.setThird(cursor.getString(5));
				record.setFourth(cursor.getString(6));
				record.setSeventh(cursor.getString(7));
				record.setSixth(cursor.getString(3));
				record.setFifth(cursor.getString(2));
				record.setTenth(cursor.getString(6));
				record.setNinth(cursor.getString(8));

				list.add(record);

				AppLog.d("name", "dfsd" + cursor.getString(4));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Returns an empty RecordInfoBean when no row matches; when several match, the last row's
	 * values remain.
	 */
	public RecordInfoBean getDownloadById(String idDownload) {

		RecordInfoBean mSong = new RecordInfoBean();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM tbKaraOfflline WHERE idKara =?;", new String[] { String.valueOf(idDownload) });
		if (cursor.moveToFirst()) {
			do {
				mSong.setFirst(cursor.getString(1));
				mSong.setSecond(cursor.getString(4));
				mSong.setThird(cursor.getString(5));
				mSong.setFourth(cursor.getString(6));
				mSong.setSeventh(cursor.getString(7));
				mSong.setSixth(cursor.getString(3));
				mSong.setFifth(cursor.getString(2));
				mSong.setTenth(cursor.getString(6));
				mSong.setNinth(cursor.getString(8));

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return mSong;
	}

	public Boolean deleteDownload(RecordInfoBean RecordStore) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean result = db.delete("tbKaraOfflline", "idKara=?", new String[] { String.valueOf(RecordStore.getFirst()) }) > 0;
		return result;
	}

	/**
	 * Writes the fifth field to view, the sixth to urlKara and the seventh to source, which
	 * getAllDownloads reads back into the same fields by position.
	 */
	public Boolean insertDownload(RecordInfoBean mKara) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("idKara", mKara.getFirst());
			values.put("nameSong", mKara.getSecond());
			values.put("author", mKara.getThird());
			values.put("uploader", mKara.getTenth());
			values.put("source", mKara.getSeventh());
			values.put("urlKara", mKara.getSixth());
			values.put("view", mKara.getFifth());
			values.put("created", mKara.getNinth());
			db.insert("tbKaraOfflline", null, values);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Same test as checkFavorite, on tbKaraOfflline.
	 */
	public Boolean checkDownload(RecordInfoBean mRecord) {
		boolean flag = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM tbKaraOfflline where idKara=?", new String[] { String.valueOf(mRecord.getFirst()) });
		if (cursor.moveToFirst()) {
			do {
				flag = true;

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return flag;
	}

	/**
	 * Empty because the schema comes from the copied asset.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
