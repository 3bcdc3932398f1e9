/*
 * Receives player-control broadcasts and turns pause and resume requests into calls on the bound
 * player, reporting each step to a VoiceMediaController as a short operate string. startDiscovery
 * stores the controller and registers the receiver, stopDiscovery clears and unregisters it, and
 * bindPlayer supplies the CorePlayer and MediaPlayerControl that later broadcasts act on.
 * onReceive drops every broadcast while no controller is set or while the bound source is live,
 * then passes pause and resume operates to handleOperate. lastOperate and wasPlaying carry state
 * from a pause to the resume that follows it, so the resume can decide whether to restart
 * playback.
 */
package com.fenrerex.videoplayer.voicecontrol.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenrerex.videoplayer.controller.VoiceMediaController;
import com.fenrerex.videoplayer.fragment.CorePlayer;
import com.fenrerex.videoplayer.fragment.VideoProxy;
import com.fenrerex.videoplayer.voice.operate.OperateClassifier;
import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.provider.PlaybackManager;
import com.miui.video.util.DKLog;
import com.miui.videoplayer.media.MediaPlayerControl;

public abstract class BaseVoiceControlReceiver extends BroadcastReceiver {

    private static final String TAG = "BaseVoiceControlReceiver";

    protected CorePlayer mediaSource;

    /**
     * Used to query isPlaying and to pause or start playback; it may be null, and each use here
     * checks for that first.
     */
    protected MediaPlayerControl playerControl;

    /**
     * Non-null only when the last bound source's uri is an OnlineUri; isLiveStream reads it.
     */
    protected OnlineUri onlineUri;

    protected VideoProxy playerFragment;

    /**
     * Holds "pause" or "resume" after a user-caused request, null after a pause with any other
     * cause, and "videoRecg" when a subclass sets it; a non-user resume is skipped while it is
     * "pause" or "videoRecg".
     */
    protected String lastOperate;

    /**
     * Set by startDiscovery and cleared by stopDiscovery; onReceive drops every broadcast while it
     * is null.
     */
    protected VoiceMediaController mediaController;

    /**
     * A null source is accepted and leaves onlineUri null, so isLiveStream then reports false.
     */
    public void bindPlayer(CorePlayer mediaSource, MediaPlayerControl mediaPlayerControl) {
        this.mediaSource = mediaSource;
        playerControl = mediaPlayerControl;

        // A live source bound before must not outlast this binding.
        onlineUri = null;
        if (null != mediaSource) {
            BaseUri baseUri = mediaSource.getUri();
            if (baseUri instanceof OnlineUri) {
                onlineUri = (OnlineUri) baseUri;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DKLog.d(TAG, "onReceive, intent = " + intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // equalsIgnoreCase returns false for a null action, so intents without an action are
        // ignored here as well.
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
        String cause = intent.getStringExtra("cause");
        DKLog.i(TAG, "onReceive operate: " + operate + ", cause: " + cause);

        // Only operates that OperateClassifier counts as pause or resume reach handleOperate; all
        // others stop here.
        if (!OperateClassifier.isPauseResume(operate)) {
            return;
        }
        handleOperate(operate, cause);
    }

    public void setPlayerFragment(VideoProxy playerFragment) {
        this.playerFragment = playerFragment;
    }

    protected boolean isLiveStream() {
        return null != onlineUri && onlineUri.isLive();
    }

    protected void dispatch(String operate) {
        if (mediaController != null) {
            mediaController.OnVoiceMediaControl(operate);
        }
    }

    protected void dispatchWithIntent(String operate, Intent intent) {
        if (mediaController != null) {
            mediaController.OnVoiceMediaControl(operate, intent);
        }
    }

    /**
     * Recorded by a pause whose cause is neither user nor blocked by the fragment's lock; a later
     * non-user resume restarts playback only when it is true, and it is not cleared after use.
     */
    boolean wasPlaying = false;

    /**
     * Example: a pause with cause "voicecontrol" while playing sets wasPlaying true and
     * lastOperate null, then pauses; a following resume with the same cause finds lastOperate null
     * and wasPlaying true, so it starts playback again.
     */
    private void handleOperate(String operate, String cause) {
        if ("pause".equals(operate)) {
            // The control notice goes out before the lock check, so the controller hears it even
            // when the pause itself is then skipped.
            if ("voicecontrol".equals(cause)) {
                DKLog.d(TAG, "voice control operate set to PAUSE_BY_CONTROL");
                dispatch("pause_by_control");
            }
            // A locked or ignored pause returns before touching lastOperate, wasPlaying or the
            // player.
            if ((playerFragment != null) && (playerFragment.isPauseLocked() || playerFragment.isPauseIgnored())) {
                return;
            } else if ("user".equals(cause)) {
                lastOperate = "pause";
                DKLog.d(TAG, "voice control operate set to pause");
                dispatch("pause_by_user");
            } else {
                wasPlaying = (null != playerControl && playerControl.isPlaying());
                lastOperate = null;
            }
            // The fragment's playing flag is cleared before pausing, and PlaybackManager is told
            // afterwards.
            if (playerControl != null && playerControl.isPlaying()) {
                DKLog.d(TAG, "voice control paused");
                if (playerFragment != null) {
                    playerFragment.setPlaying(false);
                }
                playerControl.pause();
                PlaybackManager.getInstance().notifyPause();
            } else {
                DKLog.d(TAG, "voice control pause: no play\uff0c mPlayerControl: " + playerControl);
            }
        } else if ("resume".equals(operate)) {
            if ("user".equals(cause)) {
                lastOperate = "resume";
                DKLog.d(TAG, "voice control operate set to resume");
                dispatch("resume_by_user");

                // The controller is called again with the plain "resume"; a true result means it
                // handled the resume, otherwise the player is started here if it is not already
                // playing.
                if (!mediaController.OnVoiceMediaControl(operate)) {
                    if (playerControl != null && !playerControl.isPlaying()) {
                        if (playerFragment != null) {
                            playerFragment.setPlaying(true);
                        }
                        playerControl.start();
                        PlaybackManager.getInstance().notifyResume();
                    }
                }
            } else {
                if ("voicecontrol".equals(cause)) {
                    DKLog.d(TAG, "voice control operate set to RESUME_BY_CONTROL");
                    dispatch("resume_by_control");
                }
                // A user pause or a video recognition recorded in lastOperate keeps a non-user
                // resume from restarting playback.
                if ("pause".equals(lastOperate) || "videoRecg".equals(lastOperate)) {
                    DKLog.d(TAG, "PLAY_CONTROL_RESUME: ignore voice button up");
                    return;
                }
                if (playerControl != null && wasPlaying) {
                    if (playerFragment != null) {
                        playerFragment.setPlaying(true);
                    }
                    playerControl.start();
                    PlaybackManager.getInstance().notifyResume();
                }
            }
        }
    }

    protected boolean mRegistered = false;

    /**
     * mRegistered blocks a second registration, so the controller is only replaced on the first
     * call after a stop; the filter's priority of 100 sets this receiver's place among receivers
     * of an ordered broadcast.
     */
    public void startDiscovery(Context context, VoiceMediaController voiceMediaController) {
        DKLog.d(TAG, "startDiscovery called, mRegistered: " + mRegistered);
        if (!mRegistered && context != null) {
            mediaController = voiceMediaController;
            mRegistered = true;
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.setPriority(100);
                intentFilter.addAction("com.xiaomi.mitv.player.control");
                context.registerReceiver(this, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing mediaController first makes onReceive drop any later broadcast even if
     * unregisterReceiver throws.
     */
    public void stopDiscovery(Context context) {
        DKLog.d(TAG, "stopDiscovery called, mRegistered: " + mRegistered);
        if (mRegistered && context != null) {
            mediaController = null;
            mRegistered = false;
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
