/*
 * Keeps products in PRODUCT_TABLE, where the favorite column holds 1 or 0 and one product_id may
 * occupy more than one row. insert writes a new row stamped with the current time, skipping it
 * only when a favorite is requested for a product that already has a favorite row. getAll,
 * getFavProducts and getByProductId turn rows back into Product objects using one shared column
 * order. deleteFavProduct clears a favorite by reading the product, deleting all its rows and
 * inserting it again as a non-favorite. A static instance comes from getInstance, and the database
 * is fetched from DatabaseHelper on each call.
 */
package com.branetix.biggleapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetix.biggleapp.model.Product;
import com.branetix.biggleapp.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductDao {
    /**
     * Set by the first getInstance call; the public constructor still allows separate instances.
     */
    public static ProductDao productDao = null;
    private Context context;

    public ProductDao(Context context) {
        this.context = context;
    }

    /**
     * Once the field is set, the context passed here is ignored and the first instance is
     * returned.
     */
    public static ProductDao getInstance(Context context) {

        if (productDao == null) {
            productDao = new ProductDao(context);
        }
        return productDao;
    }


    /**
     * isFav alone decides the favorite column, 1 for true and 0 for false; no favorite value is
     * read from the Product. With isFav false a row is always added, so two such calls leave two
     * non-favorite rows for one product_id.
     */
    public void insert(Product product, boolean isFav) {
        // A product already stored as favorite is not added again as favorite
        if (isFavoriteExist(product.getProductId()) && isFav) {
            // Example: with a favorite row for product 7 already stored, insert(p7, true) stops
            // here, while insert(p7, false) still adds a row. isFavoriteExist runs its query even
            // when isFav is false, because it is the left operand.
            return;
        }
        // Gets the data repository in write mode
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // The stamp is the current time as Date.toString text, not a value from the product, so
        // every insert, including the one inside deleteFavProduct, refreshes it.
        values.put("modified_date", new Date().toString());
        values.put("status", product.getStatus());
        values.put("product_id", product.getProductId());
        values.put("brand", product.getBrand());
        values.put("category", product.getCategory());
        values.put("code", product.getCode());
        values.put("description", product.getDescription());
        values.put("merchant_product_id", product.getMerchantProductId());
        values.put("name", product.getName());
        // price, discount_price and biggle_discount are stored as they come from the getters and
        // are read back as text; quantity is read back as an int.
        values.put("price", product.getPrice());
        values.put("discount_price", product.getDiscountPrice());
        values.put("quantity", product.getQuantity());
        values.put("url", product.getUrl());
        values.put("weight", product.getWeight());
        values.put("merchant_name", product.getMerchantName());
        values.put("merchant_id", product.getMerchantId());
        values.put("merchant_category", product.getMerchantCategory());
        values.put("biggle_discount", product.getBiggleDiscount());
        if (isFav) {
            values.put("favorite", 1);
        } else {
            values.put("favorite", 0);
        }
        // image_1 to image_10 are written in order and read back into the matching positions of
        // the Product constructor.
        values.put("image_1", product.getImage1());
        values.put("image_2", product.getImage2());
        values.put("image_3", product.getImage3());
        values.put("image_4", product.getImage4());
        values.put("image_5", product.getImage5());

        // insert sets neither promo_type nor promo_base, although all three readers pass those two
        // columns to the Product constructor.
        values.put("image_6", product.getImage6());
        values.put("image_7", product.getImage7());
        values.put("image_8", product.getImage8());
        values.put("image_9", product.getImage9());
        values.put("image_10", product.getImage10());

        // Insert the new row
        db.insert("PRODUCT_TABLE", null, values);
    }

    /**
     * Returns every row, favorites and non-favorites alike, or an empty list.
     */
    public List<Product> getAll() {

        // With no WHERE clause, duplicate product_id rows each come back as separate products,
        // each with its own id.
        List<Product> items = new ArrayList<Product>();
        String selectQuery = "SELECT  * FROM PRODUCT_TABLE";
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                // The argument order is shared with getByProductId and getFavProducts; id,
                // quantity and favorite are the only columns read as int, so a change to the
                // Product constructor means editing all three readers.
                items.add(new Product(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("modified_date")),
                        c.getString(c.getColumnIndex("status")),
                        c.getString(c.getColumnIndex("product_id")),
                        c.getString(c.getColumnIndex("brand")),
                        c.getString(c.getColumnIndex("category")),
                        c.getString(c.getColumnIndex("code")),
                        c.getString(c.getColumnIndex("description")),
                        c.getString(c.getColumnIndex("merchant_product_id")),
                        c.getString(c.getColumnIndex("name")),
                        c.getString(c.getColumnIndex("price")),
                        c.getString(c.getColumnIndex("discount_price")),
                        c.getInt(c.getColumnIndex("quantity")),
                        c.getString(c.getColumnIndex("url")),
                        c.getString(c.getColumnIndex("weight")),
                        c.getString(c.getColumnIndex("merchant_name")),
                        c.getString(c.getColumnIndex("merchant_id")),
                        c.getString(c.getColumnIndex("merchant_category")),
                        c.getString(c.getColumnIndex("biggle_discount")),
                        c.getInt(c.getColumnIndex("favorite")),
                        c.getString(c.getColumnIndex("image_1")),
                        c.getString(c.getColumnIndex("image_2")),
                        c.getString(c.getColumnIndex("image_3")),
                        c.getString(c.getColumnIndex("image_4")),
                        c.getString(c.getColumnIndex("image_5")),
                        c.getString(c.getColumnIndex("image_6")),
                        c.getString(c.getColumnIndex("image_7")),
                        c.getString(c.getColumnIndex("image_8")),
                        c.getString(c.getColumnIndex("image_9")),
                        c.getString(c.getColumnIndex("image_10")),
                        c.getString(c.getColumnIndex("promo_type")),
                        c.getString(c.getColumnIndex("promo_base"))
                ));
            } while (c.moveToNext());
        }
        // Closed after the loop; an empty table skips the loop because moveToFirst is false.
        c.close();
        return items;
    }

    /**
     * Removes every row with this product_id, favorite or not, then adds back one non-favorite row
     * built from the first row read. Example: two rows for product 7, one with favorite 1 and one
     * with favorite 0, become a single row with favorite 0, a new id and the current
     * modified_date.
     */
    public void deleteFavProduct(String productId) {
        // The read must come before the delete because the re-insert needs the row's data; if no
        // row has the id, this call throws and nothing is deleted.
        Product product = getByProductId(productId);
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.delete("PRODUCT_TABLE", "product_id = ?", new String[]{String.valueOf(productId)});
        // With isFav false the favorite guard in insert cannot stop the write, so the row is
        // always added back.
        insert(product, false);
    }

    public void closeConnection() {
        // Calls closeDB on the same DatabaseHelper instance that every other method here uses.
        DatabaseHelper.getInstance(context).closeDB();
    }

    /**
     * Reads the first row the database returns for the id; with duplicates which row comes first
     * is not fixed. When none matches, reading the columns throws.
     */
    public Product getByProductId(String productId) {
        String selectQuery = "SELECT  * FROM PRODUCT_TABLE WHERE product_id = ?";
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{productId});
        if (c != null) {
            // The result of moveToFirst is not checked, so with no matching row the cursor is
            // still before the first row when the column reads below run.
            c.moveToFirst();
        }
        // Only the cursor's current row is converted; any further rows with the same product_id
        // stay unread and are dropped when the cursor closes.
        Product product = new Product(
                c.getInt(c.getColumnIndex("id")),
                c.getString(c.getColumnIndex("modified_date")),
                c.getString(c.getColumnIndex("status")),
                c.getString(c.getColumnIndex("product_id")),
                c.getString(c.getColumnIndex("brand")),
                c.getString(c.getColumnIndex("category")),
                c.getString(c.getColumnIndex("code")),
                c.getString(c.getColumnIndex("description")),
                c.getString(c.getColumnIndex("merchant_product_id")),
                c.getString(c.getColumnIndex("name")),
                c.getString(c.getColumnIndex("price")),
                c.getString(c.getColumnIndex("discount_price")),
                c.getInt(c.getColumnIndex("quantity")),
                c.getString(c.getColumnIndex("url")),
                c.getString(c.getColumnIndex("weight")),
                c.getString(c.getColumnIndex("merchant_name")),
                c.getString(c.getColumnIndex("merchant_id")),
                c.getString(c.getColumnIndex("merchant_category")),
                c.getString(c.getColumnIndex("biggle_discount")),
                c.getInt(c.getColumnIndex("favorite")),
                c.getString(c.getColumnIndex("image_1")),
                c.getString(c.getColumnIndex("image_2")),
                c.getString(c.getColumnIndex("image_3")),
                c.getString(c.getColumnIndex("image_4")),
                c.getString(c.getColumnIndex("image_5")),
                c.getString(c.getColumnIndex("image_6")),
                c.getString(c.getColumnIndex("image_7")),
                c.getString(c.getColumnIndex("image_8")),
                c.getString(c.getColumnIndex("image_9")),
                c.getString(c.getColumnIndex("image_10")),
                c.getString(c.getColumnIndex("promo_type")),
                c.getString(c.getColumnIndex("promo_base"))
        );
        // Reached only when a row was read; a failure in the reads above leaves this line unrun.
        c.close();
        return product;
    }

    /**
     * Only rows with favorite equal to 1; an empty list when there are none.
     */
    public List<Product> getFavProducts() {
        List<Product> items = new ArrayList<Product>();
        // Rows with favorite 0, written by insert with isFav false or by deleteFavProduct, are
        // left out.
        String selectQuery = "SELECT  * FROM PRODUCT_TABLE WHERE favorite = 1";
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                // Uses the same column-to-argument order as getAll and getByProductId.
                items.add(new Product(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("modified_date")),
                        c.getString(c.getColumnIndex("status")),
                        c.getString(c.getColumnIndex("product_id")),
                        c.getString(c.getColumnIndex("brand")),
                        c.getString(c.getColumnIndex("category")),
                        c.getString(c.getColumnIndex("code")),
                        c.getString(c.getColumnIndex("description")),
                        c.getString(c.getColumnIndex("merchant_product_id")),
                        c.getString(c.getColumnIndex("name")),
                        c.getString(c.getColumnIndex("price")),
                        c.getString(c.getColumnIndex("discount_price")),
                        c.getInt(c.getColumnIndex("quantity")),
                        c.getString(c.getColumnIndex("url")),
                        c.getString(c.getColumnIndex("weight")),
                        c.getString(c.getColumnIndex("merchant_name")),
                        c.getString(c.getColumnIndex("merchant_id")),
                        c.getString(c.getColumnIndex("merchant_category")),
                        c.getString(c.getColumnIndex("biggle_discount")),
                        c.getInt(c.getColumnIndex("favorite")),
                        c.getString(c.getColumnIndex("image_1")),
                        c.getString(c.getColumnIndex("image_2")),
                        c.getString(c.getColumnIndex("image_3")),
                        c.getString(c.getColumnIndex("image_4")),
                        c.getString(c.getColumnIndex("image_5")),
                        c.getString(c.getColumnIndex("image_6")),
                        c.getString(c.getColumnIndex("image_7")),
                        c.getString(c.getColumnIndex("image_8")),
                        c.getString(c.getColumnIndex("image_9")),
                        c.getString(c.getColumnIndex("image_10")),
                        c.getString(c.getColumnIndex("promo_type")),
                        c.getString(c.getColumnIndex("promo_base"))
                ));
            } while (c.moveToNext());
        }
        // Closed after the loop, so an empty result returns the fresh empty list.
        c.close();
        return items;
    }

    public boolean isFavoriteExist(String productId) {
        // insert calls this to decide whether a favorite request is skipped; non-favorite rows for
        // the same id do not count.
        String Query = "SELECT  * FROM PRODUCT_TABLE WHERE product_id = ? and favorite = 1";
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();

        Cursor cursor = db.rawQuery(Query, new String[]{productId});
        // getCount counts all matching rows, but only zero versus more than zero is used; one row
        // or several duplicates both give true.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }
}
