package com.branetix.biggleapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetix.biggleapp.model.ChatGroup;
import com.branetix.biggleapp.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data access for chat groups in GROUP_TABLE, looked up by group_id.
 */
public class GroupDao {
    public static GroupDao groupDao = null;
    private Context context;

    public GroupDao(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates one shared instance; the first caller's context is kept for all later calls.
     */
    public static GroupDao getInstance(Context context) {

        if (groupDao == null) {
            groupDao = new GroupDao(context);
        }
        return groupDao;
    }


    /**
     * modified_date is the current time as Date.toString(), a locale-formatted text, so sorting it
     * as text does not give time order.
     */
    public void insert(ChatGroup chatGroup) {
        // Gets the data repository in write mode
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("modified_date", new Date().toString());
        values.put("status", chatGroup.getStatus());
        values.put("group_id", chatGroup.getGroupId());
        values.put("name", chatGroup.getGroupName());
        values.put("no_of_members", chatGroup.getNoOfMembers());
        values.put("no_of_products", chatGroup.getNoOfProducts());
        values.put("unread_count", chatGroup.getUnReadMessagesCount());
        // Insert the new row
        db.insert("GROUP_TABLE", null, values);
    }

    /**
     * Returns the group with this id, or null when no row matches.
     */
    public ChatGroup getByGroupId(String groupId) {

        String selectQuery = "SELECT  * FROM GROUP_TABLE WHERE group_id = ?";
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{groupId});
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }
        ChatGroup chatGroup = new ChatGroup(
                c.getInt(c.getColumnIndex("id")),
                c.getString(c.getColumnIndex("modified_date")),
                c.getString(c.getColumnIndex("group_id")),
                c.getString(c.getColumnIndex("name")),
                c.getString(c.getColumnIndex("status")),
                c.getInt(c.getColumnIndex("no_of_members")),
                c.getInt(c.getColumnIndex("no_of_products")),
                c.getInt(c.getColumnIndex("unread_count")));
        c.close();
        return chatGroup;
    }


    /**
     * Returns all groups, or an empty list.
     */
    public List<ChatGroup> getAll() {

        List<ChatGroup> groups = new ArrayList<ChatGroup>();
        String selectQuery = "SELECT  * FROM GROUP_TABLE";
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                groups.add(new ChatGroup(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("modified_date")),
                        c.getString(c.getColumnIndex("group_id")),
                        c.getString(c.getColumnIndex("name")),
                        c.getString(c.getColumnIndex("status")),
                        c.getInt(c.getColumnIndex("no_of_members")),
                        c.getInt(c.getColumnIndex("no_of_products")),
                        c.getInt(c.getColumnIndex("unread_count"))
                ));
            } while (c.moveToNext());
        }
        c.close();
        return groups;

    }


    /**
     * Only member, product and unread counts are written; name, status and modified_date keep
     * their stored values.
     */
    public void update(ChatGroup chatGroup) {
        // Gets the data repository in write mode
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("no_of_members", chatGroup.getNoOfMembers());
        values.put("no_of_products", chatGroup.getNoOfProducts());
        values.put("unread_count", chatGroup.getUnReadMessagesCount());
        db.update("GROUP_TABLE", values, "group_id = ?",
                new String[]{String.valueOf(chatGroup.getGroupId())});
    }

    /**
     * Sets modified_date to the current time for the group, leaving the counts unchanged.
     */
    public void updateModifiedDate(String groupId) {
        // Gets the data repository in write mode
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("modified_date", new Date().toString());
        db.update("GROUP_TABLE", values, "group_id = ?",
                new String[]{groupId});
    }

    /**
     * Read then write without a transaction, so two concurrent increments can both write the same
     * count, for example both reading 3 and storing 4. Does nothing when the group is missing.
     */
    public void incrementUnreadMessageCount(String groupId) {
        ChatGroup chatGroup = getByGroupId(groupId);
        if (chatGroup == null) {
            return;
        }
        // Only the in-memory copy is changed here; the stored value is written from the values
        // below.
        chatGroup.setModifiedDate(new Date().toString());
        chatGroup.setUnReadMessagesCount(chatGroup.getUnReadMessagesCount() + 1);
        // Gets the data repository in write mode
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("unread_count", chatGroup.getUnReadMessagesCount());
        values.put("modified_date", new Date().toString());
        db.update("GROUP_TABLE", values, "group_id = ?",
                new String[]{String.valueOf(chatGroup.getGroupId())});
    }

    /**
     * True when at least one row for the group exists.
     */
    public boolean isGroupExist(String groupId) {
        String Query = "SELECT  * FROM GROUP_TABLE WHERE group_id = ?";
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();

        Cursor cursor = db.rawQuery(Query, new String[]{groupId});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Removes every row for this group id in GROUP_TABLE.
     */
    public void delete(String groupId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.delete("GROUP_TABLE", "group_id = ?", new String[]{String.valueOf(groupId)});
    }

    public void closeConnection() {
        DatabaseHelper.getInstance(context).closeDB();
    }
}
