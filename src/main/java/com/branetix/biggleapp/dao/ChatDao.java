/*
 * Stores chat messages in CHAT_NEW_TABLE, one row per message, tagged with a group_id. insert
 * flattens a ChatItem into named columns, getByGroupId rebuilds ChatItem objects from those
 * columns plus the table's id, and delete removes one group's rows. A single instance is shared
 * through a static field, and each method asks DatabaseHelper for the database on every call
 * instead of keeping it, so closeConnection acts on the same helper those methods use.
 */
package com.branetix.biggleapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetix.biggleapp.model.ChatItem;
import com.branetix.biggleapp.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatDao {
    /**
     * Holds the instance built by the first getInstance call; the constructor is public, so other
     * instances can still be created beside it.
     */
    public static ChatDao chatDao = null;
    private Context context;

    public ChatDao(Context context) {
        this.context = context;
    }

    /**
     * Builds the instance only while the field is null; after that the context argument is ignored
     * and the instance made with the first context is returned.
     */
    public static ChatDao getInstance(Context context) {

        if (chatDao == null) {
            chatDao = new ChatDao(context);
        }
        return chatDao;
    }


    public void insert(ChatItem chatItem) {
        // Gets the data repository in write mode
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // The modified_date column is filled from the item's created date, and getByGroupId passes
        // it back as the second constructor argument.
        values.put("modified_date", chatItem.getCreatedDate());
        values.put("status", chatItem.getStatus());
        values.put("group_id", chatItem.getGroupId());
        values.put("message", chatItem.getMessage());
        values.put("msg_type", chatItem.getMessageType());
        values.put("msg_from", chatItem.getMessageFrom());
        values.put("user_type", chatItem.getUserType());
        values.put("product_id", chatItem.getProductId());
        values.put("product_name", chatItem.getProductName());
        values.put("product_price", chatItem.getProductPrice());
        values.put("product_biggleprice", chatItem.getProductBigglePrice());
        values.put("image_url", chatItem.getProductImage());
        // Insert the new row
        db.insert("CHAT_NEW_TABLE", null, values);
    }

    /**
     * Returns every message of the group in the order the database yields rows; an unknown group
     * gives an empty list.
     */
    public List<ChatItem> getByGroupId(String groupId) {

        List<ChatItem> items = new ArrayList<ChatItem>();
        // The group id is bound as a parameter, so its text is not spliced into the SQL.
        String selectQuery = "SELECT  * FROM CHAT_NEW_TABLE WHERE group_id = ?";
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{groupId});
        // moveToFirst is false on an empty result, which skips the loop and returns the empty
        // list.
        if (c.moveToFirst()) {
            do {
                items.add(new ChatItem(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("modified_date")),
                        c.getString(c.getColumnIndex("status")),
                        c.getString(c.getColumnIndex("group_id")),
                        c.getString(c.getColumnIndex("message")),
                        c.getString(c.getColumnIndex("msg_type")),
                        c.getString(c.getColumnIndex("msg_from")),
                        c.getString(c.getColumnIndex("user_type")),
                        c.getString(c.getColumnIndex("product_id")),
                        c.getString(c.getColumnIndex("product_name")),
                        c.getString(c.getColumnIndex("product_price")),
                        c.getString(c.getColumnIndex("product_biggleprice")),
                        c.getString(c.getColumnIndex("image_url"))
                ));
            } while (c.moveToNext());
        }
        // The cursor is closed only after every row has been copied into a ChatItem.
        c.close();
        return items;
    }

    /**
     * Deletes the stored messages of the group from CHAT_NEW_TABLE.
     */
    public void delete(String groupId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // String.valueOf turns a null groupId into the text null, so a null argument deletes rows
        // whose group_id is that text instead of failing.
        db.delete("CHAT_NEW_TABLE", "group_id = ?", new String[]{String.valueOf(groupId)});
    }

    public void closeConnection() {
        DatabaseHelper.getInstance(context).closeDB();
    }
}
