/*
 * Extends the base receiver to route the full set of voice operates. After the same action,
 * controller and live-stream checks, each operate goes to the controller, to a ResolutionResolver
 * helper, or back to the base class for pause and resume.
 */
package com.fenrerex.videoplayer.voicecontrol.base;

import android.content.Context;
import android.content.Intent;

import com.fenrerex.videoplayer.voice.ResolutionResolver;
import com.fenrerex.videoplayer.voice.operate.OperateClassifier;
import com.miui.video.util.DKLog;

public class VoiceControlReceiver extends BaseVoiceControlReceiver {
    private static final String TAG = "VoiceControlReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // These prechecks repeat the base ones because this override replaces them; when the last
        // branch calls super, they run a second time on the same intent.
        DKLog.d(TAG, "onReceive, intent = " + intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!"com.xiaomi.mitv.player.control".equalsIgnoreCase(action)) {
            return;
        }
        if (mediaController == null) {
            DKLog.d(TAG, "onReceive, voiceMediaController can not be null!!!");
            return;
        }
        // 直播不支持语音能力
        if (isLiveStream()) {
            DKLog.d(TAG, "live stream can not use voice control!!!");
            return;
        }

        String operate = intent.getStringExtra("operate");

        // The two classifier checks run first, so an operate they accept never reaches the literal
        // comparisons below; intent operates pass the whole intent for its extras, plain ones only
        // the name.
        if (OperateClassifier.isIntentOperate(operate)) {
            dispatchWithIntent(operate, intent);
        } else if (OperateClassifier.isPlainOperate(operate)) {
            dispatch(operate);
        } else if ("seek".equals(operate)) {
            // seekTo
            ResolutionResolver.getInstance().seek(playerFragment, playerControl, mediaController, operate, intent);
        } else if ("skip_head_tail_on".equals(operate)) {
            // skip head and tail on
            ResolutionResolver.getInstance().setSkipHeadTail(playerFragment, playerControl, true);
        } else if ("skip_head_tail_off".equals(operate)) {
            // skip head and tail off
            ResolutionResolver.getInstance().setSkipHeadTail(playerFragment, playerControl, false);
        } else if ("exit".equals(operate)
                || "select".equals(operate)
                || "playrate".equals(operate)
                || "vpmark".equals(operate)
                ) {
            // exit, select, playrate, vpmark
            dispatchWithIntent(operate, intent);
        } else if ("episode".equals(operate)) {
            // playEpisode
            ResolutionResolver.getInstance().playEpisode(playerFragment, mediaSource, intent);
        } else if ("videoRecg".equals(operate)) {
            // videoRecg
            lastOperate = operate;
            // Storing "videoRecg" in lastOperate makes the base class skip a later non-user resume
            // until another pause or user resume overwrites it.
            ResolutionResolver.getInstance().recognizeVideo(mediaController, intent);
        } else {
            // Anything unmatched, pause and resume included, goes to the base onReceive, which
            // drops operates not classified as pause or resume.
            super.onReceive(context, intent);
        }
    }
}
