package com.fenrerex.tvhome.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrerex.tvhome.model.Block;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.util.Logger;

import java.net.URISyntaxException;

/**
 * Opens an item: starts the intent its target URI names.
 */
public class ItemLauncher {

    public static boolean launch(Context context, DisplayItem item) {
        return launch(context, item, null, null);
    }

    /**
     * Starts the intent, in a new task.
     */
    public static boolean launch(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.log("ItemLauncher", "cannot launch " + intent + ": " + e);
            return false;
        }
    }

    /**
     * @param row   the block row the item was clicked in, may be null
     * @param block the page's block, may be null
     */
    public static boolean launch(Context context, DisplayItem item, DisplayItem row, Block block) {
        if (context == null || item == null || TextUtils.isEmpty(item.target)) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(item.target, Intent.URI_INTENT_SCHEME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (URISyntaxException | ActivityNotFoundException e) {
            Logger.log("ItemLauncher", "cannot launch " + item.target + ": " + e);
            return false;
        }
    }
}
