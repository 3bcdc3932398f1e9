/*
 * Seeds the user_info preferences, then queries the user group provider's URI through the content
 * resolver, as another app would. Stored strings and ints come back as strings, so the int 3 reads
 * as "3". Requested columns with no stored value come back as empty strings, and delete removes no
 * rows.
 */
package com.fenrerex.tvhome.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserGroupProviderTest {

    /** Another app's query reads the user group, level and location. */
    @Test
    public void otherAppsReadTheUserGroupLevelAndLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are stored before the query runs.
        app.getSharedPreferences("user_info", 0).edit().putString("userGroup", "g7").putInt("userLevel", 3)
                .putString("userLoc", "Lyon").commit();
        Uri uri = Uri.parse("content://com.fenrerex.tvhome.usergroup/user");
        try (Cursor cursor = app.getContentResolver().query(uri,
                new String[]{"userGroup", "userLevel", "userLoc", "earthQuakeTopic", "shoeSize"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("g7", cursor.getString(0));
            assertEquals("3", cursor.getString(1));
            assertEquals("Lyon", cursor.getString(2));
            assertEquals("", cursor.getString(3));
            assertEquals("", cursor.getString(4));
        }
        assertEquals(0, app.getContentResolver().delete(uri, null, null));
    }
}
