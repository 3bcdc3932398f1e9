package com.fenrerex.tvhome.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.util.Logger;

/**
 * Opens pages from anywhere in the app (a new task when the context is not an activity).
 */
public class BackgroundNavigator {

    private static final String TAG = "BackgroundNavigator";

    /**
     * Opens the item's target: its address as a VIEW intent of this app, with the entity kind.
     */
    public static boolean launch(Context context, DisplayItem item) {
        if (item == null || item.target == null || item.target.url == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.target.url));
        intent.setPackage(context.getPackageName());
        intent.putExtra("entity", item.target.entity);
        intent.putExtra("id", item.id);
        return launch(context, intent);
    }

    public static boolean launch(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.log(TAG, "cannot launch " + intent + ": " + e);
            return false;
        }
    }
}
