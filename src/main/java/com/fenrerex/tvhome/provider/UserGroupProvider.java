package com.fenrerex.tvhome.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrerex.tvhome.util.UserInfoManager;

import java.util.ArrayList;

/**
 * Read-only provider of user info. Delete and update report 0 rows, insert returns null, and
 * getType has no MIME type.
 */
public class UserGroupProvider extends ContentProvider {

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        UserInfoManager userInfo = UserInfoManager.getInstance(getContext());
        ArrayList<Object> arrayList = new ArrayList<>();
        // The projection must be non-null, and so must each name in it, or this loop throws. A
        // repeated name gets the same value again.
        for (String str : projection) {
            if (str.equals("userGroup")) {
                arrayList.add(userInfo.getUserGroup());
            } else if (str.equals("userLevel")) {
                arrayList.add(String.valueOf(userInfo.getUserLevel()));
            } else if (str.equals("userApkLevel")) {
                arrayList.add(String.valueOf(userInfo.getUserApkLevel()));
            } else if (str.equals("userLoc")) {
                arrayList.add(userInfo.getUserLoc());
            } else if (str.equals("earthQuakeTopic")) {
                arrayList.add(userInfo.getEarthQuakeTopic());
            } else if ("disasterWarningTopic".equals(str)) {
                arrayList.add(userInfo.getDisasterWarningTopic());
            } else {
                // Unknown column names get an empty string, so the row stays as wide as the
                // projection, which addRow requires.
                arrayList.add("");
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.addRow(arrayList.toArray());
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
