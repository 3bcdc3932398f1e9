/*
 * Reports player actions to two content providers. For an online or local URI it builds a JSON
 * record of the action, media, position and duration, then writes it as the info value through
 * ContentResolver.update on each provider URI. The work runs inside an Observable composed with
 * RxSchedulers.applySchedulers, and the result observer ignores both success and failure. The
 * single instance holds the context from AppContextHolder, and the exitPlay flag set by callers is
 * read only when an online record is built.
 */
package com.fenrerex.videoplayer.milink;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.videoplayer.base.rx.ResultObserver;
import com.fenrerex.videoplayer.base.rx.RxSchedulers;
import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.model.LocalUri;
import com.fenrerex.videoplayer.model.OnlineUri;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONObject;

/**
 * 将播放器的状态同步给SocialTV等服务
 */
public class SocialTvHelper {
    private static final Uri socialTvUri = Uri.parse("content://com.xiaomi.mitv.remotecontroller.service.SocialTVProvider/video");
    private static final Uri assistantUri = Uri.parse("content://com.xiaomi.mitv.assistant.manual.AssistantProvider/video");

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that happen once; AppContextHolder must already have its context by
     * then.
     */
    private static final class InstanceHolder {
        private static final SocialTvHelper instance = new SocialTvHelper(AppContextHolder.getContext());
    }

    public static SocialTvHelper getInstance() {
        return InstanceHolder.instance;
    }

    private final Context appContext;

    private SocialTvHelper(Context context) {
        appContext = context;
    }
    /**
     * Read when the observable's work runs rather than when notifyPlayerAction is called.
     */
    private boolean exitPlay;

    public void setExitPlay(boolean exitPlay) {
        this.exitPlay = exitPlay;
    }

    public void notifyPlayerAction(final int action, final BaseUri uri, final int duration, final int position, final boolean tryPlay) {
        Log.i("SocialTVProviderHelper", "notifyPlayerAction: " + action);
        // A null URI reports nothing; a URI that is neither online nor local writes nothing but
        // still emits and completes.
        if( uri == null) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {

                try {
                    if (uri != null && uri instanceof OnlineUri) {
                        JSONObject jsonObject = null;
                        OnlineUri onlineUri = (OnlineUri) uri;
                        String sdkInfo = onlineUri.getSdkInfo();
                        // sdkInfo must be JSON: if parsing throws, the outer catch prints it and
                        // signals onError, and neither provider is updated; a missing tvid or
                        // album_id becomes an empty string.
                        jsonObject = new JSONObject(sdkInfo);
                        String tvid = jsonObject.optString("tvid", "");
                        String albumId = jsonObject.optString("album_id", "");
                        String mediaId = onlineUri.getMediaId();
                        // An empty media id is replaced by the fixed value -10000, so the field is
                        // always present.
                        if (TextUtils.isEmpty(mediaId)) {
                            mediaId = "-10000";
                        }
                        jsonObject = new JSONObject();
                        jsonObject.put("action", action);
                        jsonObject.put("mediaId", mediaId);
                        // Integer.parseInt throws on a non-numeric ci, which also ends in the
                        // outer catch with no update.
                        jsonObject.put("ci", Integer.parseInt(onlineUri.getCi()));
                        jsonObject.put("source", onlineUri.getSource());
                        jsonObject.put("duration", duration);
                        jsonObject.put("position", position);
                        jsonObject.put("mediaName", onlineUri.getTitle());
                        jsonObject.put("tryPlay", tryPlay);
                        jsonObject.put("album_id", albumId);
                        jsonObject.put("tvid", tvid);
                        jsonObject.put("exitPlay", exitPlay);

                        String data = jsonObject.toString();
                        Log.i("SocialTVProviderHelper", "online json: " + data);
                        ContentValues cv = new ContentValues();
                        cv.put("info", data);


                        // Each provider is updated in its own try, so a failure on the first still
                        // lets the second be written.
                        try {
                            appContext.getContentResolver().update(socialTvUri, cv, null, null);
                        } catch (Exception e) {
                            Log.w("SocialTVProviderHelper", "exception caught: " + e.getLocalizedMessage());
                        }

                        try {
                            appContext.getContentResolver().update(assistantUri, cv, null, null);
                        } catch (Exception e) {
                            Log.w("SocialTVProviderHelper", "exception caught: " + e.getLocalizedMessage());
                        }
                    } else if (uri != null && uri instanceof LocalUri) {

                        JSONObject jsonObject = null;
                        LocalUri localUri = (LocalUri) uri;
                        jsonObject = new JSONObject();
                        jsonObject.put("action", action);
                        // Local records use fixed mediaId and source values and carry no album_id,
                        // tvid or exitPlay fields.
                        jsonObject.put("mediaId", "-1000");
                        jsonObject.put("ci", Integer.parseInt(localUri.getCi()));
                        jsonObject.put("source", "0");
                        jsonObject.put("duration", duration);
                        jsonObject.put("position", position);
                        jsonObject.put("mediaName", localUri.getTitle());
                        jsonObject.put("tryPlay", tryPlay);

                        String data = jsonObject.toString();
                        Log.i("SocialTVProviderHelper", "local json: " + data);
                        ContentValues cv = new ContentValues();
                        cv.put("info", data);

                        try {
                            appContext.getContentResolver().update(socialTvUri, cv, null, null);
                        } catch (Exception e) {
                            Log.w("SocialTVProviderHelper", "exception caught: " + e.getLocalizedMessage());
                        }

                        try {
                            appContext.getContentResolver().update(assistantUri, cv, null, null);
                        } catch (Exception e) {
                            Log.w("SocialTVProviderHelper", "exception caught: " + e.getLocalizedMessage());
                        }
                    }
                    // Emits only while the subscriber is still attached.
                    if (!emitter.isDisposed()){
                        emitter.onNext(uri);
                        emitter.onComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!emitter.isDisposed()){
                        emitter.onError(e);
                    }
                }
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new ResultObserver<Object>() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onResult(Object o) {

            }
        });

    }
}
