/*
 * Defines the app's local SQLite schema of five tables (groups, chat messages, products, contacts
 * and group members) and opens it through SQLiteOpenHelper. The CREATE statements are built from
 * the column-name constants, which are public so other classes can query with the same names. A
 * version bump wipes and rebuilds every table rather than migrating it. A single helper is
 * normally obtained through getInstance.
 */
package com.branetix.biggleapp.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Set lazily by getInstance; because it is static, it keeps the first Context it was given for
     * the rest of the process.
     */
    public static DatabaseHelper databaseHelper;

    private static final String LOG = "DatabaseHelper";

    // Database Version
    private static final int DATABASE_VERSION = 11;

    // Database Name
    private static final String DATABASE_NAME = "biggleapp";

    // Table Names
    public static final String TABLE_CONTACT = "CONTACT_TABLE";
    /**
     * The chat table is named CHAT_NEW_TABLE, not CHAT_TABLE, so queries must use this constant.
     */
    public static final String TABLE_CHAT = "CHAT_NEW_TABLE";
    public static final String TABLE_GROUP = "GROUP_TABLE";

    public static final String TABLE_PRODUCT = "PRODUCT_TABLE";
    /**
     * Holds rows that pair a group id with a phone number.
     */
    public static final String TABLE_GROUP_USER = "GROUP_USER_TABLE";

    // Common column names
    public static final String KEY_ID = "id";
    public static final String KEY_MODIFIED_DATE = "modified_date";
    public static final String KEY_STATUS = "status";

    /**
     * The column "number" appears in both the contact table and the group-user table.
     */
    public static final String KEY_PHONENUMBER = "number";
    /**
     * Group id is stored as TEXT and links chat, group and group-user rows by value; no foreign
     * keys are declared.
     */
    public static final String KEY_GROUP_ID = "group_id";

    /**
     * KEY_USERNAME, KEY_GROUP_NAME and KEY_NAME all name a column "name", each in a different
     * table.
     */
    public static final String KEY_USERNAME = "name";


    // GROUP_TABLE - column names
    public static final String KEY_GROUP_NAME = "name";
    public static final String KEY_NO_OF_MEMBERS = "no_of_members";
    public static final String KEY_NO_OF_PRODUCTS = "no_of_products";
    /**
     * Per-group unread counter, an INTEGER column of the group table.
     */
    public static final String KEY_UNREADMSG_COUNT = "unread_count";


    // CHAT_TABLE - column nmaes
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_MESSAGE_TYPE = "msg_type";
    public static final String KEY_MESSAGE_FROM = "msg_from";
    public static final String KEY_USER_TYPE = "user_type";
    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_PRODUCT_NAME = "product_name";
    public static final String KEY_PRODUCT_PRICE = "product_price";
    public static final String KEY_PRODUCT_BIGGLE_PRICE = "product_biggleprice";
    /**
     * These product columns sit in the chat table, so every product message carries its own copy
     * of name, prices and image.
     */
    public static final String KEY_PRODUCT_IMAGE = "image_url";

    //CONTACT_TABLE COLUMNS
    public static final String KEY_USER_EXIST = "exist";
    /**
     * The exist and fav_user flags are INTEGER columns of the contact table.
     */
    public static final String KEY_USER_FAVORITE = "fav_user";

    //PRODUCT_TABLE
    public static final String KEY_BRAND = "brand";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_CODE = "code";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_MERCHANT_PRODUCT_ID = "merchant_product_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_PRICE = "price";
    public static final String KEY_DISCOUNT_PRICE = "discount_price";
    public static final String KEY_QUANTITY = "quantity";
    public static final String KEY_URL = "url";
    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_MERCHANT_NAME = "merchant_name";
    public static final String KEY_MERCHANT_ID = "merchant_id";
    public static final String KEY_MERCHANT_CATEGORY = "merchant_category";
    public static final String KEY_BIGGLE_DISCOUNT = "biggle_discount";
    public static final String KEY_FAVORITE = "favorite";
    /**
     * Up to ten image URLs per product, each in its own TEXT column, image_1 through image_10.
     */
    public static final String KEY_IMAGE_1 = "image_1";
    public static final String KEY_IMAGE_2 = "image_2";
    public static final String KEY_IMAGE_3 = "image_3";
    public static final String KEY_IMAGE_4 = "image_4";
    public static final String KEY_IMAGE_5 = "image_5";
    public static final String KEY_IMAGE_6 = "image_6";
    public static final String KEY_IMAGE_7 = "image_7";
    public static final String KEY_IMAGE_8 = "image_8";
    public static final String KEY_IMAGE_9 = "image_9";
    public static final String KEY_IMAGE_10 = "image_10";
    public static final String KEY_PROMO_TYPE = "promo_type";
    public static final String KEY_PROMO_BASE = "promo_base";



//   GROUP_USER_TABLE
    private static final String CREATE_TABLE_GROUP_USER = "CREATE TABLE "
            + TABLE_GROUP_USER + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_GROUP_ID + " TEXT," + KEY_PHONENUMBER + " TEXT" + " )";

    //CONTACT_TABLE
    private static final String CREATE_TABLE_CONTACT = "CREATE TABLE "
            + TABLE_CONTACT + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_USERNAME + " TEXT," + KEY_PHONENUMBER + " TEXT," + KEY_USER_EXIST + " INTEGER," + KEY_USER_FAVORITE + " INTEGER" + ")";


    //GROUP_TABLE
    private static final String CREATE_TABLE_GROUP = "CREATE TABLE "
            + TABLE_GROUP + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_MODIFIED_DATE + " TEXT," + KEY_STATUS + " TEXT," + KEY_GROUP_ID + " TEXT,"
            + KEY_GROUP_NAME + " TEXT," + KEY_NO_OF_MEMBERS + " INTEGER,"
            + KEY_NO_OF_PRODUCTS + " INTEGER," + KEY_UNREADMSG_COUNT + " INTEGER)";



    // CHAT table create statement
    private static final String CREATE_TABLE_CHAT = "CREATE TABLE "
            + TABLE_CHAT + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_MODIFIED_DATE + " TEXT,"
            + KEY_STATUS + " TEXT," + KEY_GROUP_ID + " TEXT," + KEY_MESSAGE_TYPE + " TEXT," + KEY_MESSAGE + " TEXT," + KEY_MESSAGE_FROM + " TEXT,"+KEY_USER_TYPE+" TEXT,"+KEY_PRODUCT_ID+" TEXT,"+KEY_PRODUCT_NAME+" TEXT,"+KEY_PRODUCT_PRICE+" TEXT,"+KEY_PRODUCT_BIGGLE_PRICE+" TEXT,"+KEY_PRODUCT_IMAGE+" TEXT"+")";

    //PRODUCT table create statement
    private static final String CREATE_TABLE_PRODUCT = "CREATE TABLE "
            + TABLE_PRODUCT + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_MODIFIED_DATE + " TEXT,"
            + KEY_STATUS + " TEXT," + KEY_PRODUCT_ID + " TEXT,"  + KEY_BRAND + " TEXT," + KEY_CATEGORY + " TEXT," + KEY_CODE + " TEXT,"
            + KEY_DESCRIPTION + " TEXT,"+KEY_MERCHANT_PRODUCT_ID+" TEXT,"+KEY_NAME+" TEXT,"+KEY_PRICE+" TEXT,"+KEY_DISCOUNT_PRICE+" TEXT,"
            + KEY_QUANTITY+" TEXT,"+KEY_URL+" TEXT,"+KEY_WEIGHT+" TEXT,"+KEY_MERCHANT_NAME+" TEXT,"+KEY_MERCHANT_ID+" TEXT,"
            + KEY_MERCHANT_CATEGORY+" TEXT,"+KEY_BIGGLE_DISCOUNT+" TEXT,"+KEY_FAVORITE+" INTEGER,"+KEY_IMAGE_1+" TEXT,"
            + KEY_IMAGE_2+" TEXT," + KEY_IMAGE_3+" TEXT,"+KEY_IMAGE_4+" TEXT," +KEY_IMAGE_5+" TEXT,"
            + KEY_IMAGE_6+" TEXT," + KEY_IMAGE_7+" TEXT,"+KEY_IMAGE_8+" TEXT," +KEY_IMAGE_9+" TEXT,"
            + KEY_IMAGE_10+" TEXT," + KEY_PROMO_TYPE+" TEXT," + KEY_PROMO_BASE+" TEXT"+")";

    /**
     * Returns the shared helper and creates it on the first call. It is unsynchronized, and the
     * public constructor still allows extra instances to be made.
     */
    public static DatabaseHelper getInstance(Context context) {
        if(databaseHelper == null){
            databaseHelper = new DatabaseHelper(context);
        }
        return databaseHelper;
    }

    public DatabaseHelper(Context context) {
        // Name and version are fixed here; passing a null factory gives the default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates all five tables on first open of the database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction on first open, so a failed statement
        // leaves no partial schema; with no foreign keys, the order of these five statements does
        // not matter.
        db.execSQL(CREATE_TABLE_GROUP);
        db.execSQL(CREATE_TABLE_CHAT);
        db.execSQL(CREATE_TABLE_PRODUCT);
        db.execSQL(CREATE_TABLE_CONTACT);
        db.execSQL(CREATE_TABLE_GROUP_USER);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase, e.g. 11 to 12, drops all five tables and recreates them empty, so
        // stored chats, groups, products and contacts are lost; oldVersion and newVersion are not
        // consulted.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP_USER);
        onCreate(db);
    }

    public void closeDB() {
        // getReadableDatabase first opens the database if needed, which may run onCreate or
        // onUpgrade; the connection is then closed, and a later getWritableDatabase call reopens
        // it.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

}
