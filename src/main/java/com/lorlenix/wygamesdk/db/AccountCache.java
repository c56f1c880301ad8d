/*
 * Keeps logged-in accounts in SQLite, one row per uid. Every public method goes through db(),
 * which builds the open helper lazily and rebuilds it when SdkUtils returns a different context.
 * saveAccount upserts the row and stamps create_time. queryAll sorts by that column, so saving an
 * account again moves it to the front. updateToken changes only the token and leaves the timestamp
 * alone.
 */
package com.lorlenix.wygamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlenix.wygamesdk.utils.SdkUtils;

/**
 * 已登录账号的本地缓存（SQLite，一个账号一行，以 uid 为键）
 */
public class AccountCache {
    static final String TABLE = "wy_account";
    static final String UID = "uid";
    static final String ACCOUNT = "account";
    static final String PWD = "pwd";
    static final String TOKEN = "token";
    static final String LOGIN_TYPE = "login_type";
    static final String PHONE = "phone";
    static final String CREATE_TIME = "create_time";
    /**
     * sHelper and sContext are read and written only inside the synchronized db().
     */
    private static Helper sHelper;
    private static Context sContext;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "wy_account.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + UID + " TEXT PRIMARY KEY, " + ACCOUNT + " TEXT, " + PWD + " TEXT, "
                    + TOKEN + " TEXT, " + LOGIN_TYPE + " TEXT, " + PHONE + " TEXT, " + CREATE_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db() {
        // Compares contexts by reference. If SdkUtils hands back a different Context object, a new
        // helper is built on it.
        if (sHelper == null || sContext != SdkUtils.getContext()) {
            sContext = SdkUtils.getContext();
            sHelper = new Helper(sContext);
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * 保存（或按 uid 覆盖）一个账号
     */
    public static void saveAccount(String uid, String name, String pwd, String token, String loginType, String phone) {
        ContentValues values = new ContentValues();
        values.put(UID, uid);
        values.put(ACCOUNT, name);
        values.put(PWD, pwd);
        values.put(TOKEN, token);
        values.put(LOGIN_TYPE, loginType);
        values.put(PHONE, phone);
        values.put(CREATE_TIME, System.currentTimeMillis());
        // CONFLICT_REPLACE swaps out any row with the same uid. If uid a is saved at t1, b at t2
        // and a again at t3, queryAll returns a and then b.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 更新账号的登录令牌
     */
    public static void updateToken(String uid, String token) {
        ContentValues values = new ContentValues();
        values.put(TOKEN, token);
        // An unknown uid updates zero rows and inserts nothing.
        db().update(TABLE, values, UID + " = ?", new String[]{uid});
    }

    /**
     * 全部账号，最近保存的在前；调用方负责关闭
     */
    public static Cursor queryAll() {
        // Sorting by create_time DESC puts the most recently saved account first; AccountCursor
        // can wrap the result.
        return db().query(TABLE, null, null, null, null, null, CREATE_TIME + " DESC");
    }
}
