/*
 * Keeps a local list of phone contacts in CONTACT_TABLE, using the phone number as the lookup
 * column for delete, update and the two existence checks. The two boolean flags are written as 1
 * or 0 and read back by comparing with 1. upsert chains isExist with either update or insert, and
 * insertAll calls insert once per contact. A single static instance comes from getInstance, and
 * each method fetches the database from DatabaseHelper per call.
 */
package com.branetix.biggleapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetix.biggleapp.model.Contact;
import com.branetix.biggleapp.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactDao {
    public static ContactDao contactDao = null;
    private Context context;

    public ContactDao(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore the context they pass.
     */
    public static ContactDao getInstance(Context context) {

        if (contactDao == null) {
            contactDao = new ContactDao(context);
        }
        return contactDao;
    }


    public void insert(Contact contact) {
        // Gets the data repository in write mode
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("name", contact.getName());
        values.put("number", contact.getPhoneNumber());
        // true is stored as 1 and false as 0; getAll decodes with == 1, so any stored value other
        // than 1 reads back as false.
        values.put("exist", contact.isExist() ? 1 : 0);
        values.put("fav_user", contact.isFavoriteUser() ? 1 : 0);
        // Insert the new row
        db.insert("CONTACT_TABLE", null, values);
    }

    /**
     * Returns all contacts, or an empty list when the table is empty.
     */
    public List<Contact> getAll() {

        List<Contact> items = new ArrayList<Contact>();
        String selectQuery = "SELECT  * FROM CONTACT_TABLE";
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                items.add(new Contact(
                        c.getString(c.getColumnIndex("name")),
                        c.getString(c.getColumnIndex("number")),
                        c.getInt(c.getColumnIndex("exist")) == 1,
                        c.getInt(c.getColumnIndex("fav_user")) == 1
                ));
            } while (c.moveToNext());
        }
        c.close();
        return items;
    }

    public void delete(String phonenumber) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.delete("CONTACT_TABLE", "number = ?", new String[]{String.valueOf(phonenumber)});
    }


    public void insertAll(List<Contact> contacts) {
        // A null or empty list does nothing; otherwise rows are added one by one with no duplicate
        // check, so a contact listed twice yields two rows.
        if (contacts != null && !contacts.isEmpty())
            for (Contact con : contacts) {
                insert(con);
            }
    }

    public boolean isFavoriteUser(String phoneNumber) {
        String Query = "SELECT  * FROM CONTACT_TABLE WHERE number = ? and fav_user = 1";
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();

        Cursor cursor = db.rawQuery(Query, new String[]{phoneNumber});
        // Only the row count matters: one or more rows with this number and fav_user 1 give true,
        // and zero rows give false.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public boolean isExist(String phoneNumber) {
        String Query = "SELECT  * FROM CONTACT_TABLE WHERE number = ? ";
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();

        Cursor cursor = db.rawQuery(Query, new String[]{phoneNumber});
        // Any row with the number counts, whatever its flags; for example a row with exist 0 and
        // fav_user 0 still makes this return true.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Every row whose number equals the contact's phone number is overwritten, including the
     * number column with the same value; when no row matches, nothing changes.
     */
    public void update(Contact contact) {
        // Gets the data repository in write mode
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("name", contact.getName());
        values.put("number", contact.getPhoneNumber());
        values.put("exist", contact.isExist() ? 1 : 0);
        values.put("fav_user", contact.isFavoriteUser() ? 1 : 0);

        db.update("CONTACT_TABLE", values, "number = ?",
                new String[]{String.valueOf(contact.getPhoneNumber())});
    }

    public void upsert(Contact contact) {
        // Chooses update when at least one row already has this number, otherwise insert, so a
        // number with zero or one row before the call ends with exactly one.
        if (isExist(contact.getPhoneNumber())) {
            this.update(contact);
        } else {
            this.insert(contact);
        }
    }

    public void deleteAll() {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // Removes every row in one statement while keeping the table itself.
        db.execSQL("delete from CONTACT_TABLE");
    }

    public void closeConnection() {

        DatabaseHelper.getInstance(context).closeDB();
    }
}
