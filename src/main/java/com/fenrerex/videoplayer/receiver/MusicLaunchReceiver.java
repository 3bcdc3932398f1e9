package com.fenrerex.videoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrerex.videoplayer.playlist.PlayListActivity;

/**
 * The operator's music launch ("mitv.intent.action.music.launch" with extra "id"): remembers the
 * operator's play list and opens it in the play list screen.
 */
public class MusicLaunchReceiver extends BroadcastReceiver {

    /**
     * The operator's play list id, "" until one is launched.
     */
    public static String operatorPlaylistId = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            return;
        }
        operatorPlaylistId = id;
        Intent play = new Intent(context, PlayListActivity.class);
        play.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        play.putExtra("id", id);
        play.putExtra("launch_music", "1");
        context.startActivity(play);
    }
}
