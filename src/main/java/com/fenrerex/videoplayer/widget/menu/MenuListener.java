/*
 * Builds the player's settings menu as a list of Row objects, each holding a name, option texts, a
 * current index and a choose action, and draws them as text lines with the focused one in white.
 * buildRows runs on show, refreshPlayRate and a play-rate rollback, rebuilding every row from the
 * stored resolutions, languages, MenuInfo managers, MenuConfig and PlayerPreference. Up and Down
 * key-downs wrap around the rows; Left and Right cycle the focused row's options and call its
 * choose at once. Other keys go to Menu, which hides on Back and Menu. The setters take effect
 * only at the next rebuild.
 */
package com.fenrerex.videoplayer.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenrerex.tvhome.R;
import com.fenrerex.videoplayer.fragment.VideoProxy;
import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.model.PlayUrlInfo;
import com.fenrerex.videoplayer.util.BitstreamUtil;
import com.miui.videoplayer.common.PlayRateController;
import com.miui.videoplayer.common.PlayerPreference;
import com.miui.videoplayer.common.ResolutionUtil;
import com.miui.videoplayer.media.MediaPlayerControl;
import com.miui.videoplayer.middleware.Tv3DSettingManager;
import com.miui.videoplayer.model.LanguageInfo;
import com.miui.videoplayer.model.ResolutionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The online player's settings menu: one row per setting (definition, audio language, Dolby
 * audio, dynamic range, play rate, 3D, title skipping, progress bar, motion compensation). Up and
 * Down move between rows, Left and Right change the row's value and hand it on at once. The
 * language code and the dynamic range chosen are kept in PlayerPreference for later items.
 */
public class MenuListener extends Menu {

    /**
     * What plays, as the menu needs it.
     */
    public static class MenuPlayInfo {
        public PlayUrlInfo urlInfo;
        public String mediaType;
        public String source;
        public int playerType;
        public int contentType;
        /**
         * Either this or MenuConfig.isLive makes buildRows treat the media as live.
         */
        public boolean isLive;
    }

    /**
     * Play-rate options in order; a current rate equal to none of these leaves the row on index 0.
     */
    private static final float[] RATES = {1.0f, 1.25f, 1.5f, 2.0f};

    /**
     * A setting: its option names and what choosing an option does.
     */
    private abstract class Row {
        final String name;
        final List<String> options = new ArrayList<>();
        /**
         * Option shown as current; stays 0 when no option matches the current state.
         */
        int index;
        /**
         * Created by render when null and reused after; the play-rate row sets its own
         * MenuItemPlayRateView.
         */
        TextView view;

        Row(String name) {
            this.name = name;
        }

        abstract void choose(int index);
    }

    private final MenuInfo mMenuInfo;
    private final MenuConfig mMenuConfig;
    private final List<Row> mRows = new ArrayList<>();
    /**
     * Kept across rebuilds and clamped to the new row count.
     */
    private int mFocused;
    private MenuPlayInfo mPlayInfo;
    private OnlineUri mOnlineUri;
    private VideoProxy mVideoProxy;
    private MediaPlayerControl mController;
    private DefinitionListener mDefinitionListener;
    private LanguageListener mLanguageListener;
    private DolbyListener mDolbyListener;
    private HdrListener mHdrListener;
    private PlayRateListener.Callback mPlayRateCallback;
    private AdvanceSettingsMenu.AdvanceSettingsListener mAdvanceListener;
    /**
     * Never null, so the row builders can loop over it directly.
     */
    private List<ResolutionInfo> mResolutions = new ArrayList<>();
    private int mCurrentResolution;
    private LanguageInfo mCurLanguage;
    private List<LanguageInfo> mLanguages;

    public MenuListener(Context context, MenuInfo menuInfo, MenuConfig menuConfig) {
        super(context);
        mMenuInfo = menuInfo;
        mMenuConfig = menuConfig;
        setBackgroundColor(0xCC000000);
        setPadding(30, 20, 30, 20);
        setFocusable(true);
    }

    public MenuPlayInfo getPlayInfo() {
        return mPlayInfo;
    }

    public void setPlayInfo(MenuPlayInfo playInfo) {
        mPlayInfo = playInfo;
    }

    public void setOnlineUri(OnlineUri onlineUri) {
        mOnlineUri = onlineUri;
    }

    public void setVideoProxy(VideoProxy videoProxy) {
        mVideoProxy = videoProxy;
    }

    public void setController(MediaPlayerControl controller) {
        mController = controller;
    }

    public void setOnDefinitionListener(DefinitionListener listener) {
        mDefinitionListener = listener;
    }

    public void setOnLanguageSelectedListener(LanguageListener listener) {
        mLanguageListener = listener;
    }

    public void setOnDolbyListener(DolbyListener listener) {
        mDolbyListener = listener;
    }

    public void setOnHdrListener(HdrListener listener) {
        mHdrListener = listener;
    }

    public void setOnPlaySpeedSelectedListener(PlayRateListener.Callback callback) {
        mPlayRateCallback = callback;
    }

    public void setOnAdvanceSettingListener(AdvanceSettingsMenu.AdvanceSettingsListener listener) {
        mAdvanceListener = listener;
    }

    public void setResolutions(int current, List<ResolutionInfo> resolutions) {
        mCurrentResolution = current;
        mResolutions = resolutions != null ? resolutions : new ArrayList<ResolutionInfo>();
    }

    public void setLanguages(LanguageInfo current, List<LanguageInfo> languages) {
        mCurLanguage = current;
        mLanguages = languages;
    }

    public void refreshPlayRate() {
        buildRows();
    }

    @Override
    public void show() {
        buildRows();
        super.show();
    }

    /**
     * The rows for what plays now.
     */
    private void buildRows() {
        mRows.clear();
        removeAllViews();
        // Live media lose the definition, play-rate and title-skip rows.
        boolean live = mMenuConfig.isLive() || (mPlayInfo != null && mPlayInfo.isLive);
        if (!live) {
            addDefinitionRow();
        }
        addLanguageRow();
        addDolbyAndHdrRows();
        if (!live) {
            addPlayRateRow();
        }
        add3DRow();
        // Title skipping also needs opening or closing title marks in the play data.
        if (!live && mMenuConfig.hasTitles()) {
            addSwitchRow(R.string.vp_menu_skip_titles, PlayerPreference.getInstance().getSkipTitles(), new Switch() {
                @Override
                public void set(boolean on) {
                    if (mAdvanceListener != null) {
                        mAdvanceListener.onSkipHeaderTailer(on);
                    }
                }
            });
        }
        addSwitchRow(R.string.vp_menu_play_progress, PlayerPreference.getInstance().getPlayProgress() == PlayerPreference.PLAY_PROGRESS_ON, new Switch() {
            @Override
            public void set(boolean on) {
                PlayerPreference.getInstance().savePlayProgress(on ? PlayerPreference.PLAY_PROGRESS_ON : PlayerPreference.PLAY_PROGRESS_OFF);
                if (mAdvanceListener != null) {
                    mAdvanceListener.onPlayProgressChanged(on ? PlayerPreference.PLAY_PROGRESS_ON : PlayerPreference.PLAY_PROGRESS_OFF);
                }
            }
        });
        // Reads motion compensation as off while no TvSettingManager is set.
        boolean memcOn = mMenuInfo.getTvSettingManager() != null && mMenuInfo.getTvSettingManager().isMemcOn();
        addSwitchRow(R.string.vp_menu_memc, memcOn, new Switch() {
            @Override
            public void set(boolean on) {
                if (mAdvanceListener != null) {
                    mAdvanceListener.onMotionCompensation(on ? 1 : 0);
                }
            }
        });
        // Keeps focus in range; the language, progress and motion compensation rows are always
        // added, so the count is at least 3 and the result never negative.
        mFocused = Math.min(mFocused, mRows.size() - 1);
        render();
    }

    private String text(int resId) {
        return getContext().getString(resId);
    }

    /**
     * The plain stream of each definition the item offers; VIP streams are marked.
     */
    private void addDefinitionRow() {
        final List<ResolutionInfo> plain = new ArrayList<>();
        for (ResolutionInfo info : mResolutions) {
            // Keeps only resolutions that mapResolution returns unchanged.
            if (ResolutionUtil.mapResolution(info.resolution) == info.resolution) {
                plain.add(info);
            }
        }
        // With no such resolution there is no definition row.
        if (plain.isEmpty()) {
            return;
        }
        Row row = new Row(text(R.string.vp_menu_definition)) {
            @Override
            void choose(int index) {
                // Uses the list captured at build time, so the index matches the options built
                // below.
                ResolutionInfo info = plain.get(index);
                if (mDefinitionListener != null) {
                    mDefinitionListener.onDefinitionSelect(info.resolution, info.isVip, info.needLogin);
                }
            }
        };
        for (int i = 0; i < plain.size(); i++) {
            ResolutionInfo info = plain.get(i);
            String name = BitstreamUtil.getBitstreamName(info.resolution);
            row.options.add(info.isVip ? name + " (VIP)" : name);
            // The current resolution is mapped the same way, so a current one that maps to a kept
            // resolution selects that option.
            if (ResolutionUtil.mapResolution(mCurrentResolution) == info.resolution) {
                row.index = i;
            }
        }
        mRows.add(row);
    }

    /**
     * The partner's languages by id; otherwise LanguageCodes by index.
     */
    private void addLanguageRow() {
        // Partner languages, when given, replace the fixed LanguageCodes list.
        final boolean byId = mLanguages != null && !mLanguages.isEmpty();
        Row row = new Row(text(R.string.vp_menu_language)) {
            @Override
            void choose(int index) {
                if (!byId) {
                    // Only a code from the fixed list is saved to PlayerPreference; a partner
                    // language is passed on without saving.
                    PlayerPreference.getInstance().setPreferLanguage(LanguageCodes.codes[index]);
                }
                if (mLanguageListener != null) {
                    // The listener gets the partner's id parsed from its string, or the index into
                    // LanguageCodes.codes.
                    mLanguageListener.onLanguageSelected(byId ? Integer.parseInt(mLanguages.get(index).id) : index);
                }
            }
        };
        if (byId) {
            for (int i = 0; i < mLanguages.size(); i++) {
                row.options.add(mLanguages.get(i).name);
                if (mCurLanguage != null && mLanguages.get(i).id.equals(mCurLanguage.id)) {
                    row.index = i;
                }
            }
        } else {
            // Read by the same index as the codes, so the array needs at least as many entries as
            // LanguageCodes.codes.
            String[] names = getResources().getStringArray(R.array.vp_menu_language_names);
            for (int i = 0; i < LanguageCodes.codes.length; i++) {
                row.options.add(names[i]);
                // The saved preferred code picks the current option; none matching leaves index 0.
                if (LanguageCodes.codes[i].equals(PlayerPreference.getInstance().getPreferLanguage())) {
                    row.index = i;
                }
            }
        }
        mRows.add(row);
    }

    private void addDolbyAndHdrRows() {
        // The Dolby switch appears only when some stream offers Atmos or surround audio.
        if (ResolutionUtil.hasDolbyAtmosStream(mResolutions) || ResolutionUtil.hasDolbySurroundStream(mResolutions)) {
            addSwitchRow(R.string.vp_menu_dolby, ResolutionUtil.isDolbyAudioStream(mCurrentResolution), new Switch() {
                @Override
                public void set(boolean on) {
                    if (mDolbyListener != null) {
                        mDolbyListener.onDolbyAudioChanged(on);
                    }
                }
            });
        }
        // SDR first, Dolby Vision next when any stream has it, then HDR10 and EDR in the order
        // their streams first appear, each once.
        final List<Integer> ranges = new ArrayList<>();
        ranges.add(ResolutionUtil.SDR);
        if (ResolutionUtil.hasDolbyVisionStream(mResolutions)) {
            ranges.add(ResolutionUtil.DOLBY_VISION);
        }
        for (ResolutionInfo info : mResolutions) {
            // 0 marks a stream that is neither, which the check below skips.
            int range = ResolutionUtil.isHdr10Stream(info.resolution) ? ResolutionUtil.HDR10
                    : ResolutionUtil.isEdrStream(info.resolution) ? ResolutionUtil.EDR : 0;
            if (range > 0 && !ranges.contains(range)) {
                ranges.add(range);
            }
        }
        // SDR alone leaves nothing to choose, so no row.
        if (ranges.size() < 2) {
            return;
        }
        Row row = new Row(text(R.string.vp_menu_hdr)) {
            @Override
            void choose(int index) {
                // Saved before the listener hears it, so a rebuild shows the new choice.
                PlayerPreference.getInstance().setDynamicRangeType(ranges.get(index));
                if (mHdrListener != null) {
                    mHdrListener.onHDRChanged(ranges.get(index));
                }
            }
        };
        String[] names = getResources().getStringArray(R.array.vp_menu_dynamic_range_names);
        for (int i = 0; i < ranges.size(); i++) {
            // The names array is indexed by range value minus one.
            row.options.add(names[ranges.get(i) - 1]);
            if (ranges.get(i) == PlayerPreference.getInstance().getDynamicRangeType()) {
                row.index = i;
            }
        }
        mRows.add(row);
    }

    private void addPlayRateRow() {
        // The rate at build time; it is the value handed back if a new rate is refused.
        final float previous = PlayRateController.getInstance().getPlayRate();
        Row row = new Row(text(R.string.vp_menu_play_rate)) {
            @Override
            void choose(int index) {
                PlayRateController.getInstance().setPlayRate(RATES[index]);
                if (mPlayRateCallback == null) {
                    return;
                }
                // iQIYI media get the row's MenuItemPlayRateView and the earlier rate, so the
                // callback can roll back through it; others get a plain notice.
                if (mOnlineUri != null && mOnlineUri.isIqiyi()) {
                    // The earlier rate and its label, e.g. 1.25 and "1.25x".
                    PlayRateItem before = new PlayRateItem(previous, previous + "x");
                    mPlayRateCallback.onNotifyIqiyiPlayRate(view, before);
                } else {
                    mPlayRateCallback.onNotifyPlayRate();
                }
            }
        };
        for (int i = 0; i < RATES.length; i++) {
            row.options.add(RATES[i] + "x");
            // Exact float compare against the current rate.
            if (RATES[i] == previous) {
                row.index = i;
            }
        }
        MenuItemPlayRateView view = new MenuItemPlayRateView(getContext());
        view.setOnRollback(new Runnable() {
            @Override
            public void run() {
                // Rebuilding after a rollback makes the row show the restored rate.
                buildRows();
            }
        });
        row.view = view;
        mRows.add(row);
    }

    private void add3DRow() {
        final Tv3DSettingManager manager = mMenuInfo.getTv3DSettingManager();
        // No 3D modes, no row.
        if (manager == null || manager.get3DModes() == null || manager.get3DModes().length == 0) {
            return;
        }
        final int[] modes = manager.get3DModes();
        CharSequence[] names = manager.get3DNames();
        Row row = new Row(text(R.string.vp_menu_3d)) {
            @Override
            void choose(int index) {
                manager.set3DMode(modes[index], true);
            }
        };
        for (int i = 0; i < modes.length; i++) {
            row.options.add(String.valueOf(names[i]));
            // The last checked mode wins if several report checked.
            if (manager.isChecked(modes[i])) {
                row.index = i;
            }
        }
        mRows.add(row);
    }

    private interface Switch {
        void set(boolean on);
    }

    private void addSwitchRow(int nameRes, boolean on, final Switch action) {
        Row row = new Row(text(nameRes)) {
            @Override
            void choose(int index) {
                // Index 1 is on and 0 off, matching the order the options are added below.
                action.set(index == 1);
            }
        };
        row.options.add(text(R.string.vp_menu_off));
        row.options.add(text(R.string.vp_menu_on));
        row.index = on ? 1 : 0;
        mRows.add(row);
    }

    private void render() {
        removeAllViews();
        for (int i = 0; i < mRows.size(); i++) {
            Row row = mRows.get(i);
            if (row.view == null) {
                row.view = new TextView(getContext());
            }
            // The name, then the current option between arrows.
            row.view.setText(row.name + "   < " + row.options.get(row.index) + " >");
            row.view.setTextColor(i == mFocused ? Color.WHITE : 0x99FFFFFF);
            row.view.setTextSize(18);
            row.view.setPadding(0, 8, 0, 8);
            addView(row.view);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-ups, and every key while no rows exist, go to Menu, where Back and Menu key-downs
        // hide the panel.
        if (event.getAction() != KeyEvent.ACTION_DOWN || mRows.isEmpty()) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Adding size-1 before the modulo steps back with no negative value: with 5 rows,
                // focus 0 goes to 4.
                mFocused = (mFocused + mRows.size() - 1) % mRows.size();
                render();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                mFocused = (mFocused + 1) % mRows.size();
                render();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                Row row = mRows.get(mFocused);
                // Left adds size-1, the same as minus one: with 4 rates on index 0, Left gives 3
                // (2.0x) and Right gives 1.
                int step = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : row.options.size() - 1;
                row.index = (row.index + step) % row.options.size();
                render();
                // Runs after render, so each press applies the new value with no OK needed.
                row.choose(row.index);
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }
}
