/*
 * Read-only content provider that returns the current user's group, levels, location and topic
 * values from UserInfoManager as a one-row cursor. Only query does work. delete and update report
 * zero rows, and insert and getType return null, so writes through this provider have no effect.
 */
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
        // The uri, selection, its arguments and the sort order are ignored. The row is built in
        // projection order, so projection must be non-null for the loop.
        UserInfoManager userInfo = UserInfoManager.getInstance(getContext());
        ArrayList<Object> row = new ArrayList<>();
        for (String column : projection) {
            if (column.equals("userGroup")) {
                row.add(userInfo.getUserGroup());
            } else if (column.equals("userLevel")) {
                // Levels pass through String.valueOf, so the cursor holds them as text.
                row.add(String.valueOf(userInfo.getUserLevel()));
            } else if (column.equals("userApkLevel")) {
                row.add(String.valueOf(userInfo.getUserApkLevel()));
            } else if (column.equals("userLoc")) {
                row.add(userInfo.getUserLoc());
            } else if (column.equals("earthQuakeTopic")) {
                row.add(userInfo.getEarthQuakeTopic());
            } else if ("disasterWarningTopic".equals(column)) {
                row.add(userInfo.getDisasterWarningTopic());
            } else {
                // Unknown column names get an empty string, which keeps the row as long as the
                // projection so that addRow accepts it.
                row.add("");
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.addRow(row.toArray());
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
