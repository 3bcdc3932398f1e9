package com.duokan.airkan.tvbox.api.video;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the casting SDK's video controller (the link between a cast sender and the
 * player), which is not here. One default instance and one per name; each keeps what it is given
 * (the context, the video view) and has a VideoMonitor that keeps what the player reports.
 */
public class VideoController {

    private static final VideoController DEFAULT = new VideoController();
    private static final Map<String, VideoController> NAMED = new HashMap<>();

    private final VideoMonitor monitor = new VideoMonitor();
    private Context context;
    private View videoView;

    public static VideoController getInstance() {
        return DEFAULT;
    }

    public static synchronized VideoController getInstance(String name) {
        VideoController controller = NAMED.get(name);
        if (controller == null) {
            controller = new VideoController();
            NAMED.put(name, controller);
        }
        return controller;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setVideoView(View videoView) {
        this.videoView = videoView;
    }

    public VideoMonitor getVideoMonitor() {
        return monitor;
    }

    public Context getContext() {
        return context;
    }

    public View getVideoView() {
        return videoView;
    }
}
