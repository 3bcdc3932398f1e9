package com.dalsaria.external;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import stub.provider.WritableProvider;

/**
 * Stands in for the partner launcher's account provider (content://com.dalsaria.external/userInfo),
 * another program that is not here. It serves the account it is given: insert or update with
 * isLogin (0/1) and id (the openId) sets it, delete signs it out. Until then it answers signed out.
 */
public class UserInfoProvider extends WritableProvider {

    private int isLogin;
    private String id;

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"isLogin", "id"});
        cursor.addRow(new Object[]{isLogin, id});
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        isLogin = 0;
        id = null;
        return 1;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Integer login = values.getAsInteger("isLogin");
        isLogin = login == null ? 0 : login;
        id = values.getAsString("id");
        return 1;
    }
}
