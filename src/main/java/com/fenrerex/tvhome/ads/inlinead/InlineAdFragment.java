/*
 * Plays an inline ad through the base full-screen video fragment and posts start, timer, finish,
 * failure, close and detail-click events as InlineAdEvent. The ad's JSON is copied into the
 * arguments Bundle, which then doubles as mutable state: seek holds playback progress so the ad
 * can resume after a pause. resourceType 1 is a real video whose progress comes from videoView.
 * Any other value is timed by the countdown alone, which advances seek by 500 per tick. When the
 * ad ends on the main page while live TV is playing, launchIntentIfMainPage stops TV playback and
 * opens the playing source.
 */
package com.fenrerex.tvhome.ads.inlinead;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.fenrerex.tvhome.BaseFullScreenVideoFra;
import com.fenrerex.tvhome.StringRes;
import com.fenrerex.tvhome.adbase.event.AdEventType;
import com.fenrerex.tvhome.adbase.event.AdLinkLauncher;
import com.fenrerex.tvhome.adbase.event.AdPosition;
import com.fenrerex.tvhome.app.BaseDialogFragment;
import com.fenrerex.tvhome.tv.TVSurfaceViewController;
import com.fenrerex.tvhome.tv.TV_Link_Intent_Factory;
import com.miui.videoplayer.media.IMediaPlayer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class InlineAdFragment extends BaseFullScreenVideoFra {
    private static final String TAG = "InlineAdFragment";
    /**
     * The last seek value read by the timed countdown; events report it as the position when
     * resourceType is not 1.
     */
    private int position;
    public static InlineAdFragment instance(String jsonString) {
        InlineAdFragment fragment = new InlineAdFragment();
        fragment.setStyle(STYLE_NORMAL, BaseDialogFragment.getDialogStyle());
        Bundle args = new Bundle();
        // Required keys use getInt or getString, which throw when the key is absent and skip every
        // later key. duration uses optInt, so a missing duration gives 0.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            args.putInt("resourceType", jsonObject.getInt("resourceType"));
            args.putString("url", jsonObject.getString("url"));
            args.putInt("seek", jsonObject.getInt("seek"));
            args.putInt("adWaterMark", jsonObject.getInt("adWaterMark"));
            args.putInt("closeAdAt", jsonObject.getInt("closeAdAt"));
            args.putString("intentUrl", jsonObject.getString("intentUrl"));
            args.putInt("duration", jsonObject.optInt("duration"));
            if(jsonObject.has("ADPOSITION")) {
                args.putInt("ADPOSITION", jsonObject.getInt("ADPOSITION"));
            } else {
                args.putInt("ADPOSITION", AdPosition.other_page.ordinal());
            }
            // open_src is false only when invoker is present and equals inline_ad; a missing
            // invoker gives true.
            boolean canOpenSrc = !(jsonObject.has("invoker") && jsonObject.getString("invoker").equals("inline_ad"));
            Log.d(TAG, "canOpenSrc" + canOpenSrc);
            args.putBoolean("open_src", canOpenSrc);
            Log.d(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, jsonString);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void onVideoPause() {

    }

    /**
     * Finish is reported from the completion listener and from the countdown instead.
     */
    @Override
    protected void onVideoFinish() {

    }

    @Override
    protected void onVideoError(int what, int extra) {
        eventParams = generateJsonObj();
        try {
            eventParams.put("what", what);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the completion listener, the error path launches the source without checking
        // open_src.
        EventBus.getDefault().post(new InlineAdEvent(AdEventType.VIDEO_FAILED, eventParams));
        launchIntentIfMainPage();
        finishAd();
    }


    @Override
    protected void onVideoStart() {
        EventBus.getDefault().post(new InlineAdEvent(AdEventType.VIDEO_START, generateJsonObj()));
    }

    @Override
    protected void updateCountDownTime() {
      // A tick does nothing unless videoView exists and reports playing, whatever the resource
      // type.
      if(videoView != null && videoView.isPlaying()) {
        int left = 0;
        if (getArguments().getInt("resourceType") == 1) {
            // Remaining milliseconds are truncated to seconds: duration 30000 and position 12500
            // give 17. The current position is saved to seek for resuming.
            left = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
            getArguments().putInt("seek", videoView.getCurrentPosition());
        } else {
            // Each tick adds 500 to seek. With duration 15000 and seek 9000, left is 6 and seek
            // becomes 9500, while position keeps 9000. A seek past the duration leaves 0.
            position = getArguments().getInt("seek");
            left = Math.max(0, (getArguments().getInt("duration") - position) / 1000);
            getArguments().putInt("seek", position + 500);
        }
          Log.d(TAG, "updateCountDownTime -- > left " + left+position);
          String second = left + getString(StringRes.sec);
          String content = getString(StringRes.advertisement) + " " + second;
          countDownText.setText(content);

          // The close button appears during the final closeAdAt seconds, and only while live TV is
          // playing. With closeAdAt 5 it shows from left 5 down to 1; left 0 is excluded.
          if (left > 0 && left <= getArguments().getInt("closeAdAt") && TVSurfaceViewController.tvPlaying) {
              showCloseButton();
          }

          // At zero the countdown stops. Only timed ads post VIDEO_FINISH and close here; video
          // ads wait for the completion listener.
          if (left == 0) {
              stopCountDown();
              if (getArguments().getInt("resourceType") == 0) {
                  EventBus.getDefault().post(new InlineAdEvent(AdEventType.VIDEO_FINISH, generateJsonObj()));
                  launchIntentIfMainPage();
                  finishAd();
              }
          }
          // VIDEO_TIMER is posted on every tick that passes the playing check, including the final
          // tick after a timed ad has finished.
          EventBus.getDefault().post(new InlineAdEvent(AdEventType.VIDEO_TIMER, generateJsonObj()));
      }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        // The countdown stops on every pause, but only video ads pause the player; a timed ad's
        // seek simply stops advancing.
        stopCountDown();
        if (getArguments().getInt("resourceType") == 1 && videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // The countdown restarts on every resume, so a timed ad continues from its stored seek.
        startCountDown(10L);

        if (getArguments().getInt("resourceType") == 1 && videoView != null) {
            // A video ad resumes from the seek saved by the countdown or by the detail click.
            videoView.seekTo(getArguments().getInt("seek"));
            videoView.start();
        }
        // The close button label depends on open_src: back_return_play when the source will not be
        // opened, back_return otherwise.
        if (getArguments() != null && !getArguments().getBoolean("open_src", true)) {
            closeButton.setText(StringRes.back_return_play);
        } else {
            closeButton.setText(StringRes.back_return);
        }
    }

    @Override
    protected JSONObject generateJsonObj() {
        // One shared eventParams object is reused, so each call mutates the same JSON that earlier
        // events were posted with.
        if (eventParams == null) {
            eventParams = new JSONObject();
        }
        // Clears any what code left by an error, so later events do not carry it; the error
        // handlers add what after calling this.
        eventParams.remove("what");
        int videoPos;
        if (getArguments().getInt("resourceType") == 1) {
            videoPos = videoView == null ? 0 : videoView.getCurrentPosition();
        } else {
            // For timed ads this is the seek read on the latest tick, which is 500 behind the
            // value now stored in seek.
            videoPos = position;
        }
        Log.d(TAG, "generateJsonObj position=" + videoPos);
        try {
            eventParams.put("position", videoPos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventParams;
    }
    @Override
    protected void initVideoListeners() {
        if(videoView != null) {
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    Log.d(TAG, "onPrepared ");
                    // The countdown starts and VIDEO_START is posted only once the player has
                    // prepared.
                    startCountDown(0L);
                    showAdViews();
                    EventBus.getDefault().post(new InlineAdEvent(AdEventType.VIDEO_START, generateJsonObj()));
                    hideLoadingView();
                }
            });

            videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    Log.d(TAG, "onInfo what:" + what+",extra:"+extra);
                    return false;
                }
            });

            videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    Log.d(TAG, "onCompletion currentposition:" + videoView.getCurrentPosition());
                    EventBus.getDefault().post(new InlineAdEvent(AdEventType.VIDEO_FINISH, generateJsonObj()));
                    // The source is opened on completion when open_src is true, or when there are
                    // no arguments at all.
                    if(getArguments() == null || getArguments().getBoolean("open_src", true)) {
                        launchIntentIfMainPage();
                    }
                    finishAd();
                }
            });

            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    Log.d(TAG, "onError what:" + what + ",extra:" + extra + ",current:" + videoView.getCurrentPosition());
                    // Follows the same path as onVideoError: post VIDEO_FAILED with the what code,
                    // launch the source, then close.
                    eventParams = generateJsonObj();
                    try {
                        eventParams.put("what", what);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new InlineAdEvent(AdEventType.VIDEO_FAILED, eventParams));
                    launchIntentIfMainPage();
                    finishAd();
                    // handled return true
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        Log.d(TAG, "onKeyDown keycode:" + keycode + " , seek:" + getArguments().get("seek"));
        if (keycode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new InlineAdEvent(AdEventType.VIDEO_CLOSE, generateJsonObj()));
            stopCountDown();
            showCloseHint();

            // Back closes the ad only when the close button is visible, opening the source only
            // when open_src allows it. Otherwise it just posts close, stops the countdown and
            // shows the hint.
            if(closeButton.getVisibility() == View.VISIBLE) {
                if (getArguments().getBoolean("open_src", true)) {
                    launchIntentIfMainPage();
                }
                finishAd();
            }
        } else if (keycode == KeyEvent.KEYCODE_ENTER ||
                keycode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Enter and D-pad center act only while the detail button is shown.
            if(detailButton != null && detailButton.isShown()) {
                if (getArguments().getInt("resourceType") == 1) {
                    // Video progress is saved before the link opens, so onResume can seek back to
                    // it.
                    getArguments().putInt("seek", videoView.getCurrentPosition());
                }
                EventBus.getDefault().post(new InlineAdEvent(AdEventType.VIDEO_DETAIL_CLICK, generateJsonObj()));
                AdLinkLauncher.openUrl(getContext(), getArguments().getString("intentUrl"));
            }
        }
        return false;
    }

    private void launchIntentIfMainPage() {
        // The source is launched only when live TV is playing and the ad was placed on the main
        // page. If the factory returns no intent, nothing happens and TV keeps playing.
        if (TVSurfaceViewController.tvPlaying && getArguments().getInt("ADPOSITION") == AdPosition.main_page.ordinal()) {
            Intent intent = TV_Link_Intent_Factory.createIntent(getContext(), TVSurfaceViewController.getInstance().getPlayingSource());
            if (intent != null) {
                // TV playback is stopped before the source activity starts.
                TVSurfaceViewController.getInstance().stopPlayback();
                getContext().startActivity(intent);
            }
        }
    }
}
