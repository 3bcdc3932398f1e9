/*
 * Text switcher that cycles through a list of strings, showing one at a time in TextViews it
 * builds itself, with optional slide-and-fade transitions from XML attributes or code. The Handler
 * built by setTextStillTime drives the loop: each message 0 advances currentIndex, sets the next
 * string and schedules the next message after the still time. startSwitching stashes the
 * switcher's animations as pending, so the first text appears without a transition, and the
 * handler installs them after that first setText. Detaching from the window ends the loop, and the
 * click listener reports the index of the string on screen.
 */
package com.fenrerex.tvhome.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenrerex.tvhome.ColorRes;
import com.fenrerex.tvhome.DimenRes;
import com.fenrerex.tvhome.StyleableResources;

import java.util.ArrayList;

public class VerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Text size in pixels, replaced by the constructor's attribute value and applied only when
     * makeView builds a view.
     */
    private float textSize = 15;
    private int contentPadding = 25;
    /**
     * As an ARGB int, -1 is opaque white; the constructor replaces it with the attribute or the
     * white_80 colour.
     */
    private int textColor = -1;
    private int maxLines = 2;
    private int textGravity = Gravity.LEFT | Gravity.BOTTOM;

    private ArrayList<String> textList;
    /**
     * Animations waiting to be installed at the next switch. Both must be non-null to be applied,
     * and both are cleared once applied.
     */
    private AnimationSet pendingInAnimation = null;
    private AnimationSet pendingOutAnimation = null;
    private Handler switchHandler;

    /**
     * Count of switches made, -1 before the first. It only grows, and each reader maps it into the
     * list with % size, so with 3 strings the values 0,1,2,3,4 show items 0,1,2,0,1.
     */
    private int currentIndex = -1;
    private OnItemClickListener itemClickListener;
    private Context context;

    private boolean detached = false;

    public VerticalTextView(Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * Needs a non-empty list and at least one switch since the last setTextList, because
     * currentIndex is -1 until the handler runs.
     */
    public String getCurrentText() {
        return textList.get(currentIndex % textList.size());
    }

    /**
     * Called by setFactory for each of the switcher's two views, so gravity, lines, padding,
     * colour and size take the values held at that moment. A later setTextLayoutGravity only takes
     * effect when setOnItemClickListener makes the views again.
     */
    @Override
    public View makeView() {
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) layoutParams).gravity = textGravity;

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setMaxLines(maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setLayoutParams(layoutParams);

        // Views made before a listener exists stay unclickable, which is why
        // setOnItemClickListener rebuilds them.
        if (itemClickListener == null) {
            textView.setClickable(false);
        } else {
            textView.setClickable(true);
            textView.setOnClickListener(v -> {
                if (itemClickListener != null && textList.size() > 0) {
                    // Clicks before the first switch report nothing.
                    if (currentIndex != -1) {
                        itemClickListener.onItemClick(currentIndex % textList.size());
                    }
                }
            });
        }

        return textView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Makes the handler drop its next message without rescheduling, which ends the switching
        // loop.
        detached = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again, so a later startSwitching runs the loop again.
        detached = false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        // The constructor's setFactory made both views before any listener was set, so they are
        // made again with it.
        removeAllViews();
        setFactory(this);
    }

    public void setTextLayoutGravity(int gravity) {
        // Negative values fall back to left|bottom. The value is read only by makeView.
        this.textGravity = gravity >= 0 ? gravity : Gravity.LEFT | Gravity.BOTTOM;
    }

    public void setTextList(ArrayList<String> textList) {
        // The strings are copied into this view's own list, so later changes to the caller's list
        // are not seen.
        this.textList.clear();
        this.textList.addAll(textList);
        // The next switch shows the first string again.
        currentIndex = -1;
    }

    public void setTextStillTime(final long time) {
        // The no-argument Handler binds to the calling thread's Looper. stopSwitching and
        // startSwitching use this handler, so a still time must be set, here or through the
        // content_still_time attribute, before they are called.
        switchHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (detached) {
                    return; // 已经被回收了,就不再设置了
                }

                switch (msg.what) {
                    case 0:
                        if (textList.size() > 0) {
                            currentIndex++;
                            setText(textList.get(currentIndex % textList.size()));
                            // Installed after setText, so the switch that starts the loop shows
                            // without a transition and only later switches animate.
                            if (pendingInAnimation != null && pendingOutAnimation != null) {
                                setInAnimation(pendingInAnimation);
                                setOutAnimation(pendingOutAnimation);
                                pendingInAnimation = null;
                                pendingOutAnimation = null;
                            }
                        }
                        // Rescheduled even when the list is empty, so strings set later are picked
                        // up on the next tick.
                        switchHandler.sendEmptyMessageDelayed(0, time);
                        break;
                }
            }
        };
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.textList = new ArrayList<>();

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableResources.VerticalTextView);

        try {
            // The default of 15 is in pixels, not scaled by density.
            textSize = typedArray.getDimensionPixelSize(StyleableResources.VerticalTextView_text_size,
                    15);
            textColor = typedArray.getColor(
                    StyleableResources.VerticalTextView_text_color,
                    context.getResources().getColor(ColorRes.white_80));
            contentPadding = typedArray.getDimensionPixelOffset(StyleableResources.VerticalTextView_content_padding,
                    context.getResources().getDimensionPixelOffset(DimenRes.scroll_news_textview_padding));
            maxLines = typedArray.getInt(StyleableResources.VerticalTextView_max_lines, 2);

            long switchDuration = typedArray.getInt(StyleableResources.VerticalTextView_duration, 0);
            long translationOffset = typedArray.getDimensionPixelOffset(StyleableResources.VerticalTextView_offset, 0);
            float alphaAnimBegin = typedArray.getFloat(StyleableResources.VerticalTextView_alpha_anim_begin, 0.1f);
            float alphaAnimEnd = typedArray.getFloat(StyleableResources.VerticalTextView_alpha_anim_end, 1.0f);
            // Slide animations are built only when both a duration and an offset are given.
            if (switchDuration > 0 && translationOffset > 0) {
                setSlideAnimations(switchDuration, translationOffset, alphaAnimBegin, alphaAnimEnd);
            }

            long timeStill = typedArray.getInt(StyleableResources.VerticalTextView_content_still_time, 0);
            if (timeStill > 0) {
                setTextStillTime(timeStill);
            }
        } catch (Exception e) {
            // A failure while reading attributes keeps the values read so far and the field
            // defaults for the rest.
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
        // The factory is set last so makeView sees the attribute values.
        setFactory(this);
    }

    /**
     * Builds the in and out sets as pending; they replace the switcher's animations at the next
     * switch. Alphas outside 0..1 fall back to 0.1 and 1.0. The translate runs the full duration
     * and the fade half of it: with duration 600 and offset 40, the new text rises from 40 px
     * below over 600 ms and reaches full alpha at 300 ms, while the old text rises 40 px out and
     * fades.
     */
    public void setSlideAnimations(long duration, long translationOffset, float alphaAnimBegin, float alphaAnimEnd) {
        // (1) setup alpha animation
        if (alphaAnimBegin < 0 || alphaAnimBegin > 1) {
            alphaAnimBegin = 0.1f;
        }
        if (alphaAnimEnd < 0 || alphaAnimEnd > 1) {
            alphaAnimEnd = 1.0f;
        }

        // (2) setup in animation
        TranslateAnimation translateInAnimation = new TranslateAnimation(0, 0, translationOffset, 0);
        AlphaAnimation alphaInAnimation = new AlphaAnimation(alphaAnimBegin, alphaAnimEnd);
        translateInAnimation.setDuration(duration);
        alphaInAnimation.setDuration(duration / 2);
        // Passing true makes the set's children share the set's interpolator.
        pendingInAnimation = new AnimationSet(true);
        pendingInAnimation.addAnimation(translateInAnimation);
        pendingInAnimation.addAnimation(alphaInAnimation);

        // (3) setup out animation
        TranslateAnimation translateOutAnimation = new TranslateAnimation(0, 0, 0, -translationOffset);
        AlphaAnimation alphaOutAnimation = new AlphaAnimation(alphaAnimEnd, alphaAnimBegin);
        translateOutAnimation.setDuration(duration);
        alphaOutAnimation.setDuration(duration / 2);
        pendingOutAnimation = new AnimationSet(true);
        pendingOutAnimation.addAnimation(translateOutAnimation);
        pendingOutAnimation.addAnimation(alphaOutAnimation);
    }

    public void stopSwitching() {
        switchHandler.removeCallbacksAndMessages(null);
    }

    //开始切换
    public void startSwitching() {
        // Without both pending animations, any AnimationSets already on the switcher become
        // pending. The switcher's own animations are then cleared so the first switch is instant.
        if (pendingOutAnimation == null || pendingInAnimation == null) {
            Animation inAnimation = getInAnimation();
            if (inAnimation instanceof AnimationSet) {
                pendingInAnimation = (AnimationSet) inAnimation;
            }
            Animation outAnimation = getOutAnimation();
            if (outAnimation instanceof AnimationSet) {
                pendingOutAnimation = (AnimationSet) outAnimation;
            }
            setInAnimation(null);
            setOutAnimation(null);
        }
        // Clearing queued messages first keeps repeated calls from running two loops at once.
        // Message 0 is sent with no delay, so the first string shows at once.
        switchHandler.removeCallbacksAndMessages(null);
        switchHandler.sendEmptyMessage(0);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
