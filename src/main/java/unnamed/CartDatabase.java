/*
 * Stores Cart lines as rows of one SQLite table through SQLiteOpenHelper. Each method opens the
 * database, does a single query, insert, update or delete, and closes the helper in finally, so no
 * connection stays open between calls. Rows are found by idProduct, not by the autoincrement id.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The shop cart kept on the device (data_market.sqlite, table tb_cart, created here), one row per
 * product in the cart.
 */
public class CartDatabase extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CART = "tb_cart";

    public CartDatabase(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: getAllCarts reads by position 1 to 6, so any new column must go
        // last or every read shifts.
        db.execSQL("CREATE TABLE " + TABLE_CART + " (id INTEGER PRIMARY KEY AUTOINCREMENT, idProduct INTEGER, "
                + "name TEXT, price INTEGER, priceOriginal INTEGER, image TEXT, quantity INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Creates the file and the table on first use; every call below opens and closes it. */
    public void openDatabase() {
        getWritableDatabase();
        close();
    }

    private ContentValues values(Cart cart) {
        ContentValues values = new ContentValues();
        values.put("idProduct", cart.getProductId());
        values.put("name", cart.getName());
        values.put("price", cart.getPrice());
        values.put("priceOriginal", cart.getOriginalPrice());
        values.put("image", cart.getImage());
        values.put("quantity", cart.getQuantity());
        return values;
    }

    public ArrayList<Cart> getAllCarts() {
        ArrayList<Cart> carts = new ArrayList<Cart>();
        try {
            // Ordering by the autoincrement id returns lines in the order they were inserted.
            Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_CART + " ORDER BY id", null);
            while (cursor.moveToNext()) {
                // Column 0, the row id, is skipped; 1 to 6 follow the order of the CREATE
                // statement.
                carts.add(new Cart(cursor.getInt(1), cursor.getString(2), cursor.getLong(3), cursor.getLong(4),
                        cursor.getString(5), cursor.getInt(6)));
            }
            cursor.close();
        } finally {
            close();
        }
        return carts;
    }

    public boolean insertCart(Cart cart) {
        try {
            // insert returns -1 on failure. No check is made for a row that already has this
            // product, so a second insert adds a second row with the same idProduct.
            return getWritableDatabase().insert(TABLE_CART, null, values(cart)) != -1;
        } finally {
            close();
        }
    }

    /** Writes the quantity and prices of the product's line. */
    public boolean updateCart(Cart cart) {
        try {
            // All columns are rewritten, name and image included, on every row with this product
            // id; the result is true when at least one row changed.
            return getWritableDatabase().update(TABLE_CART, values(cart), "idProduct = ?",
                    new String[]{String.valueOf(cart.getProductId())}) > 0;
        } finally {
            close();
        }
    }

    public boolean deleteCart(Cart cart) {
        try {
            // Removes every row with this product id; false when there was none.
            return getWritableDatabase().delete(TABLE_CART, "idProduct = ?",
                    new String[]{String.valueOf(cart.getProductId())}) > 0;
        } finally {
            close();
        }
    }

    public void deleteAllCarts() {
        try {
            // A null where clause deletes every row.
            getWritableDatabase().delete(TABLE_CART, null, null);
        } finally {
            close();
        }
    }
}
