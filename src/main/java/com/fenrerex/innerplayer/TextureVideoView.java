/*
 * Plays a URL into a TextureView using MediaPlayer2 on a dedicated worker HandlerThread. The post
 * methods store their arguments on the caller's thread and send a message to workHandler, which
 * runs play, start, pause or release on the worker. Playback needs both a prepared player and a
 * surface. play creates and prepares the player, onPrepared starts it, and
 * onSurfaceTextureAvailable attaches the surface and starts, or recreates, the player. Player
 * callbacks update PlayerState, and most are forwarded to the PlayerListener through the
 * main-thread uiHandler. For URLs whose is_ad header is "1", a once-per-second countdown reports
 * the remaining seconds as info code 2000.
 */
package com.fenrerex.innerplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.miui.videoplayer.media.IMediaPlayer;
import com.fenrerex.tvhome.player.MediaPlayer2;
import com.fenrerex.tvhome.player.callback.PlayerCallback;

import java.util.HashMap;
import java.util.Map;

import mitv.os.MitvBuild;

public class TextureVideoView extends TextureView {

  /**
   * IDLE is set on creation, PREPARING after prepareAsync, PREPARED in onPrepared and ERROR in
   * onError.
   */
  enum PlayerState {
    IDLE, PREPARING, PREPARED, BUFFERING, ERROR, COMPLETION
  }

  private MediaPlayer2 player;
  private SurfaceTexture surfaceTexture;
  private String dataSource;
  private PlayerListener listener;
  private Handler uiHandler;
  private Handler workHandler;
  private int videoWidth;
  private int videoHeight;
  private Surface surface;
  private Map<String, String> headers;
  private PlayerState state = PlayerState.IDLE;
  /**
   * Whole seconds of ad left. It starts at duration/1000 and drops by one with each tick.
   */
  private int countdown;
  private HandlerThread workerThread;
  /**
   * Holds the URL from postPlay until the worker handles MSG_PLAYBACK_PLAY. headers and listener
   * are read at that same later moment.
   */
  private String pendingUrl;
  /**
   * Set in play from the is_ad header. It gates the countdown.
   */
  private boolean isAd;

  public TextureVideoView(Context context) {
    this(context, null);
  }

  public TextureVideoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initialize();
  }

  @TargetApi(21)
  public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initialize();
  }

  private void setPlayerState(PlayerState newState) {
    // Logs and assigns only on a real change, so repeating the same state is silent.
    if (newState != state) {
      Log.d("TextureVideoView",
          "setPlayerState: " + player + ", " + state + " -> " + newState);
      this.state = newState;
    }
  }

  @Override protected void finalize() throws Throwable {
    super.finalize();
    Log.d("TextureVideoView", "finalize: " + this);
    // Frees the player, surface and thread when the owner never called postRelease.
    release();
  }

  public boolean isPlaying() {
    // Returns false while preparing or after an error without querying the player.
    return player != null && state != PlayerState.PREPARING && state != PlayerState.ERROR && player
        .isPlaying();
  }

  public int getCurrentPosition() {
    // Returns 0 ms while there is no player, while preparing, or after an error.
    return player != null && state != PlayerState.PREPARING && state != PlayerState.ERROR
        ? player.getCurrentPosition() : 0;
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    Log.d("TextureVideoView", "onSizeChanged: " + w + " x " + h);
  }

  private void initialize() {
    Log.d("TextureVideoView", "init: " + this);
    setSurfaceTextureListener(surfaceTextureListener);
    setFocusable(false);

    // A plain HandlerThread holds no reference to this view, so a discarded view is collected
    // and finalize ends the thread. getLooper waits until the looper is prepared.
    workerThread = new HandlerThread("innerplayer", Process.THREAD_PRIORITY_FOREGROUND);
    workerThread.start();
    Log.d("TextureVideoView", "onLooperPrepared: " + workerThread.getThreadId());
    // getLooper blocks until the started thread has prepared its looper, so the handler is ready
    // before the constructor returns.
    workHandler = new Handler(workerThread.getLooper()) {
      @Override public void handleMessage(Message msg) {
        Log.d("TextureVideoView", "handleMessage: " + msg);
        switch (msg.what) {
          case MSG_PLAYBACK_START:
            startPlayback();
            break;
          case MSG_PLAYBACK_STOP:
            stopPlayback();
            break;
          case MSG_PLAYBACK_PAUSE:
            pausePlayback();
            break;
          case MSG_PLAYBACK_RELEASE:
            release();
            break;
          case MSG_AD_COUNTDOWN:
            // Ticks stop once the URL is not an ad or completion has cleared dataSource.
            if (isAd && dataSource != null) {
              startCountdown();
            }
            break;
          case MSG_PLAYBACK_PLAY:
            // pendingUrl is read at handling time. If postPlay is called twice before handling,
            // both messages play the latest URL, and the second is ignored as a repeat of
            // dataSource.
            play(pendingUrl, headers, listener);
            break;
          default:
            super.handleMessage(msg);
        }
      }
    };

    uiHandler = new Handler(Looper.getMainLooper());
  }

  private void startPlayback() {
    Log.d("TextureVideoView", "doStart: " + player + ", " + dataSource);
    // Starting is refused while IDLE, PREPARING or ERROR or without a surface. A start requested
    // too early is dropped, and onPrepared or the surface callback starts playback later.
    if (player != null && surfaceTexture != null && dataSource != null
        && state != PlayerState.IDLE && state != PlayerState.PREPARING
        && state != PlayerState.ERROR) {
      player.start();
    }
  }

  private void stopPlayback() {
    Log.d("TextureVideoView", "doStop: " + player + ", " + dataSource);
    if (player != null) {
      Log.d("TextureVideoView", "doStop: begin release ...");
      long start = System.currentTimeMillis();
      // The player is reset and released, then dropped. dataSource is kept, so a later surface
      // attach builds a new player for the same URL.
      player.reset();
      player.release();
      player.setCallback(null);
      long end = System.currentTimeMillis();
      Log.d("TextureVideoView", "doStop: end release " + "cost " + (end - start));
      player = null;
    }
  }

  private void pausePlayback() {
    Log.d("TextureVideoView", "doPause: " + player + ", " + dataSource);
    // isPlaying also excludes PREPARING and ERROR, so pausing in those states does nothing.
    if (player != null && isPlaying()) {
      player.pause();
    }
  }

  private void release() {
    Log.d("TextureVideoView", "doRelease");
    // The player is released before the surface and texture it renders into.
    if (player != null) {
      player.release();
      player.setCallback(null);
      player = null;
    }
    if (surfaceTexture != null) {
      surfaceTexture.release();
      surfaceTexture = null;
    }
    if (surface != null) {
      surface.release();
      surface = null;
    }
    if (workHandler != null) {
      // Queued messages are discarded and the handler nulled, so every later post call is dropped.
      workHandler.removeCallbacksAndMessages(null);
      workHandler = null;
    }
    if (uiHandler != null) {
      uiHandler = null;
    }

    if (workerThread != null) {
      Log.d("TextureVideoView", "doRelease: " + workerThread.getThreadId());
      // When called from MSG_PLAYBACK_RELEASE, the worker loop ends after the current message.
      workerThread.quitSafely();
      workerThread = null;
    }
  }

  private void clearDataSource() {
    dataSource = null;
  }

  /**
   * A tick on the main thread reports countdown, decrements it, and schedules the next tick on the
   * worker one second later. For example, a 15500 ms ad gives countdown 15, reports 15 down to 0
   * in 16 calls, and stops at -1.
   */
  private void startCountdown() {
    Log.d("TextureVideoView", "doCountDown: " + countdown);
    if (uiHandler != null && dataSource != null && countdown >= 0) {
      uiHandler.post(new Runnable() {
        @Override public void run() {
          // Re-checked on the main thread, because countdown may have changed between posting and
          // running.
          if (listener != null && countdown >= 0) {
            listener.onInfo(2000, countdown--);
            if (countdown >= 0 && workHandler != null) {
              workHandler.sendEmptyMessageDelayed(MSG_AD_COUNTDOWN, 1000L);
            }
          }
        }
      });
    }
  }

  private void play(String videoPath, Map<String, String> headers, PlayerListener listener) {
    Log.d("TextureVideoView", "doPlay: " + videoPath + ", " + headers);
    if (!TextUtils.isEmpty(videoPath)) {
      // A null or empty URL, or the URL already loaded, is ignored, so repeated postPlay calls do
      // not restart playback. After completion dataSource is cleared, and the same URL plays
      // again.
      if (!videoPath.equals(dataSource)) {
        isAd = headers != null && "1".equals(headers.get("is_ad"));
        // A player kept from an earlier URL is reset before it takes the new one.
        if (player != null) {
          // Reset leaves the instance in place, and createPlayer returns it unchanged because
          // player is not null, so the old player is reused.
          player.reset();
        }
        this.player = createPlayer();
        this.dataSource = videoPath;
        this.headers = headers;
        this.listener = listener;
        initPlayer(player);
      }
    }
  }

  /**
   * Plays the URL with the headers (is_ad "1" marks an ad) and reports to the listener.
   */
  public void postPlay(String url, Map<String, String> headers, PlayerListener listener) {
    Log.d("TextureVideoView", "postPlay: " + url + ", " + headers);
    this.pendingUrl = url;
    // Stored before the message is sent, so the worker sees them when it handles it.
    this.headers = headers;
    this.listener = listener;
    if (workHandler != null) {
      workHandler.obtainMessage(MSG_PLAYBACK_PLAY).sendToTarget();
    }
  }

  /**
   * Dropped when there is no player or the view is released.
   */
  public void postPause() {
    Log.d("TextureVideoView", "postPause: " + player);
    if (player != null && workHandler != null) {
      workHandler.obtainMessage(MSG_PLAYBACK_PAUSE).sendToTarget();
    }
  }

  public void postStart() {
    Log.d("TextureVideoView", "postStart: " + player);
    // Requires a loaded URL, so after completion has cleared dataSource this does nothing.
    if (dataSource != null && workHandler != null) {
      workHandler.obtainMessage(MSG_PLAYBACK_START).sendToTarget();
    }
  }

  /**
   * Releases the player and the surface and ends the worker thread now, not when the view is
   * collected; the owner calls it when it is done with the view. Nothing plays afterwards.
   */
  public void postRelease() {
    Log.d("TextureVideoView", "postRelease: " + player);
    if (workHandler != null) {
      workHandler.obtainMessage(MSG_PLAYBACK_RELEASE).sendToTarget();
    }
  }

  private MediaPlayer2 createPlayer() {
    // If construction throws, the throwable is printed and player stays null. initPlayer then
    // fails on the null inside its try, and its catch leaves the view with no player.
    if (player == null) {
      try {
        player = new MediaPlayer2(getContext());
        player.setCallback(new PlayerCallback() {
        });
      } catch (Exception ex) {
        ex.printStackTrace();
      } catch (Error error) {
        error.printStackTrace();
      }
      setPlayerState(PlayerState.IDLE);
    }
    Log.d("TextureVideoView", "createPlayer: " + player);
    return player;
  }

  private void initPlayer(IMediaPlayer mediaPlayer) {
    try {
      Log.d("TextureVideoView", "initPlayer: " + mediaPlayer + ", " + dataSource + ", " + headers);
      // Copying leaves the caller's map untouched.
      Map<String, String> requestHeaders = new HashMap<>();
      if (headers != null && headers.size() > 0) {
        requestHeaders.putAll(headers);
      }
      Log.d("TextureVideoView",
          "initPlayer: " + isHardwareAccelerated() + ", " + MitvBuild.isBoxProduct());
      // These entries always override the same keys from the caller.
      requestHeaders.put("prefer-soft-decoder", "1");
      requestHeaders.put("device-type", "mitvad");
      mediaPlayer.setDataSource(getContext(), Uri.parse(dataSource), requestHeaders);
      // Without a surface yet, onSurfaceTextureAvailable supplies it later.
      if (surface != null) {
        Log.d("TextureVideoView", "initPlayer: set surface " + surface);
        mediaPlayer.setSurface(surface);
      }

      mediaPlayer.setOnPreparedListener(preparedListener);
      mediaPlayer.setOnInfoListener(infoListener);
      mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
      mediaPlayer.setOnErrorListener(errorListener);
      mediaPlayer.setOnCompletionListener(completionListener);
      // prepareAsync returns at once, and preparation finishes in onPrepared.
      mediaPlayer.prepareAsync();

      // Zeroing the size makes the next size callback with any nonzero size request a layout.
      videoWidth = videoHeight = 0;
      setPlayerState(PlayerState.PREPARING);
    } catch (Exception ex) {
      ex.printStackTrace();
      // The failed player is released and nulled while dataSource stays, so the next surface
      // attach creates and initializes a fresh one.
      stopPlayback();
    } catch (Error error) {
      error.printStackTrace();
    }
  }

  private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {

    @Override public void onPrepared(IMediaPlayer mp) {
      Log.d("TextureVideoView", "onPrepared: " + mp + ", " + mp.getDuration());
      setPlayerState(PlayerState.PREPARED);
      // Starts right away if a surface is set; otherwise the surface callback starts it.
      startPlayback();
      if (isAd) {
        // Duration in ms is truncated to whole seconds, so an ad under one second gives 0 and no
        // countdown.
        countdown = mp.getDuration() / 1000;
        if (countdown > 0) {
          workHandler.obtainMessage(MSG_AD_COUNTDOWN).sendToTarget();
        }
      }
      if (listener != null) {
        // Unlike info, error and completion, onPrepared is called directly on the delivering
        // thread, not posted to the main thread.
        listener.onPrepared(mp);
      }
    }
  };

  private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
    @Override public boolean onInfo(IMediaPlayer mp, final int what, final int extra) {
      Log.d("TextureVideoView", "onInfo: " + mp + ", " + what + ", " + extra);
      if (uiHandler != null) {
        uiHandler.post(new Runnable() {
          @Override public void run() {
            if (listener != null) {
              listener.onInfo(what, extra);
            }
          }
        });
      }
      // false is returned after only scheduling the listener call.
      return false;
    }
  };

  private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener =
      new IMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, final int width, final int height) {
          Log.d("TextureVideoView", "onVideoSizeChanged: " + mp + ", " + width + ", " + height);
          // requestLayout is posted to the main thread only when the size actually differs, so
          // repeated reports of one size cause no layout passes.
          if (width != videoWidth || height != videoHeight) {
            videoWidth = width;
            videoHeight = height;
            uiHandler.post(new Runnable() {
              @Override public void run() {
                Log.d("TextureVideoView", "do requestLayout");
                TextureVideoView.this.requestLayout();
              }
            });
          }
        }
      };

  private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
    @Override public boolean onError(IMediaPlayer mp, final int what, final int extra) {
      Log.d("TextureVideoView", "onError: " + mp + ", " + what + ", " + extra);
      // ERROR makes isPlaying false, getCurrentPosition 0, and startPlayback refuse.
      setPlayerState(PlayerState.ERROR);
      if (uiHandler != null) {
        uiHandler.post(new Runnable() {
          @Override public void run() {
            if (listener != null) {
              listener.onError(what, extra);
            }
          }
        });
      }
      return false;
    }
  };

  private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
    @Override public void onCompletion(IMediaPlayer mp) {
      Log.d("TextureVideoView", "onCompletion: " + mp);
      // Clearing the source lets the same URL be played again and stops both postStart and further
      // countdown ticks.
      clearDataSource();
      if (uiHandler != null) {
        uiHandler.post(new Runnable() {
          @Override public void run() {
            if (listener != null) {
              listener.onCompletion();
            }
          }
        });
      }
    }
  };

  /**
   * Each code is a distinct value, and only equality is tested in handleMessage.
   */
  private static final int MSG_PLAYBACK_START = 0x04;
  private static final int MSG_PLAYBACK_STOP = 0x02;
  private static final int MSG_PLAYBACK_PAUSE = 0x08;
  private static final int MSG_PLAYBACK_PLAY = 0x01;
  private static final int MSG_PLAYBACK_RELEASE = 0x10;
  private static final int MSG_AD_COUNTDOWN = 0x20;

  private TextureView.SurfaceTextureListener surfaceTextureListener =
      new TextureView.SurfaceTextureListener() {
        @Override public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width,
            int height) {
          Log.d("TextureVideoView",
              "onSurfaceTextureAvailable: " + surfaceTexture + ", " + width + " x " + height);
          // The texture and Surface of an earlier attach are freed once the new ones are in place.
          SurfaceTexture oldTexture = TextureVideoView.this.surfaceTexture;
          Surface oldSurface = TextureVideoView.this.surface;
          TextureVideoView.this.surfaceTexture = surfaceTexture;
          TextureVideoView.this.surface = new Surface(TextureVideoView.this.surfaceTexture);
          // With a URL loaded, a player stopped after a failure is recreated, then given the new
          // surface and started.
          if (!TextUtils.isEmpty(dataSource)) {
            if (player == null) {
              player = createPlayer();
              initPlayer(player);
            }
            Log.d("TextureVideoView", "onSurfaceTextureAvailable: set surface " + surface);
            if (player != null) {
              player.setSurface(TextureVideoView.this.surface);
              // During preparation this start is refused, and onPrepared starts playback instead.
              startPlayback();
            }
          }
          if (oldSurface != null) {
            oldSurface.release();
          }
          // Reattaching the same texture must not release it, since it is now current.
          if (oldTexture != null && oldTexture != surfaceTexture) {
            oldTexture.release();
          }
        }

        @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
          Log.d("TextureVideoView", "onSurfaceTextureDestroyed: " + surfaceTexture);
          // Returning false keeps the SurfaceTexture alive; the next texture or release frees it.
          return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width,
            int height) {
          // Size changes are only logged; layout follows the video size instead.
          Log.d("TextureVideoView",
              "onSurfaceTextureSizeChanged: " + surfaceTexture + ", " + width + " x " + height);
        }

        @Override public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
      };
}
