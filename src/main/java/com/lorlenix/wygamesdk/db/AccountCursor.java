/*
 * Wraps a cursor over the account table and reads the current row as an AccountInfo, finding each
 * column by the names AccountCache declares. The caller positions the cursor first.
 */
package com.lorlenix.wygamesdk.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lorlenix.wygamesdk.bean.AccountInfo;

/**
 * 账号缓存的游标：当前行读成 AccountInfo
 */
public class AccountCursor extends CursorWrapper {

    public AccountCursor(Cursor cursor) {
        super(cursor);
    }

    public AccountInfo getAccountInfo() {
        return new AccountInfo(text(AccountCache.UID), text(AccountCache.ACCOUNT), text(AccountCache.PWD),
                text(AccountCache.TOKEN), text(AccountCache.LOGIN_TYPE), text(AccountCache.PHONE),
                getLong(getColumnIndex(AccountCache.CREATE_TIME)));
    }

    /**
     * Turns a null TEXT column into "", so the string fields never reach AccountInfo as null.
     */
    private String text(String column) {
        String value = getString(getColumnIndex(column));
        return value == null ? "" : value;
    }
}
