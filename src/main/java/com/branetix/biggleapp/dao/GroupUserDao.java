package com.branetix.biggleapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetix.biggleapp.model.GroupUser;
import com.branetix.biggleapp.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Group membership rows of phone number and group_id, stored in GROUP_USER_TABLE.
 */
public class GroupUserDao {
    public static GroupUserDao groupUserDao = null;
    private Context context;

    public GroupUserDao(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates one shared instance; the first caller's context is kept.
     */
    public static GroupUserDao getInstance(Context context) {

        if (groupUserDao == null) {
            groupUserDao = new GroupUserDao(context);
        }
        return groupUserDao;
    }


    /**
     * Writes number and group_id; the row id is assigned by the table.
     */
    public void insert(GroupUser groupUser) {
        // Gets the data repository in write mode
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("number", groupUser.getPhonenumber());
        values.put("group_id", groupUser.getGroupId());
        // Insert the new row
        db.insert("GROUP_USER_TABLE", null, values);
    }

    /**
     * Returns the membership rows of the group id.
     */
    public List<GroupUser> getBy(String groupId) {

        List<GroupUser> groups = new ArrayList<GroupUser>();
        String selectQuery = "SELECT  * FROM GROUP_USER_TABLE WHERE group_id = ?";
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{groupId});
        if (c.moveToFirst()) {
            do {
                groups.add(new GroupUser(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("group_id")),
                        c.getString(c.getColumnIndex("number"))));
            } while (c.moveToNext());
        }
        c.close();
        return groups;
    }

    /**
     * Deletes every membership row with this number, across all groups.
     */
    public void delete(String phonenumber) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.delete("GROUP_USER_TABLE", "number = ?", new String[]{String.valueOf(phonenumber)});
    }

    public void closeConnection() {
        DatabaseHelper.getInstance(context).closeDB();
    }
}
