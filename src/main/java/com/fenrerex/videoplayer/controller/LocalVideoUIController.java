/*
 * Runs the on-screen controls for local video playback. attachUri takes a LocalUri and
 * setMenuProvider takes a MenuProvider; together they feed the lazily built play UI group (seek
 * bar and episode lists) and the menu view. Key events pass through handleKeyEvent in three
 * stages: playback-state checks, then whichever widget is showing, then a per-key action such as
 * toggling pause or opening a widget. onPlayingStart hides the loading background and shows logos
 * after a delay, and many player callbacks are overridden with empty bodies.
 */
package com.fenrerex.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.fenrerex.videoplayer.localplay.widget.SubtitleStyleBar;
import com.fenrerex.videoplayer.provider.MenuProvider;
import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.model.Episode;
import com.fenrerex.videoplayer.model.LocalUri;
import com.fenrerex.videoplayer.widget.PlayerEpisodeList2;
import com.fenrerex.videoplayer.widget.PlayerUIGroup;
import com.fenrerex.videoplayer.widget.menu.MenuView;
import com.miui.video.util.DKLog;
import com.miui.video.util.KeyEventHelper;
import com.miui.videoplayer.common.ErrorInfo;
import com.miui.videoplayer.videoview.IVideoView;

public class LocalVideoUIController extends BaseVideoUIController implements PlayerEpisodeList2.EpisodeSelectedListener {
    /**
     * Set only by attachUri; initPlayUIGroup reads its title and ci from here.
     */
    private LocalUri localUri;
    private MenuProvider menuProvider;
    /**
     * Set to true by the task that onPlayingStart posts, 3000 ms after playing starts.
     */
    private boolean delayElapsed;
    /**
     * Created on the first menu key by tryShowMenu and cleared by resetControllerUi, so a new one
     * is built after each reset.
     */
    private MenuView menuView;

    public LocalVideoUIController(Context context) {
        this(context, null);
    }

    public LocalVideoUIController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalVideoUIController(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        Log.d("LocalUIController", "LocalUIController");
    }

    @Override
    public void OnEpisodeSelected(Episode ep) {
        // Picking an episode only logs; playback does not change here.
        Log.i("LocalUIController", "OnEpisodeSelected");
    }

    @Override
    public PlayerEpisodeList2.EpisodeSelectedListener getOnEpisodeSelectedListener() {
        return this;
    }

    @Override
    public boolean supportSelectEpisode() {
        return true;
    }

    @Override
    public void attachUri(BaseUri videoUri) {
        // Any other BaseUri type is ignored, which leaves the uri, title and UI unchanged.
        if (videoUri instanceof LocalUri) {
            localUri = (LocalUri) videoUri;
            mPlayingTitle = videoUri.getTitle();
            // The reset also clears menuView, so the next menu key builds a menu for the new uri.
            resetControllerUi();
        }
    }

    //process key event of player, even when menu is shown
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        DKLog.i("LocalUIController", "handleKeyEvent: " + event);
        // Each stage returns a Boolean: true or false ends handling with that result, and null
        // passes the event to the next stage.
        Boolean tmpRet = processTopPriorityWork(event);
        if (tmpRet != null)
            return tmpRet.booleanValue();
        tmpRet = widgetProcessKeyEvent(event);
        if (tmpRet != null)
            return tmpRet.booleanValue();
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Pause toggles only when KeyEventHelper.centerPressed accepts the event; other center
            // or enter events end with false.
            if (KeyEventHelper.centerPressed(event)) {
                togglePause();
                return true;
            }
        }else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            // Up and down share one handler, which acts only on events that downReleased or
            // upReleased accept.
            if (tryShowEpisodeList(event))
                return true;
        }else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (tryShowEpisodeList(event))
                return true;
        }else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP || event.getKeyCode() == KeyEvent.KEYCODE_F10) {
            if (tryShowSeekBar(event))
                return true;
        }else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_F11) {
            if (tryShowSeekBar(event))
                return true;
        }else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_START) {
            if (tryShowMenu(event)) {
                return true;
            }
        }else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_SELECT) {

        }else {

        }
        // Back, select, any other key, and any case whose handler declined end here as not
        // handled.
        return false;
    }

    protected boolean inPlaybackState() {
        // False while no controller is attached.
        return mController != null && mController.isInPlaybackState();
    }

    @Override
    protected void initPlayUIGroup() {
        DKLog.i("LocalUIController", "initPlayUIGroup");
        PlayerUIGroup.GroupData data = new PlayerUIGroup.GroupData();
        // Reads menuProvider and localUri without null checks, so setMenuProvider and attachUri
        // with a LocalUri must come before the first call.
        data.episodeData = menuProvider.getEpisodeData();
        data.backMode = 1;
        data.title = localUri.getTitle();
        data.extra = null;
        data.selectedIndex = 0;
        data.ci = localUri.getCi();
        data.enabled = false;
        mPlayUIGroup.bind(mController, data);
        // Episode picks in the group come back to OnEpisodeSelected, which only logs.
        mPlayUIGroup.setOnEpisodeSelectedListener(this);
        mPlayUIGroup.setVideoProxy(mVideoProxy);
    }

    @Override
    public void extraWorkOnPlayError(ErrorInfo errorInfo) {

    }

    @Override
    public void onBufferingStart(IVideoView mediaPlayer) {
        // Cleared before the superclass handles the event, so that handling always sees it false
        // here.
        mBufferWithSpeed = false;
        super.onBufferingStart(mediaPlayer);
    }

    @Override
    public void onCompletion(IVideoView mediaPlayer) {
        super.onCompletion(mediaPlayer);
    }

    @Override
    public void onBitStreamChangeFailed(int quality) {

    }

    @Override
    public void onSkipHeaderTailer(boolean enable){

    }

    @Override
    public void onSeeked(int msec) {
    }

    @Override
    public void onError(int what, int msec) {
    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onDurationUpdated(int dur) {
    }

    @Override
    public void tick(int duration, int playing) {

    }

    @Override
    public void saveHistory() {

    }

    @Override
    protected void resetControllerUi() {
        super.resetControllerUi();
        // Makes tryShowMenu build a fresh menu view; the old one stays in mMenuFrame until the
        // indexOfChild check replaces it.
        menuView = null;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Sets the play-start text to 18 dp, which needs the inflated view.
        mPlayStartText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
    }

    /**
     * Returns false, which ends key handling, while playback is not ready, the loading background
     * shows or the error tips are visible. Otherwise it returns null so handling goes on, except
     * when a restart is offered and the event is a left click: it then seeks to 100 and consumes
     * the key.
     */
    protected Boolean processTopPriorityWork(KeyEvent event) {
        if (inPlaybackState() && !isPlayLoadingBgShowing() && (mErrorTips == null || !mErrorTips.isShown())) {
            if (mCanRestartPlay) {
                // Any first event, not an auto-repeat, hides the play-from-beginning tip, whether
                // or not it is a left click.
                if (event.getRepeatCount() == 0) {
                    hidePlayFromBeginningTip();
                }
                if (KeyEventHelper.isLeftClick(event)) {
                    DKLog.i("LocalUIController", "seek to start position");
                    mController.seekTo(100);
                    return true;
                }
            }
            return null;
        }
        return false;
    }

    @Override
    public void onPlayingStart() {
        Log.i("LocalUIController", "onPlayingStart: " + (mPlayingStart ? "true" : "false"));
        // Later calls return at once while mPlayingStart stays true.
        if (mPlayingStart) {
            return;
        }
        mPlayingStart = true;
        hidePlayLoadingBg();
        mErrorTips.setVisibility(View.GONE);
        // The delayed task shows the audio and Dolby Vision logos if needed.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
                showAudioLogoIfNeeded();
                showDolbyVisionLogoIfNeeded();
            }
        }, 3000);
    }

    protected Boolean widgetProcessKeyEvent(KeyEvent event) {
        // The subtitle style bar, opened from the menu, takes every key while it has the focus.
        if (findFocus() instanceof SubtitleStyleBar) {
            return false;
        }
        // Checked only while the play UI group is shown; otherwise a visible menu gets the event.
        if (mPlayUIGroup != null && mPlayUIGroup.isShown()) {
            if (mPlayUIGroup.isSeekBarShowing()) {
                if (!mPlayUIGroup.getSeekBar().hasFocus()) {
                    mPlayUIGroup.getSeekBar().requestFocus();
                }
                // While seeking, or for any key other than an enter or menu click, false ends
                // handling. An enter or menu click that comes when no seek is running falls
                // through to null and reaches the per-key stage.
                if (mPlayUIGroup.getSeekBar().isSeeking() ||
                        (!KeyEventHelper.isEnterClick(event) && !KeyEventHelper.isMenuClick(event))) {
                    return false;
                }
            } else if (mPlayUIGroup.isEpisodeListShowing()) {
                if (!mPlayUIGroup.getEpisodeList().hasFocus()) {
                    // When the list lacks focus, focus goes to the current episode; false then
                    // ends handling.
                    mPlayUIGroup.getEpisodeList().focusCurrentEpisode();
                }
                return false;
            } else if (mPlayUIGroup.isVarietyEpisodeListShowing()) {
                if (!mPlayUIGroup.getVarietyEpisodeList().hasFocus()) {
                    mPlayUIGroup.getVarietyEpisodeList().focusCurrentEpisode();
                }
                return false;
            } else if (mPlayUIGroup.isExtraViewShowing()) {
                return false;
            }
        } else if (menuView != null) {
            if (!menuView.isHidden()) {
                // The menu's own dispatch result is the final answer, so the per-key stage never
                // runs while the menu is visible and the group is hidden.
                return menuView.dispatchKeyEvent(event);
            }
        }

        // Null when no widget claims the key, for example when the group is shown with none of the
        // four checked parts open, or when no menu is visible.
        return null;
    }

    protected boolean tryShowEpisodeList(KeyEvent event) {
        // Events not accepted by downReleased or upReleased return false, so handleKeyEvent ends
        // with false.
        if (KeyEventHelper.downReleased(event) || KeyEventHelper.upReleased(event)) {
            if (mPlayUIGroup.isEpisodeListShowing()) {
                return false;
            } else {
                // The event is consumed even when the provider is missing or refuses episode
                // selection.
                if (menuProvider != null && menuProvider.canSelectEpisode()) {
                    if (!mPlayUIGroup.isInitialized()) {
                        initPlayUIGroup();
                    }
                    mPlayUIGroup.show(PlayerUIGroup.MODE_EPISODES);
                } else {
                    Log.i("LocalUIController", "can not select episode");
                }
                return true;
            }
        } else {
            return false;
        }
    }

    protected boolean tryShowSeekBar(KeyEvent event) {
        if (KeyEventHelper.rightPressed(event) || KeyEventHelper.leftPressed(event)
                || KeyEventHelper.pagedownPressed(event) || KeyEventHelper.pageupPressed(event)
                || KeyEventHelper.f10Pressed(event) || KeyEventHelper.f11Pressed(event)) {
            // If the group is already shown, the key is declined here; while the seek bar shows,
            // widgetProcessKeyEvent usually settles it earlier.
            if (mPlayUIGroup.isShown()) {
                return false;
            } else {
                boolean seekable = true;
                // During ads, or with the seek gesture disabled, the seek bar stays hidden, yet
                // the key is still consumed.
                if (mController.isAdsPlaying() || !isSeekGestureEnable()) {
                    seekable = false;
                }
                if (seekable) {
                    if (!mPlayUIGroup.isInitialized()) {
                        initPlayUIGroup();
                    }
                    mPlayUIGroup.show(PlayerUIGroup.MODE_SEEK_BAR);
                }
                return true;
            }
        } else {
            return false;
        }
    }

    protected boolean tryShowMenu(KeyEvent event) {
        if (KeyEventHelper.isMenuClick(event)) {
            if (menuProvider != null) {
                if (menuView == null) {
                    // Built once and reused until resetControllerUi clears it.
                    menuView = menuProvider.createMenuView();
                }
                // Clearing the frame first keeps the menu as its only child and replaces a view
                // left from before a reset.
                if (mMenuFrame.indexOfChild(menuView) == -1) {
                    mMenuFrame.removeAllViews();
                    mMenuFrame.addView(menuView);
                }
                // The play UI group is hidden on every menu click, whether the menu opens or
                // closes.
                if (mPlayUIGroup.isShown()) {
                    mPlayUIGroup.hide();
                }
                // Each menu click toggles the menu and keeps the frame's visibility in step with
                // it.
                if (menuView.isHidden()) {
                    mMenuFrame.setVisibility(View.VISIBLE);
                    menuView.show();
                } else {
                    mMenuFrame.setVisibility(View.GONE);
                    menuView.hide();
                }
            }
            // A menu click is consumed even when no provider is set.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onSeekComplete() {

    }

    public void setMenuProvider(MenuProvider provider) {
        // Until this is set, menu clicks are consumed without effect and episode-list keys only
        // log.
        this.menuProvider = provider;
    }
}
