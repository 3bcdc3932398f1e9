/*
 * Shows a D-pad driven subtitle settings bar for font size, typeface, colors, offset (padding) and
 * opacity, saving choices to PlayerPreference and reporting them through SubtitleSettingListener.
 * Left and right keys move settingType between the five categories and slide the highlight by one
 * column width. Up and down step that category's slot in settingIndices and apply the matching
 * value. The per-category ranges in minIndices and maxIndices are shared by key handling, arrow
 * visibility and clampPadding. At construction, loadPreferences maps saved values back to indices,
 * loading the size before the padding because the padding limits depend on it; hide fades the bar
 * out, notifies the listener and saves the padding.
 */
package com.fenrerex.videoplayer.localplay.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.util.input.KeyEventUtils;
import com.fenrerex.videoplayer.localplay.SubtitleSizes;
import com.miui.videoplayer.common.PlayerPreference;

import stub.device.SystemFonts;

public class SubtitleStyleBar extends FrameLayout {

    /**
     * Each of the five slots of settingIndices (0 size, 1 typeface, 2 colors, 3 padding, 4 alpha)
     * holds a value between its minIndices and maxIndices entries. Subtracting the minimum gives
     * the position in that category's value array; for example, typeface index 11 selects
     * typefacePaths[1].
     */
    private static final int[] minIndices = new int[]{0, 10, 20, 32, 40};
    /**
     * For the padding slot the maximum (31) is below the minimum (32). clampPadding writes 32 when
     * the padding sits at its lower bound, 31 at its upper bound and 30 in between, and the arrow
     * logic compares against these markers.
     */
    private static final int[] maxIndices = new int[]{3, 12, 22, 31, 44};
    private static final String[] typefacePaths = new String[]{SystemFonts.path("MILanTing.ttf"), SystemFonts.path("FZLTYS_GBK.ttf"), SystemFonts.path("FZLTYS_GBK.ttf")};
    /**
     * colors and edgeColors are parallel: one color index selects one entry from each, and
     * loadPreferences only matches a saved pair when both entries agree.
     */
    private static final int[] colors = new int[]{0, 16777215, 14672018};
    private static final int[] edgeColors = new int[]{1308622847, -16750157, 1291845632};
    private static final int[] alphas = new int[]{127, 159, 191, 223, 255};
    /**
     * Padding bounds are indexed by font size index, so a larger size index allows a narrower
     * range; paddingMin mirrors paddingMax with the sign flipped.
     */
    public static final int[] paddingMax = new int[]{160, 140, 125, 100};
    public static final int[] paddingMin = new int[]{-160, -140, -125, -100};
    private LinearLayout highlightView;
    private TextView weightView;

    private SubtitleSettingListener listener;
    private float[] fontSizes;
    /**
     * The currently selected category, from 0 to 4; the bar starts on the color column.
     */
    private int settingType = 2;
    /**
     * These defaults remain for any category whose saved value is not matched in loadPreferences.
     */
    private int[] settingIndices = new int[]{1, 11, 21, 30, 44};
    private int subtitlePadding = 0;
    private RelativeLayout settingView;
    private ImageView upArrow;
    private ImageView downArrow;
    /**
     * The width of weightView, taken in onLayout; each left or right slide moves the highlight by
     * this amount.
     */
    private int barWidth;
    /**
     * False while a highlight slide runs, so left and right presses are consumed but ignored until
     * the slide ends or is cancelled.
     */
    private boolean animationIdle = true;

    public SubtitleStyleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    public SubtitleStyleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    /**
     * Font size, typeface, colors and alpha are each saved to PlayerPreference before the listener
     * is told. Padding is only reported in applyPadding and is saved later in hide().
     */
    private void applyFontSize(float size) {
        PlayerPreference.getInstance().saveSubtitleSize(size);
        if(this.listener != null) {
            this.listener.onFontSizeChanged(size);
        }

    }

    private void applyPadding(int padding) {
        if(this.listener != null) {
            this.listener.onOffsetChanged(padding);
        }

    }

    private void applyTypeface(String fontPath) {
        PlayerPreference.getInstance().saveSubtitleTypefacePath(fontPath);
        if(this.listener != null) {
            this.listener.onTypefaceChanged(fontPath);
        }

    }

    private void applyColors(int fontColor, int edgeColor) {
        PlayerPreference.getInstance().saveSubtitleColor(fontColor);
        PlayerPreference.getInstance().saveSubtitleEdgeColor(edgeColor);
        if(this.listener != null) {
            this.listener.onColorChanged(fontColor, edgeColor);
        }

    }

    private void applyAlpha(int alpha) {
        PlayerPreference.getInstance().saveSubtitleAlpha(alpha);
        if(this.listener != null) {
            this.listener.onAlphaChanged(alpha);
        }

    }

    private void setUpArrowVisible(boolean visible) {
        if(visible) {
            this.upArrow.setVisibility(View.VISIBLE);
        } else {
            this.upArrow.setVisibility(View.INVISIBLE);
        }

    }

    private void setDownArrowVisible(boolean visible) {
        if(visible) {
            this.downArrow.setVisibility(View.VISIBLE);
        } else {
            this.downArrow.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Called after the category changes. It resets both arrow images and then shows only the
     * arrows that lead to a reachable value; for example, a column at its minimum index hides the
     * down arrow.
     */
    private void updateArrows() {
        this.updateUpArrow(false);
        this.updateDownArrow(false);
        if(minIndices[this.settingType] == this.settingIndices[this.settingType]) {
            this.setUpArrowVisible(true);
            this.setDownArrowVisible(false);
        } else if(maxIndices[this.settingType] == this.settingIndices[this.settingType]) {
            this.setUpArrowVisible(false);
            this.setDownArrowVisible(true);
        } else {
            this.setUpArrowVisible(true);
            this.setDownArrowVisible(true);
        }

    }

    private void notifyBarHidden() {
        if(this.listener != null) {
            this.listener.onBarHidden();
        }

    }

    private void initView() {
        Log.i("SubtitleStyleBar", "start init style bar");
        // Focus on the bar itself lets dispatchKeyEvent receive the D-pad keys.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.fontSizes = SubtitleSizes.getAllSizes();
        this.settingView = (RelativeLayout)View.inflate(this.getContext(), R.layout.menu_subtitle_setting, null);
        this.settingView.setBackgroundColor(0);
        this.highlightView = this.settingView.findViewById(R.id.subtitle_setting_highlight);
        this.highlightView.setBackgroundColor(0);
        this.highlightView.setFocusable(true);
        this.highlightView.setFocusableInTouchMode(true);
        this.upArrow = this.settingView.findViewById(R.id.up);
        // The arrows start hidden and only become visible after the first up or down press or
        // category change.
        this.upArrow.setVisibility(View.GONE);
        this.downArrow = this.settingView.findViewById(R.id.down);
        this.downArrow.setVisibility(View.GONE);
        weightView = settingView.findViewById(R.id.weight);
        // Indices are restored before the inflated view is attached, so the first key press starts
        // from the saved values.
        this.loadPreferences();
        this.addView(this.settingView);
        Log.i("SubtitleStyleBar", "finish init style bar");
    }

    private void loadPreferences() {
        PlayerPreference pref = PlayerPreference.getInstance();
        int savedEdgeColor = pref.getSubtitleEdgeColor(-16750157);
        int savedColor = pref.getSubtitleColor(16777215);
        int savedAlpha = pref.getSubtitleAlpha(255);
        float savedFontSize = pref.getSubtitleSize(SubtitleSizes.getSizeValue(SubtitleSizes.SubtitleSize.SMALL));
        String savedFontPath = pref.getSubtitleTypefacePath(SystemFonts.path("FZLTYS_GBK.ttf"));
        // -100 lies within the range of every size index (the narrowest is -100 to 100), so the
        // default padding is never clamped.
        int savedPadding = pref.getSubtitlePadding(-100);

        // The last size not larger than the saved one wins
        int j;
        for(j = 0; j < this.fontSizes.length; ++j) {
            // A size matches when it is less than savedFontSize plus 0.001. If no size matches,
            // the size index keeps its default of 1.
            if(this.fontSizes[j] - savedFontSize < 0.001F) {
                this.settingIndices[0] = minIndices[0] + j;
                Log.i("SubtitleStyleBar", "size index: " + this.settingIndices[0]);
            }
        }
        // Clamped against the saved size's range, so it comes after the size index is loaded.
        this.setSubtitlePadding(savedPadding);

        for(j = 0; j < typefacePaths.length; ++j) {
            // Two entries share the same path, so a saved path equal to it selects the later one
            // (index 12). An unmatched path keeps the default 11.
            if(typefacePaths[j].equals(savedFontPath)) {
                this.settingIndices[1] = minIndices[1] + j;
                Log.i("SubtitleStyleBar", "weight index: " + this.settingIndices[1]);
            }
        }

        for(j = 0; j < colors.length && j < edgeColors.length; ++j) {
            // An unmatched pair keeps color index 21.
            if(colors[j] == savedColor && edgeColors[j] == savedEdgeColor) {
                this.settingIndices[2] = minIndices[2] + j;
                Log.i("SubtitleStyleBar", "color index: " + this.settingIndices[2]);
            }
        }

        for(j = 0; j < alphas.length; ++j) {
            // An unmatched alpha keeps index 44, the last entry.
            if(alphas[j] == savedAlpha) {
                this.settingIndices[4] = minIndices[4] + j;
                Log.i("SubtitleStyleBar", "alpha index: " + this.settingIndices[4]);
            }
        }

    }

    /**
     * Returns index + step limited to the range, with the min check taking precedence.
     */
    private int clampIndex(int max, int min, int index, int step) {
        // When min exceeds max, as for the padding slot (min 32, max 31), a sum below 32 becomes
        // 32 and anything else becomes 31; clampPadding then overwrites that slot.
        int clamped = index + step;
        if(clamped < min) {
            clamped = min;
        } else if(clamped > max) {
            clamped = max;
        }

        return clamped;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("SubtitleStyleBar", "dispatchKeyEvent keycode = " + event.getKeyCode() + ", action = " + event.getAction());
        if(KeyEventUtils.isMenuPressed(event)) {
            Log.i("SubtitleStyleBar", "key menu pressed");
            // hide() tells the listener that the bar is hidden.
            this.hide();
            return true;
        } else if(KeyEventUtils.isBackPressed(event)) {
            Log.i("SubtitleStyleBar", "key back pressed");
            // hide() tells the listener that the bar is hidden.
            this.hide();
            return true;
        } else if(!KeyEventUtils.isUpPressed(event) && !KeyEventUtils.isDownPressed(event)) {
            if(!KeyEventUtils.isUpReleased(event) && !KeyEventUtils.isDownReleased(event)) {
                if(!KeyEventUtils.isLeftPressed(event) && !KeyEventUtils.isRightPressed(event)) {
                    return super.dispatchKeyEvent(event);
                } else {
                    Log.i("SubtitleStyleBar", "key left or right pressed");
                    if(animationIdle) {
                        // Right moves one column up the category order and left one column down.
                        // At column 0 or 4 the clamp leaves settingType unchanged and no slide
                        // starts; for example, settingType 4 plus step 1 clamps to 4, so typeOld
                        // equals settingType.
                        int step = -1;
                        if(KeyEventUtils.isRightPressed(event)) {
                            step = 1;
                        }

                        int typeOld = this.settingType;
                        this.settingType = this.clampIndex(4, 0, this.settingType, step);
                        Log.i("SubtitleStyleBar", "key left, oldType: " + typeOld + ", newType: " + this.settingType);
                        if(KeyEventUtils.isRightPressed(event) && typeOld < this.settingType) {
                            slideHighlight(true);
                        } else if(KeyEventUtils.isLeftPressed(event) && typeOld > this.settingType) {
                            slideHighlight(false);
                        }
                    }

                    return true;
                }
            } else {
                // Releasing the key only restores the normal arrow images; visibility stays as it
                // was set on the press.
                Log.i("SubtitleStyleBar", "key up or down released");
                this.updateUpArrow(false);
                this.updateDownArrow(false);
                return true;
            }
        } else {
            int newIndex;
            Log.i("SubtitleStyleBar", "key up or down pressed");
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                this.updateUpArrow(true);
                this.updateDownArrow(false);
            } else {
                this.updateUpArrow(false);
                this.updateDownArrow(true);
            }

            // Up increases the index and down decreases it.
            int step = -1;
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                step = 1;
            }

            // For the padding slot, this clamped value is replaced by clampPadding below.
            this.settingIndices[this.settingType] = this.clampIndex(maxIndices[this.settingType], minIndices[this.settingType], this.settingIndices[this.settingType], step);
            if(0 == this.settingType) {
                // A new size may narrow the padding range, so the padding is re-clamped against
                // the new size index before the size is applied.
                this.clampPadding();
                this.applyFontSize(this.fontSizes[this.settingIndices[this.settingType] - minIndices[this.settingType]]);
            } else if(1 == this.settingType) {
                this.applyTypeface(typefacePaths[this.settingIndices[this.settingType] - minIndices[this.settingType]]);
            } else if(2 == this.settingType) {
                this.applyColors(colors[this.settingIndices[this.settingType] - minIndices[this.settingType]], edgeColors[this.settingIndices[this.settingType] - minIndices[this.settingType]]);
            } else if(3 == this.settingType) {
                // Each padding press moves the padding by 5. Example at size index 3: padding 95
                // plus 5 gives 100, which reaches paddingMax[3], so the padding stays 100 and slot
                // 3 becomes 31.
                this.subtitlePadding += step * 5;
                this.clampPadding();
                this.applyPadding(this.subtitlePadding);
            } else if(4 == this.settingType) {
                this.applyAlpha(alphas[this.settingIndices[this.settingType] - minIndices[this.settingType]]);
            }

            Log.i("SubtitleStyleBar", "thisIndex: " + this.settingIndices[this.settingType] + ", settingType: " + this.settingType);
            Log.i("SubtitleStyleBar", "start: " + minIndices[this.settingType] + ", end: " + maxIndices[this.settingType]);
            // An index at the end reached by this key hides that key's arrow. With the padding
            // markers, 31 after up or 32 after down counts as that end.
            newIndex = this.settingIndices[this.settingType];
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && newIndex == maxIndices[this.settingType]) {
                this.setUpArrowVisible(false);
                this.setDownArrowVisible(true);
            } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && newIndex == minIndices[this.settingType]) {
                this.setUpArrowVisible(true);
                this.setDownArrowVisible(false);
            } else {
                this.setUpArrowVisible(true);
                this.setDownArrowVisible(true);
            }

            return true;
        }
    }

    // Limits the padding to the range allowed for the current font size and
    // records in the padding slot whether a bound was hit
    public void clampPadding() {
        // Example: at size index 2, padding -130 is at or below -125, so the padding becomes -125
        // and slot 3 becomes 32. That equals minIndices[3] and hides the down arrow.
        if(this.subtitlePadding <= paddingMin[this.settingIndices[0] - minIndices[0]]) {
            this.subtitlePadding = paddingMin[this.settingIndices[0] - minIndices[0]];
            this.settingIndices[3] = 32;
        } else if(this.subtitlePadding >= paddingMax[this.settingIndices[0] - minIndices[0]]) {
            this.subtitlePadding = paddingMax[this.settingIndices[0] - minIndices[0]];
            this.settingIndices[3] = 31;
        } else {
            this.settingIndices[3] = 30;
        }

    }

    private void updateDownArrow(boolean focused) {
        if(focused) {
            this.downArrow.setImageResource(R.drawable.arrow_down_focused);
        } else {
            this.downArrow.setImageResource(R.drawable.arrow_down_normal);
        }

    }

    private void updateUpArrow(boolean focused) {
        if(focused) {
            this.upArrow.setImageResource(R.drawable.arrow_up_focused);
        } else {
            this.upArrow.setImageResource(R.drawable.arrow_up_normal);
        }

    }

    public SubtitleSettingListener getOnSubtitleSettingListener() {
        return this.listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed layout refreshes barWidth. Before the first layout it is 0, and a slide
        // would not move the highlight.
        if(changed) {
            barWidth = weightView.getWidth();
        }
    }

    public void setOnSubtitleSettingListener(SubtitleSettingListener listener) {
        this.listener = listener;
    }

    public void setSubtitlePadding(int subtitlePadding) {
        this.subtitlePadding = subtitlePadding;
        this.clampPadding();
    }

    private void slideHighlight(boolean isRight) {
        // The arrows are refreshed for the new column before the slide starts.
        float shift = isRight?barWidth:-barWidth;
        updateArrows();
        // The animation starts from the current translationX, so successive slides accumulate
        // column by column.
        ObjectAnimator highlightAnim = ObjectAnimator.ofFloat(highlightView, "translationX",
                highlightView.getTranslationX(), highlightView.getTranslationX() + shift);
        highlightAnim.setInterpolator(new LinearInterpolator());
        highlightAnim.setDuration(200);
        highlightAnim.addListener(new Animator.AnimatorListener() {
                      @Override
                      public void onAnimationStart(Animator animation) {
                          animationIdle = false;
                          Log.i("SubtitleStyleBar", "anim start");
                      }

                      @Override
                      public void onAnimationEnd(Animator animation) {
                          animationIdle = true;
                          Log.i("SubtitleStyleBar", "anim end");
                      }

                      @Override
                      public void onAnimationCancel(Animator animation) {
                          animationIdle = true;
                          Log.i("SubtitleStyleBar", "anim end");
                      }

                      @Override
                      public void onAnimationRepeat(Animator animation) {
                          animationIdle = false;
                          Log.i("SubtitleStyleBar", "anim repeat");
                      }

                  }
        );
        highlightAnim.start();
    }

    private void fadeOut() {
        // The fade only runs while the bar is visible, so a second hide does not restart it; the
        // listener call and the padding save in hide() run either way.
        if(this.getVisibility() == View.VISIBLE) {
            AlphaAnimation anim = new AlphaAnimation(1.0F, 0.0F);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(500L);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    Log.i("SubtitleStyleBar", "bar hide finish");
                    // An AlphaAnimation does not change visibility, so the bar is set invisible
                    // once the fade ends.
                    SubtitleStyleBar.this.setVisibility(View.INVISIBLE);
                }
            });
            this.startAnimation(anim);
        }

    }

    public void hide() {
        this.fadeOut();
        this.notifyBarHidden();
        // Padding is saved only here, so changes made while the bar was open are stored when it is
        // hidden.
        PlayerPreference.getInstance().saveSubtitlePadding(this.subtitlePadding);
    }

    /**
     * Callbacks for each applied change; onOffsetChanged carries the padding value.
     */
    public interface SubtitleSettingListener {
        void onOffsetChanged(int offset);

        void onFontSizeChanged(float size);

        void onTypefaceChanged(String path);

        void onColorChanged(int color, int edgeColor);

        void onAlphaChanged(int alpha);

        void onBarHidden();

        void onSettingsClosed();

        void onPaddingChanged(int padding);
    }
}
