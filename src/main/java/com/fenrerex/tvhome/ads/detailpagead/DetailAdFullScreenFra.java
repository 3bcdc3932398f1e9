/*
 * Shows a detail-page ad through the base full-screen video fragment and reports its progress on
 * EventBus as DetailAdTimedEvent posts. Each post is tagged with the position field. newInstance
 * copies the ad's JSON fields into the arguments Bundle. Start, timer ticks, finish, error and the
 * back key each post an event whose payload comes from generateJsonObj(). Finish and error end the
 * ad at once, while back ends it only if the close button is already visible. Until setPosition is
 * called, every event carries position 0.
 */
package com.fenrerex.tvhome.ads.detailpagead;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.fenrerex.tvhome.BaseFullScreenVideoFra;
import com.fenrerex.tvhome.adbase.event.AdEventType;
import com.fenrerex.tvhome.adbase.event.AdPosition;
import com.fenrerex.tvhome.app.BaseDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailAdFullScreenFra extends BaseFullScreenVideoFra {
    private static final String TAG = "DetailAdFullScreenFra";

    public static DetailAdFullScreenFra newInstance(String jsonString) {
        DetailAdFullScreenFra fragment = new DetailAdFullScreenFra();
        fragment.setStyle(STYLE_NORMAL, BaseDialogFragment.getDialogStyle());
        Bundle args = new Bundle();
        // getString and getInt throw on a missing key. Copying then stops there, leaving later
        // keys unset, and the fragment is still returned with the partial Bundle.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            args.putString("url", jsonObject.getString("url"));
            args.putInt("seek", jsonObject.getInt("seek"));
            args.putInt("adWaterMark", jsonObject.getInt("adWaterMark"));
            args.putInt("closeAdAt", jsonObject.getInt("closeAdAt"));
            args.putInt("resourceType", jsonObject.getInt("resourceType"));
            // ADPOSITION is optional and falls back to the other_page ordinal.
            if(jsonObject.has("ADPOSITION")) {
                args.putInt("ADPOSITION", jsonObject.getInt("ADPOSITION"));
            } else {
                args.putInt("ADPOSITION", AdPosition.other_page.ordinal());
            }
            Log.d(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onVideoPause() {

    }

    @Override
    protected void onVideoFinish() {
        EventBus.getDefault().post(new DetailAdEvent.DetailAdTimedEvent(AdEventType.VIDEO_FINISH, generateJsonObj(), position));
        finishAd();
    }

    @Override
    protected void onVideoError(int what, int extra) {
        // The payload is stored in eventParams and gets the player's what code before VIDEO_FAILED
        // is posted; extra is not included.
        eventParams = generateJsonObj();
        try {
            eventParams.put("what", what);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new DetailAdEvent.DetailAdTimedEvent(AdEventType.VIDEO_FAILED, eventParams, position));
        finishAd();
    }

    @Override
    protected void onVideoStart() {
        EventBus.getDefault().post(new DetailAdEvent.DetailAdTimedEvent(AdEventType.VIDEO_START, generateJsonObj(), position));
    }

    @Override
    protected void updateCountDownTime() {
        super.updateCountDownTime();
        EventBus.getDefault().post(new DetailAdEvent.DetailAdTimedEvent(AdEventType.VIDEO_TIMER, generateJsonObj(), position));
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        Log.d(TAG, "onKeyDown keycode:" + keycode);
        if (keycode == KeyEvent.KEYCODE_BACK) {
            // VIDEO_CLOSE is posted on every back press, even when the ad stays open because the
            // close button is still hidden.
            EventBus.getDefault().post(new DetailAdEvent.DetailAdTimedEvent(AdEventType.VIDEO_CLOSE, generateJsonObj(), position));
            stopCountDown();
            showCloseHint();

            if (closeButton.getVisibility() == View.VISIBLE) {
                finishAd();
            }
        }
        return false;
    }

    /**
     * Read by every event post in this class; defaults to 0.
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }
}
