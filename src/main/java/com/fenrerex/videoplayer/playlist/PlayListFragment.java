/*
 * Shows a two-level playlist for a TV player: a left grid of groups and a right grid with the
 * items of whichever group is selected there. The current item is tracked as a group index and an
 * item index. refresh installs the data and both adapters. The item adapter reads the group grid's
 * selection on every count and bind, so a group change only needs a notify to swap the right-hand
 * list. previous, next, nextChannal, setCurrentItem and item clicks move the current indices and
 * scroll both grids. Clicks hand playback to the host through Callback, and in voice mode visible
 * rows get numbered markers that hide after a timeout and can be played by spoken index.
 */
package com.fenrerex.videoplayer.playlist;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.tvhome.util.ListUtils;
import com.fenrerex.tvhome.util.input.KeyEventUtils;
import com.fenrerex.tvhome.view.util.LeanbackSelectionUtils;
import com.fenrerex.videoplayer.util.DensityUtils;
import com.fenrerex.videoplayer.util.ViewVisibilityUtils;
import com.fenrerex.videoplayer.voice.ResolutionResolver;
import com.fenrerex.videoplayer.voice.VoiceModeUtils;
import com.miui.video.util.DKLog;

import mitv.player.res.ColorRes;
import mitv.player.res.DrawableRes;
import mitv.player.res.IdRes;
import mitv.player.res.LayoutRes;
import mitv.player.res.StringRes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * refresh needs the grids from onCreateView, and the voice methods need the list and handler from
 * onCreate. The position fields describe the current item and are not reset by refresh, only by
 * navigation, setCurrentItem or item clicks.
 */
public class PlayListFragment extends Fragment {
    private static final String TAG = "PlayListFragment";

    /**
     * Index of the current item's group in mData.blocks; mSubPosition is its index inside that
     * group.
     */
    private int mPosition;
    private int mSubPosition;
    /**
     * Group index held before the last group move, used by scrollToPosition to clear the old group
     * highlight.
     */
    private int mLastPosition;
    /**
     * Current item; the adapter decides which row is current by reference comparison with this
     * field.
     */
    private PlayItem mItem;
    /**
     * True when the data has more than one group; decides whether the group grid is shown and
     * whether group highlights are moved.
     */
    private boolean nested;
    private PlayListResult mData;

    private VerticalGridView mTagLv;
    private VerticalGridView mPlayLv;
    /**
     * Layout params inflated with the item grid, kept so a multi-group refresh can undo the fixed
     * width set for a single group.
     */
    private ViewGroup.LayoutParams mPlayLvParams;

    private static final int HIDE_MESSAGE = 3;//隐藏数字气泡消息码
    private static final long HIDE_TIMEOUT = 3000;//隐藏数字气泡的超时时间
    /**
     * Filled by getCompletelyVisibleHolderList and walked again by hideDigitalMarkers, so it holds
     * the rows found by the last numbering pass.
     */
    private List<RecyclerView.ViewHolder> mMarkerHolderList;//需要显示气泡的条目列表
    private HideMarkersHandler mHideMarkersHandler;//隐藏数字气泡处理器

    private Callback mCallback;

    /**
     * Without a callback, item clicks still change the current item but nothing is played.
     */
    public void setCallback(Callback callback){
        this.mCallback = callback;
    }

    /**
     * play receives a clicked item; isFullScreenPlaying decides whether the list hides before
     * playback; enterFullScreen runs when the current item is clicked again.
     */
    public interface Callback {
        void play(PlayItem item);
        void enterFullScreen();
        void exitFullScreen();
        void togglePlay();
        boolean isFullScreenPlaying();
    }

    /**
     * Must run after onCreateView. With a single block the group grid is removed and the item grid
     * gets its own width and margins; with more, the inflated params are restored. New adapters
     * are built on each call, so both grids rebind against the new data, while mItem and the
     * position fields keep their old values.
     */
    public void refresh(PlayListResult data) {
        mData = data;
        if (data.blocks.size() > 1) {
            nested = true;
        } else {
            nested = false;
        }

        // 播放分组
        if (nested) {
            mTagLv.setVisibility(View.VISIBLE);
            // The layout's own size, which an earlier single-group refresh replaced.
            mPlayLv.setLayoutParams(mPlayLvParams);
            mTagLv.setHasFixedSize(true);
            mTagLv.setAdapter(new TagLvAdapter(data));
            // Both grids share one listener, which ignores events coming from the item grid.
            mTagLv.setOnChildViewHolderSelectedListener(mOnChildSelectListener);
        } else {
            // Single group: the group column is gone, so the item grid takes 260dp and fixed
            // margins instead of the layout's own size.
            mTagLv.setVisibility(View.GONE);
            // 重设宽度
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mPlayLv.getContext(), 260), LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(DensityUtils.dp2px(mPlayLv.getContext(), 78), DensityUtils.dp2px(mPlayLv.getContext(), 45), DensityUtils.dp2px(mPlayLv.getContext(), 42), 0);
            mPlayLv.setLayoutParams(lp);
        }
        
        // 播放列表
        mPlayLv.setHasFixedSize(true);
        mPlayLv.setAdapter(new PlayLvAdapter(data));
        mPlayLv.setOnChildViewHolderSelectedListener(mOnChildSelectListener);
    }
    
    /**
     * Reacts only to group-grid selection. The item grid is notified first so its adapter recounts
     * for the newly selected group, then a row is selected. Returning to the playing group
     * restores mSubPosition; any other group starts at its first row. Example: playing group 2
     * item 5, moving to group 3 selects item 0; moving back to group 2 selects item 5.
     */
    private OnChildViewHolderSelectedListener mOnChildSelectListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            if (parent != mTagLv) {
                return;
            }
            // Any exception from the grids is printed and dropped, so it never leaves this
            // callback.
            try {
                notifyDataSetChanged(mPlayLv);
                DKLog.i(TAG, "position: " + position + ", mPosition: " + mPosition);
                if (position == mPosition) {// 切回当前分组时恢复当前播放条目的选中
                    int count = 0;
                    if (mPlayLv.getLayoutManager() != null) {
                        count = mPlayLv.getLayoutManager().getItemCount();
                    }
                    // An index past the group's end leaves the selection unchanged and only logs
                    // an error.
                    if (mSubPosition < count) {
                        DKLog.i(TAG, "onChildViewHolderSelected select: " + mSubPosition);
                        mPlayLv.setSelectedPosition(mSubPosition);
                    } else {
                        Log.e(TAG, "should not reach here. mSubPosition: " + mSubPosition);
                    }
                } else {
                    mPlayLv.setSelectedPosition(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Does nothing before a grid or its adapter exists, e.g. before the first refresh.
     */
    private void notifyDataSetChanged(VerticalGridView vg) {
        if (vg != null && vg.getAdapter() != null) {
            vg.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Selects and smooth-scrolls to the row. For the group grid in nested mode it also moves the
     * highlight, posted so it runs after the grid has handled the new selection. The highlight
     * uses mLastPosition and mPosition, not the position argument, so callers set those fields
     * first, as the navigation methods do.
     */
    private void scrollToPosition(final VerticalGridView vg, int position) {
        vg.setSelectedPosition(position);
        vg.smoothScrollToPosition(position);
        if (nested && vg.getId() == IdRes.tag_list) {
            vg.post(new Runnable() {
                @Override
                public void run() {
                    // 老的focus消失
                    LeanbackSelectionUtils.setItemSelected(vg, mLastPosition, false);
                    // 新的focus出现
                    LeanbackSelectionUtils.setItemSelected(vg, mPosition, true);
                }
            });
        }
    }

    /**
     * Time in ms of the last back press that showed the hint; starting at 0 makes the first press
     * always show it.
     */
    private long mLastBackKeyTime = 0;

    /**
     * Steps back one item in the current group. At a group's first item it moves to item 0 of the
     * previous group. Example: group 1 item 0 leads to group 0 item 0. There is no wrap at the
     * very start. Returns null when there is no data or the target group is empty.
     */
    public PlayItem previous() {
        if (mData == null) {
            return null;
        }
        if (ListUtils.isEmpty(mData.blocks)) {
            return null;
        }
        PlayListResult.PlayList playList = mData.blocks.get(mPosition);
        if (mSubPosition - 1 >= 0) {
            mSubPosition--;
            scrollToPosition(mPlayLv, mSubPosition);
            notifyDataSetChanged(mPlayLv);
            mItem = playList.items.get(mSubPosition);
            return mItem;
        } else {
            if (mPosition - 1 >= 0) {
                mLastPosition = mPosition;
                mPosition--;
                mSubPosition = 0;

                scrollToPosition(mTagLv, mPosition);
                scrollToPosition(mPlayLv, mSubPosition);
                notifyDataSetChanged(mPlayLv);
                List<PlayItem> items = mData.blocks.get(mPosition).items;
                // An empty previous group yields null instead of an index error, as in next().
                mItem = ListUtils.isEmpty(items) ? null : items.get(mSubPosition);
                return mItem;
            } else {
                // Already at group 0 item 0: nothing moves, and the first item is returned again.
                List<PlayItem> items = mData.blocks.get(mPosition).items;
                mItem = ListUtils.isEmpty(items) ? null : items.get(mSubPosition);
                return mItem;
            }
        }
    }

    /**
     * Advances one item. Past a group's last item it moves to item 0 of the next group, and past
     * the last group it wraps to group 0 item 0. Example with group sizes 3 and 2: (0,2) goes to
     * (1,0), and (1,1) goes to (0,0). The early check on group 0's items lets the wrap branch
     * index that group directly.
     */
    public PlayItem next() {
        if (mData == null) {
            return null;
        }
        if ((ListUtils.isEmpty(mData.blocks)) || (ListUtils.isEmpty(mData.blocks.get(0).items))) {
            return null;
        }

        PlayListResult.PlayList playList = mData.blocks.get(mPosition);
        // True when the current group has an item after mSubPosition.
        if (mSubPosition + 1 <= playList.items.size() - 1) {
            mSubPosition++;
            scrollToPosition(mPlayLv, mSubPosition);
            notifyDataSetChanged(mPlayLv);
            mItem = playList.items.get(mSubPosition);
            return mItem;
        } else {
            if (mPosition + 1 <= mData.blocks.size() - 1) {
                mLastPosition = mPosition;
                mPosition++;
                mSubPosition = 0;

                scrollToPosition(mTagLv, mPosition);
                scrollToPosition(mPlayLv, mSubPosition);
                // Here the group grid is renotified as well, so its rows rebind their arrows for
                // the new group.
                notifyDataSetChanged(mTagLv);
                notifyDataSetChanged(mPlayLv);
                
                ArrayList<PlayItem> items = (ArrayList<PlayItem>) mData.blocks.get(mPosition).items;
                mItem = ListUtils.isEmpty(items) ? null : items.get(mSubPosition);
                return mItem;
            } else {
                mLastPosition = mPosition;
                mPosition = 0;
                mSubPosition = 0;

                scrollToPosition(mTagLv, mPosition);
                scrollToPosition(mPlayLv, mSubPosition);
                notifyDataSetChanged(mTagLv);
                notifyDataSetChanged(mPlayLv);
                // Group 0 was checked for items at the top of this method.
                mItem = mData.blocks.get(mPosition).items.get(mSubPosition);
                return mItem;
            }
        }
    }

    /**
     * Jumps to item 0 of the next group whatever the current item is, wrapping after the last
     * group. With one group it stays on group 0 and returns its first item again. Returns null if
     * the target group has no items.
     */
    public PlayItem nextChannal() {
        if (mData == null) {
            return null;
        }
        if (ListUtils.isEmpty(mData.blocks)) {
            return null;
        }
    
        mLastPosition = mPosition;
        mPosition++;
        if (mPosition > mData.blocks.size() - 1) {
            mPosition = 0;
        }
        mSubPosition = 0;

        scrollToPosition(mTagLv, mPosition);
        scrollToPosition(mPlayLv, mSubPosition);
        notifyDataSetChanged(mPlayLv);
        
        List<PlayItem> items = mData.blocks.get(mPosition).items;
        // An empty group yields null instead of an index error.
        mItem = ListUtils.isEmpty(items) ? null : items.get(mSubPosition);
        return mItem;
    }

    /**
     * Takes both indices from the item's own location, so they must fit the data given to refresh;
     * item must not be null. In nested mode the row is also selected through the helper, and the
     * final notify recolors the current row.
     */
    public void setCurrentItem(PlayItem item) {
        mItem = item;
        mPosition = item.getLocation().pos;
        mSubPosition = item.getLocation().sub_pos;
        scrollToPosition(mTagLv, mPosition);
        scrollToPosition(mPlayLv, mSubPosition);
        if (nested) {
            LeanbackSelectionUtils.selectItem(mPlayLv, mSubPosition);
        }
        notifyDataSetChanged(mPlayLv);
    }
    
    public String getCurrentPid(){
        if(mItem != null){
            return mItem.episode_id;
        }
        return "";
    }

    /**
     * Two-press guard. A press more than 2500 ms after the last counted one shows a hint and
     * returns true to consume it. A press within 2500 ms returns false so the caller handles back,
     * and it does not reset the timer. Example: presses at T and T+2000 give true then false; at T
     * and T+3000 they give true both times.
     */
    public boolean onBackPressed() {
        long curTime = System.currentTimeMillis();
        if (curTime - mLastBackKeyTime <= 2500) {
            return false;
        }
        mLastBackKeyTime = curTime;
        Toast.makeText(AppContextHolder.getAppContext(), StringRes.toast_back_key_pressed_notice, Toast.LENGTH_SHORT).show();
        return true;
    }

    //////////////////////////////////////////////////////////////////////
    public enum Mode {
        /**
         * FULLSCREEN makes the list focusable and masks its background; INNER only makes the
         * background transparent.
         */
        FULLSCREEN, INNER,
    }

    /**
     * Builds the marker list and its handler before any view exists; the voice marker methods rely
     * on both.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMarkerHolderList = new ArrayList<>();
        mHideMarkersHandler = new HideMarkersHandler(this);
    }

    /**
     * Finds both grids and saves the item grid's inflated layout params for refresh.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(LayoutRes.fragment_playlist, container, false);

        mTagLv = (VerticalGridView) contentView.findViewById(IdRes.tag_list);
        mPlayLv = (VerticalGridView) contentView.findViewById(IdRes.play_list);
        // The selected item row's window alignment offset, 48dp converted to pixels.
        mPlayLv.setWindowAlignmentOffset(DensityUtils.dp2px(mPlayLv.getContext(), 48));
        mPlayLvParams = mPlayLv.getLayoutParams();

        return contentView;
    }

    /**
     * INNER leaves focusability alone, so a list made focusable in full screen stays focusable
     * after hiding.
     */
    public void hide() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }

        updateUIMode(Mode.INNER);
    }

    /**
     * Before onCreateView neither mode changes anything, as both need the root view.
     */
    public void updateUIMode(Mode mode) {
        switch (mode) {
            case FULLSCREEN:
                setFocusable(true);
                if (getView() != null) {
                    getView().setBackgroundResource(DrawableRes.playlist_menu_mask);
                }
                break;
            case INNER:
                if (getView() != null) {
                    getView().setBackgroundResource(DrawableRes.vp_transparent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs the grids from onCreateView.
     */
    public void requestPlayLvFocus() {
        mPlayLv.requestFocus();
    }

    /**
     * FOCUS_BEFORE_DESCENDANTS lets the root take focus ahead of the grids;
     * FOCUS_BLOCK_DESCENDANTS keeps both grids from receiving focus while the list is not
     * focusable.
     */
    public void setFocusable(boolean focusable) {
        // focusable == true 表示获取焦点.
        final ViewGroup container = (ViewGroup) getView();
        if (container != null) {
            container.setFocusable(focusable);
            if (focusable) {
                container.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            } else {
                container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
        }
    }

    public PlayListResult getData() {
        return mData;
    }

    /**
     * Drops only this fragment's reference: the adapters keep the result passed to them, so the
     * grids still show it, while previous, next and nextChannal return null.
     */
    public void clear() {
        mData = null;
    }

    /**
     * Lists the group selected in mTagLv, not the group in mPosition, so browsing other groups
     * does not change what is playing. Each row view carries its item, holder and position as tags
     * for the click listener.
     */
    private class PlayLvAdapter extends RecyclerView.Adapter {
        private PlayListResult data;

        private PlayLvAdapter(PlayListResult data) {
            this.data = data;
        }
        
        @Override
        public int getItemCount() {
            // Group 0 is used unless the helper accepts mTagLv's selection.
            int gpos = 0;
            if (LeanbackSelectionUtils.isValid(mTagLv)) {
                gpos = mTagLv.getSelectedPosition();
            }
            if (data != null && data.blocks.get(gpos) != null && data.blocks.get(gpos).items != null) {
                return data.blocks.get(gpos).items.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int gpos = 0;
            if (LeanbackSelectionUtils.isValid(mTagLv)) {
                gpos = mTagLv.getSelectedPosition();
            }

            // Picks the group the same way as getItemCount so position stays inside that group's
            // list.
            PlayItem item = data.blocks.get(gpos).items.get(position);
            holder.itemView.setTag(IdRes.playlist_item_data, item);
            holder.itemView.setTag(IdRes.playlist_item_vh, holder);
            holder.itemView.setTag(IdRes.playlist_item_position, position);

            VH vh = (VH)holder;
            vh.tvTitle.setText(item.videoname);
            vh.tvTitle.setContentDescription(item.videoname);
            // Both branches set visibility, so a recycled row shows no stale tag text.
            if (!TextUtils.isEmpty(item.tags)){
                vh.tagsTv.setVisibility(View.VISIBLE);
                vh.tagsTv.setText(item.tags);
                vh.tagsTv.setContentDescription(item.tags);
            }else {
                vh.tagsTv.setVisibility(View.GONE);
            }

            if (item.product != null) {
                vh.ivTrailIcon.setVisibility(View.VISIBLE);
                // Product type 1 picks one pay icon, and any other type picks the other.
                if (item.product.type == 1){
                    vh.ivTrailIcon.setImageResource(DrawableRes.ic_single_pay_e);
                }else {
                    vh.ivTrailIcon.setImageResource(DrawableRes.ic_pay);
                }
            } else {
                vh.ivTrailIcon.setVisibility(View.GONE);
            }

            // Hidden first and shown only for ads, so recycled rows lose the flag.
            vh.flagTv.setVisibility(View.GONE);
            if (item.isAds()) {
                vh.flagTv.setVisibility(View.VISIBLE);
            }

            // The selectors are reapplied on each bind because a recycled row may still carry the
            // fixed white of a former current item.
            vh.tvTitle.setTextColor(getResources().getColorStateList(ColorRes.vp_playlist_child_color_selector));
            vh.tagsTv.setTextColor(getResources().getColorStateList(ColorRes.vp_playlist_child_color_selector));

            // 当前播放的条目，不管焦点在不在这个条目，条目都始终显示为当前播放的颜色
            if (isCurrentPlayingItem(item)) {
                vh.tvTitle.setTextColor(getResources().getColor(ColorRes.white));
                vh.tagsTv.setTextColor(getResources().getColor(ColorRes.white));
                setPlayingAnimIcon(item, vh.tvTitle);
            } else {
                setPlayingAnimIcon(item, vh.tvTitle);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.playlist_item_media, parent, false);
            return new VH(convertView);
        }

        /**
         * Starting or stopping on every bind keeps a recycled row from animating for an item that
         * is no longer current.
         */
        private void setPlayingAnimIcon(PlayItem item, BeginIconTextView titleView) {
            if (isCurrentPlayingItem(item)) {
                titleView.startDance();
            } else {
                titleView.stopDance();
            }
        }
        
        /**
         * Reference comparison: an item that only looks equal, e.g. from another result, is not
         * current.
         */
        private boolean isCurrentPlayingItem(PlayItem item) {
            if (item == null) {
                return false;
            }
            if (mItem == item) {
                return true;
            }
            return false;
        }

        /**
         * Every row uses the adapter's single click listener.
         */
        public class VH extends RecyclerView.ViewHolder {
            private BeginIconTextView tvTitle;
            private TextView tagsTv;
            private TextView flagTv;
            private ImageView ivTrailIcon;
            public int position;

            private VH(View itemView) {
                super(itemView);
                tvTitle = (BeginIconTextView) itemView.findViewById(IdRes.vp_playlist_tv_title);
                tagsTv = (TextView) itemView.findViewById(IdRes.item_tags);
                flagTv = (TextView) itemView.findViewById(IdRes.flag_tv);
                ivTrailIcon = (ImageView)itemView.findViewById(IdRes.vp_playlist_item_trail_icon);
                itemView.setOnClickListener(clickListener);
            }
        }

        /**
         * Clicking the current item asks the host for full screen. Clicking another makes it
         * current, selects its row, hides the list first if the host plays full screen, then
         * starts playback. Ignored while the grid computes layout, since the notify at the end is
         * not allowed during a layout pass.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayLv.isComputingLayout()) {
                    return;
                }
                PlayItem item = (PlayItem) v.getTag(IdRes.playlist_item_data);
                if (mItem != null && mItem == item) {
                    if (mCallback == null) {
                        return;
                    }
                    mCallback.enterFullScreen();
                } else {
                    // mItem changes even with no callback, so the row turns current though nothing
                    // plays.
                    mItem = item;
                    if (mCallback != null) {
                        v.requestFocus();
                        
                        int pos = (int) v.getTag(IdRes.playlist_item_position);
                        mPlayLv.setSelectedPosition(pos);
                        if(mCallback.isFullScreenPlaying()){
                            hide();
                        }
                        mCallback.play(item);
                    }
                    
                    // Takes both indices from the grids' selections, so next and previous continue
                    // from the clicked row's group and position.
                    updatePositions();
                    VH vh = (VH)v.getTag(IdRes.playlist_item_vh);
                    if (vh != null) {
                        if (isCurrentPlayingItem(item)) {
                            vh.tvTitle.startDance();
                        } else {
                            vh.tvTitle.stopDance();
                        }
                    }
                    // Rebinds all rows so the former current row loses its white text and
                    // animation.
                    notifyDataSetChanged();
                }
            }
        };
    }
    
    /**
     * Reads whatever the two grids have selected, which after a click is the clicked row in the
     * shown group.
     */
    private void updatePositions() {
        mPosition = mTagLv.getSelectedPosition();
        mSubPosition = mPlayLv.getSelectedPosition();
    }
    
    /**
     * One row per group; the row matching mTagLv's selection shows its arrow and selected state.
     */
    private class TagLvAdapter extends RecyclerView.Adapter {
        private PlayListResult data;

        private TagLvAdapter(PlayListResult data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            if (data != null && data.blocks != null) {
                return data.blocks.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PlayListResult.PlayList playList = data.blocks.get(position);
            holder.itemView.setTag(IdRes.playlist_group_data, playList);
            holder.itemView.setTag(IdRes.playlist_group_vh, holder);
            holder.itemView.setTag(IdRes.playlist_group_position, position);

            VH vh = (VH)holder;
            if (!TextUtils.isEmpty(playList.tab_title)) {   // 优先使用tab_title
                vh.tvGroupTitle.setText(playList.tab_title);
                vh.tvGroupTitle.setContentDescription(playList.tab_title);
            } else if (!TextUtils.isEmpty(playList.title)) {
                vh.tvGroupTitle.setText(playList.title);
                vh.tvGroupTitle.setContentDescription(playList.title);
            }
      
            // The highlight follows mTagLv's selection at bind time, so a notify after a selection
            // change redraws the arrows.
            if (LeanbackSelectionUtils.isValid(mTagLv)) {
                final int selectedPosition = mTagLv.getSelectedPosition();
                vh.tvGroupTitle.setArrowVisibile(selectedPosition == position);
                vh.itemView.setSelected(selectedPosition == position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.playlist_item_tag, parent, false);
            return new VH(convertView);
        }

        /**
         * One instance serves all group rows, so it remembers the last row that gained focus and
         * the last that lost it. When the focused row loses focus it is both, so it stays selected
         * and arrowed, e.g. while focus is in the item grid. When another row then gains focus,
         * that row is selected and the old one cleared. Losses before any gain are ignored.
         */
        private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            VH newHoler = null;
            VH oldHoler = null;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newHoler = (VH) v.getTag(IdRes.playlist_group_vh);
                } else {
                    oldHoler = (VH) v.getTag(IdRes.playlist_group_vh);
                }

                if (newHoler == null) {
                    return;
                }

                if (newHoler == oldHoler) { // 移动焦点后又移回来
                    newHoler.itemView.setSelected(true);
                    newHoler.tvGroupTitle.setArrowVisibile(true);
                } else {
                    newHoler.itemView.setSelected(hasFocus);
                    newHoler.tvGroupTitle.setArrowVisibile(hasFocus);
                    if (oldHoler != null) {
                        oldHoler.itemView.setSelected(false);
                        oldHoler.tvGroupTitle.setArrowVisibile(false);
                    }
                }
            }
        };

        private class VH extends RecyclerView.ViewHolder {
            private PlayListArrowedTextView tvGroupTitle;

            private VH(View itemView) {
                super(itemView);
                tvGroupTitle = (PlayListArrowedTextView) itemView.findViewById(IdRes.tv_playlist_group_title);
                itemView.setOnClickListener(clickListener);
                itemView.setOnFocusChangeListener(focusChangeListener);
            }
        }

        /**
         * Selects the clicked group and rebinds the item grid to its items. mPosition is
         * untouched, so playback does not change. Ignored while either grid computes layout.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPlayLv.isComputingLayout() || mTagLv.isComputingLayout()){
                    return;
                }
                int pos = (int) v.getTag(IdRes.playlist_group_position);
                v.requestFocus();
                mTagLv.setSelectedPosition(pos);
                
                if (mPlayLv.getAdapter() != null) {
                    mPlayLv.getAdapter().notifyDataSetChanged();
                }
            }
        };
    }
    
    /**
     * 分组列表有焦点时，按键把焦点移到播放列表
     * @param event
     * @return 是否已处理
     */
    public boolean dispatchKeyEvent(KeyEvent event){
        // Only a right key while focus is inside the group grid is consumed; every other event is
        // left to the caller.
        if(mTagLv.hasFocus() && KeyEventUtils.isRightKey(event)){
            requestPlayLvFocus();
            return true;
        }
        return false;
    }

    /**
     * 获取当前完全可见的列表项
     */
    private List<RecyclerView.ViewHolder> getCompletelyVisibleHolderList(){
        // Only the first child is tested for full visibility, and every later child the layout
        // manager holds is added as is. Fills and returns the shared mMarkerHolderList, the same
        // list hideDigitalMarkers later walks. Returns null before the grid or its layout manager
        // exists.
        if(mPlayLv == null){
            return null;
        }
        RecyclerView.LayoutManager lm = mPlayLv.getLayoutManager();
        if(lm == null){
            return null;
        }
        // Holders of the previous pass are dropped here without hiding their markers.
        mMarkerHolderList.clear();
        int childCount = lm.getChildCount();
        for(int i = 0; i < childCount; i++){
            final View child = lm.getChildAt(i);
            if(child == null){
                continue;
            }
            if(i == 0){   //第一个条目不完全显示时不显示气泡
                if(ViewVisibilityUtils.isCompletelyVisible(child)){
                    RecyclerView.ViewHolder holder = mPlayLv.getChildViewHolder(child);
                    mMarkerHolderList.add(holder);
                }
            }else{
                RecyclerView.ViewHolder holder = mPlayLv.getChildViewHolder(child);
                mMarkerHolderList.add(holder);
            }
        }
        return mMarkerHolderList;
    }
    /**
     * 根据语音通用的index值播放指定的条目
     * index 为负数代表倒数第N个条目，为正数代表第N个条目
     * @param index
     */
    public void playItemByVoiceIndex(int index){
        if(!VoiceModeUtils.isVoiceModeEnabled()){  //非语音模式，返回
            return;
        }
        List<RecyclerView.ViewHolder> completelyVisibleHolderList = getCompletelyVisibleHolderList();
        if(completelyVisibleHolderList == null){
            return;
        }
        // index counts from 1 at the start, or back from the end when negative. With 5 rows: index
        // 2 gives 2 then 1, the second row; index -1 gives 5 - 1 + 1 = 5 then 4, the last row;
        // index 0 gives -1, out of range.
        int tmpIndex = index < 0 ? completelyVisibleHolderList.size() + index + 1 : index;
        tmpIndex -= 1;
        // Out of range speaks a message instead; for a negative index the count from the end is
        // spoken as a positive number.
        if(tmpIndex >= 0 && tmpIndex < completelyVisibleHolderList.size()){
            final RecyclerView.ViewHolder holder = completelyVisibleHolderList.get(tmpIndex);
            if(holder != null){
                // performClick runs the row's click listener, so playback takes the same path as a
                // remote click.
                holder.itemView.performClick();
            }
        }else{
            String text;
            if(index >= 0){
                text = getResources().getString(StringRes.vp_voice_tts_no_index_resource, index);
            }else{
                text = getResources().getString(StringRes.vp_voice_tts_no_reciprocal_index_resource, -index);
            }
            ResolutionResolver.getInstance().speak(getActivity(), text);
        }
    }
    /**
     * 显示每个数字气泡
     */
    public void showDigitalMarkers(){
        if(!VoiceModeUtils.isVoiceModeEnabled()){  //非语音模式，返回
            return;
        }
        List<RecyclerView.ViewHolder> completelyVisibleHolderList = getCompletelyVisibleHolderList();
        if(completelyVisibleHolderList == null){
            return;
        }
        // Markers are numbered 1 upward in list order, matching the indices playItemByVoiceIndex
        // uses while the rows stay put.
        for (int i = 0; i < completelyVisibleHolderList.size(); i++) {
            final RecyclerView.ViewHolder holder = completelyVisibleHolderList.get(i);
            final TextView textView = (TextView) holder.itemView.findViewById(IdRes.vp_playlist_item_tv_marker);
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(i + 1));
        }
        // A pending hide is cancelled first, so each call restarts the 3000 ms countdown.
        mHideMarkersHandler.removeMessages(HIDE_MESSAGE);
        mHideMarkersHandler.sendEmptyMessageDelayed(HIDE_MESSAGE, HIDE_TIMEOUT);
    }
    /**
     * 隐藏每个数字气泡
     */
    public void hideDigitalMarkers(){
        if(!VoiceModeUtils.isVoiceModeEnabled()){  //非语音模式，返回
            return;
        }
        // Walks the rows recorded by the last numbering pass, whatever is on screen now.
        for (int i = 0; i < mMarkerHolderList.size(); i++) {
            RecyclerView.ViewHolder holder = mMarkerHolderList.get(i);
            final TextView textView = (TextView) holder.itemView.findViewById(IdRes.vp_playlist_item_tv_marker);
            textView.setVisibility(View.GONE);
        }
    }
    /**
     * 隐藏数字气泡--消息处理器
     */
    private static class HideMarkersHandler extends Handler {
        /**
         * The weak reference lets the fragment be collected while a delayed hide is queued; a
         * collected fragment turns the message into a no-op.
         */
        private final WeakReference<PlayListFragment> mController;
        /**
         * @param controller
         */
        public HideMarkersHandler(PlayListFragment controller) {
            // Built in onCreate with no looper given, so messages run on the thread that called
            // onCreate.
            mController = new WeakReference<>(controller);
        }

        /**
         * 处理消息
         *
         * @param msg 消息
         */
        @Override
        public void handleMessage(Message msg) {
            final PlayListFragment playListFragment = mController.get();
            if (playListFragment == null) {
                return;
            }
            // HIDE_MESSAGE is the only code handled; others are ignored.
            switch (msg.what) {
                case HIDE_MESSAGE:
                    playListFragment.hideDigitalMarkers();
                    break;
            }
        }
    }

}
