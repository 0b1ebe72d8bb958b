/*
 * Keeps account history in one SQLite table through a private SQLiteOpenHelper, behind a singleton
 * bound to the application context. Every public method is synchronized on the instance, so reads
 * and writes never overlap. insert never replaces an existing row, so callers keep one row per
 * name by deleting first. Delete followed by insert moves that account to the end of
 * queryAccounts.
 */
package com.obdetix.sdk.module.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdetix.sdk.module.bean.AccountInfo;

import java.util.ArrayList;

/**
 * 本地账号历史（SQLite）。每个账号名一行，queryAccounts按写入先后返回（最早的在前）。
 */
public class DBManager {

    private static final String DB_NAME = "ks_account.db";
    /**
     * SQLiteOpenHelper runs onCreate only when the file is new, so a schema change needs a higher
     * version and matching onUpgrade code.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "account";

    private static final String ID = "_id";
    private static final String ACCOUNT_NAME = "accountName";
    private static final String ACCOUNT_TYPE = "accountType";
    private static final String TOKEN = "token";
    private static final String HAS_BINDED_PHONE = "hasBindedPhone";
    private static final String FORCED_VERIFY_ID_CARD = "forcedVerifyIdCard";
    private static final String NEED_VERIFY_ID_CARD = "needVerifyIdCard";

    private static DBManager dbManager = null;

    private final DBHelper mHelper;

    private DBManager(Context context) {
        mHelper = new DBHelper(context);
    }

    /**
     * 单例，数据库建在Application的Context上
     */
    public static synchronized DBManager getInstance(Context context) {
        if (dbManager == null) {
            // The application context is used so the singleton never holds on to an Activity
            // passed in.
            dbManager = new DBManager(context.getApplicationContext());
        }
        return dbManager;
    }

    /**
     * 是否已有该账号名的记录
     */
    public synchronized boolean hasAccount(String accountName) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // COUNT(*) always returns one row, and the ? binding matches names containing quotes
        // literally.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE " + ACCOUNT_NAME + " = ?",
                new String[]{accountName});
        try {
            // For example, two rows with the same name give 2 and return true.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            // The finally block closes the cursor even if reading it throws.
            cursor.close();
        }
    }

    /**
     * 删除该账号名的记录
     */
    public synchronized void delete(String accountName) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Removes every row with that name; a name with no rows changes nothing.
        db.delete(TABLE, ACCOUNT_NAME + " = ?", new String[]{accountName});
    }

    public synchronized void insert(AccountInfo info) {
        ContentValues values = new ContentValues();
        // There is no uniqueness check, so inserting the same name twice stores two rows.
        values.put(ACCOUNT_NAME, info.accountName);
        values.put(ACCOUNT_TYPE, info.accountType);
        values.put(TOKEN, info.getToken());
        values.put(HAS_BINDED_PHONE, info.getHasBindedPhone());
        values.put(FORCED_VERIFY_ID_CARD, info.getForcedVerifyIdCard());
        values.put(NEED_VERIFY_ID_CARD, info.getNeedVerifyIdCard());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.insert(TABLE, null, values);
    }

    /**
     * 所有记录，最早写入的在前（用户中心取最后六条作为最近登录的账号）
     */
    public synchronized ArrayList<AccountInfo> queryAccounts() {
        ArrayList<AccountInfo> results = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // AUTOINCREMENT ids grow with each write. Inserting A, then B, then deleting and
        // re-inserting A returns B followed by A.
        Cursor cursor = db.query(TABLE, null, null, null, null, null, ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                AccountInfo info = new AccountInfo();
                // getColumnIndexOrThrow throws if a column is missing from the table.
                info.setAccountName(cursor.getString(cursor.getColumnIndexOrThrow(ACCOUNT_NAME)));
                info.setAccountType(cursor.getInt(cursor.getColumnIndexOrThrow(ACCOUNT_TYPE)));
                info.setToken(cursor.getString(cursor.getColumnIndexOrThrow(TOKEN)));
                info.setHasBindedPhone(cursor.getString(cursor.getColumnIndexOrThrow(HAS_BINDED_PHONE)));
                info.setForcedVerifyIdCard(cursor.getString(cursor.getColumnIndexOrThrow(FORCED_VERIFY_ID_CARD)));
                info.setNeedVerifyIdCard(cursor.getString(cursor.getColumnIndexOrThrow(NEED_VERIFY_ID_CARD)));
                results.add(info);
            }
        } finally {
            cursor.close();
        }
        return results;
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            // The database file is opened or created lazily, on the first getReadableDatabase or
            // getWritableDatabase call.
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ACCOUNT_NAME + " TEXT, "
                    + ACCOUNT_TYPE + " INTEGER, "
                    + TOKEN + " TEXT, "
                    + HAS_BINDED_PHONE + " TEXT, "
                    + FORCED_VERIFY_ID_CARD + " TEXT, "
                    + NEED_VERIFY_ID_CARD + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
