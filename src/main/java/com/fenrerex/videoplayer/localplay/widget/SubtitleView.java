/*
 * Draws subtitles over the video in three ways. Plain text goes into a stroked, shadowed text view
 * anchored at the bottom or top, bitmap cues go into a pool of image views placed by translationY,
 * and styled cues go to a StyledTextView. onSubtitleChanged is the entry point: it picks the path
 * by subtitle type, then setDisplayMode switches the text view and the image views between shown
 * and gone. The size, color, alpha and padding setters all rewrite the shared text view and
 * recompute stroke, shadow and padding from the current text size. Bitmap placement reads the view
 * and video dimensions from the IVideoView passed to setVideoView, so that must be set before
 * bitmap cues arrive.
 */
package com.fenrerex.videoplayer.localplay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrerex.videoplayer.localplay.SubtitleListener;
import com.fenrerex.videoplayer.localplay.Subtitle;
import com.fenrerex.videoplayer.localplay.SubtitleSizes;
import com.fenrerex.videoplayer.localplay.subtitle.StyledTextView;
import com.miui.videoplayer.videoview.IVideoView;

import stub.device.SystemFonts;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SubtitleView extends FrameLayout implements SubtitleListener {
    private static final String TAG = "SubtitleView";
    
    private static final String DEFAULT_TTF_PATH = SystemFonts.path("FZLTYS_GBK.ttf");
    private static final int DEFAULT_TEXT_ALPHA = 0xff;
    private static final int DEFAULT_SHADOW_COLOR = 0xb31d2840;
    private static final int DEFAULT_BODY_COLOR = 0xffffff;
    private static final int DEFAULT_EDGE_COLOR = 0xff0069b3;
    private static final int SUBTITLE_PADDING = 0;
    
    private static final int PADDING_TOP = 0;
    private static final int PADDING_BOTTOM = 0;
    private static final int PADDING_LEFT = 0;
    private static final int PADDING_RIGHT = 0;
    /**
     * Modes for setDisplayMode: hide text and images, show only text, or show only images.
     */
    private static final int NOTHING_VISIBLE = 0;
    private static final int TEXT_VISIBLE = 1;
    private static final int BITMAP_VISIBLE = 2;
    /**
     * Margin in pixels kept between an image subtitle and the top or bottom edge of the video
     * view; showBitmaps also keeps image bottoms this far above this view's bottom.
     */
    private static final int VERTICAL_OFFSET = 20; 
    private int paddingLeft = PADDING_LEFT;
    private int paddingTop = PADDING_TOP;
    private int paddingRight = PADDING_RIGHT;
    private int paddingBottom = PADDING_BOTTOM;
    /**
     * Signed vertical position setting; updatePadding clamps it per text size, and its sign picks
     * top or bottom anchoring.
     */
    private int subtitlePadding= SUBTITLE_PADDING;
    private int bodyColor = DEFAULT_BODY_COLOR;
    private int edgeColor = DEFAULT_EDGE_COLOR;
    private int shadowColor = DEFAULT_SHADOW_COLOR;
    private String typefacePath = DEFAULT_TTF_PATH;
    /**
     * Text size in pixels; the edge stroke, the shadow offsets and the padding-limit index are all
     * derived from it.
     */
    private float subtitleTextSize;
    
    private MagicTextView textView;
    private LayoutParams textLayoutParams;
    private int viewCount = 0;

    
    /**
     * Active styled subtitles in arrival order, kept in step with what styledView was told to
     * show.
     */
    private LinkedList<Subtitle> subtitles = new LinkedList<Subtitle>();
    /**
     * Pool of image views for bitmap cues; position i shows the i-th bitmap of the current cue,
     * and these views come after the text and styled views in child order.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Alpha from 0 to 255, applied to the body color and, at 70 percent, to the shadow.
     */
    private int textAlpha = DEFAULT_TEXT_ALPHA;
    private StyledTextView styledView;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // The size must be set before setSubtitleColors and updateShadow below, which derive the
        // stroke width and shadow offsets from it.
        subtitleTextSize = SubtitleSizes.getSizeValue(SubtitleSizes.SubtitleSize.SMALL);
        textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;        
        
        textLayoutParams.rightMargin = 0;
        textLayoutParams.bottomMargin = 0;
        
        textView = new MagicTextView(getContext());
        textView.setLayoutParams(textLayoutParams);
        textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        
        // The size is in pixels, as in setSubtitleTextSize.
        textView.setTextSize(subtitleTextSize / getResources().getDisplayMetrics().scaledDensity);
        setSubtitleColors(bodyColor, edgeColor);
        updateShadow();
        // If the font file can't be read, the exception is swallowed and the text view keeps its
        // default typeface.
        try {
            textView.setTypeface(Typeface.createFromFile(typefacePath));
        } catch (Exception e) {
        }
        // The text view and styled view are added first, so image views added later by
        // addImageView are always the last children, which removeImageViews relies on.
        addView(textView);
        
        styledView = new StyledTextView(getContext(), null);
        styledView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(styledView);
        
        viewCount++;
    }
    
    /**
     * Set only by updatePadding: true when the clamped padding is zero or below, so the text hangs
     * from the bottom; otherwise it hangs from the top.
     */
    private boolean bottomAligned = true;
    
    private void updatePadding() {
        final int[] maxPaddings = SubtitleStyleBar.paddingMax;
        final int[] minPaddings = SubtitleStyleBar.paddingMin;
        // Index into the padding-limit tables; 1 is the fallback for any size not exactly equal to
        // the X_SMALL, MEDIUM or LARGE value, because the checks use exact float equality.
        int subtitleSizeIndex = 1;
        if (SubtitleSizes.getSizeValue(SubtitleSizes.SubtitleSize.X_SMALL) == subtitleTextSize) {
            subtitleSizeIndex = 0;
        } else if (SubtitleSizes.getSizeValue(SubtitleSizes.SubtitleSize.MEDIUM) == subtitleTextSize) {
            subtitleSizeIndex = 2;
        } else if (SubtitleSizes.getSizeValue(SubtitleSizes.SubtitleSize.LARGE) == subtitleTextSize) {
            subtitleSizeIndex = 3;
        }
        // Clamps into the range for the current size: with limits of, say, -50 and 100, a request
        // of 150 becomes 100 and one of -80 becomes -50.
        if (subtitlePadding > maxPaddings[subtitleSizeIndex]) {
            subtitlePadding = maxPaddings[subtitleSizeIndex];
        } else if (subtitlePadding < minPaddings[subtitleSizeIndex]) {
            subtitlePadding = minPaddings[subtitleSizeIndex];
        }
        bottomAligned = subtitlePadding <=0;
        if (!bottomAligned) {
            textLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            textLayoutParams.leftMargin = 0;
            textLayoutParams.topMargin = 0;
            textView.setLayoutParams(textLayoutParams);
            textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // Top anchoring: a larger padding moves the text up, so the extra top padding is max
            // minus padding; with max 100 and padding 30 the text gets 70 more pixels on top, and
            // at padding equal to max it sits at the very top.
            int paddingTopOffset = maxPaddings[subtitleSizeIndex] - subtitlePadding;
            textView.setPadding(paddingLeft, paddingTop + paddingTopOffset, 
                    paddingRight, paddingBottom);
        } else {
            textLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            textLayoutParams.leftMargin = 0;
            textLayoutParams.topMargin = 0;
            textView.setLayoutParams(textLayoutParams);
            textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Bottom anchoring: the extra bottom padding grows from zero at the minimum; with min
            // -50 and padding -20 the text is lifted by 30 pixels.
            int paddingBottomOffset = subtitlePadding - minPaddings[subtitleSizeIndex];
            textView.setPadding(paddingLeft, paddingTop, 
                    paddingRight, paddingBottom + paddingBottomOffset);
        }        
    }
    
    private void updateEdge() {
        Log.i(TAG, "updateEdge");
        // The stroke scales with size: a 60-pixel text gets a 1-pixel edge, a 90-pixel text a
        // 1.5-pixel edge.
        float edgeWidth = subtitleTextSize / 60;
        textView.setStroke(edgeWidth, edgeColor);
    }

    private void updateShadow() {
        // Old shadows are cleared first, so repeated size or alpha changes replace the shadow
        // instead of stacking another one.
        textView.clearShadows();
        float radius = 2;
        // The offsets scale with size: a 30-pixel text casts its shadow 1 pixel right and 2 pixels
        // down.
        float offsetX = subtitleTextSize / 30;
        float offsetY = subtitleTextSize / 15;
        textView.addShadow(radius, offsetX, offsetY, shadowColor);
    }
    
    /**
     * NOTHING_VISIBLE hides the views only while keepVisible is false. The styled view is never
     * affected by the display mode.
     */
    public void setDisplayMode(int mode) {
    	// A mode value outside the three constants leaves every view as it is.
    	if (mode == NOTHING_VISIBLE && !keepVisible) {
            textView.setVisibility(View.GONE);
            for (ImageView imageView : imageViews) {
                imageView.setVisibility(View.GONE);
            }
        } else if (TEXT_VISIBLE == mode) {
            for (ImageView imageView : imageViews) {
                imageView.setVisibility(View.GONE);
            }
            textView.setVisibility(View.VISIBLE);
        } else if (BITMAP_VISIBLE == mode) {
            textView.setVisibility(View.GONE);
            for (ImageView imageView : imageViews) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public int getImageSubtitleViewSize() {
        return imageViews.size();
    }
    
    public int getSubtitleBodyColor() {
        return bodyColor;
    }
    
    /**
     * Returns only the base bottom padding, not the extra offset that updatePadding adds.
     */
    public int getSubtitleBottomPadding() {
        return paddingBottom;
    }
    
    public int getSubtitleEdgeColor() {
        return edgeColor;
    }
    
    public float getSubtitleTextSize() {
        return subtitleTextSize;
    }
    
    public String getSubtitleTypefacePath() {
        return typefacePath;
    }
    
    private boolean keepVisible = false;
    
    private IVideoView videoView = null;
    
    /**
     * Both dimension getters return 0 until setVideoView has been called.
     */
    public int getVideoViewHeight() {
        return videoView != null ? videoView.getViewHeight() : 0;
    }
    
    public int getVideoViewWidth() {
        return videoView != null ? videoView.getViewWidth() : 0;
    }
    
    /**
     * Scale given to new image views and used to map cue coordinates and bitmap heights into view
     * pixels; at 1, showImageAt applies positions unchanged.
     */
    private float imageScale = 1f;
    
    public void setSubtitlePadding(int subPadding) {
        Log.i(TAG, "setSubtitlePadding padding: " + subPadding);
        subtitlePadding = subPadding;
        updatePadding();
    }
    
    public void setSubtitleText(String subtitle) {
        // setText is skipped when the view already holds an equal string, so a cue repeated with
        // the same text does not reset the view.
        if (textView.getText() == null || !textView.getText().equals(subtitle)) {
            textView.setText(subtitle);
        }
    }
    
    public void setSubtitleTextAlpha(int alpha) {
        Log.i(TAG, "setSubtitleTextAlpha alpha: " + alpha);
        textAlpha = alpha;
        // Keeps the current text colors and replaces only their alpha.
        textView.setTextColor(textView.getTextColors().withAlpha(alpha));
        float shadowAlpha = 0.7f;
        // The shadow alpha follows the text alpha at 70 percent, so 255 gives 178 and 100 gives
        // 70, while the shadow keeps its RGB.
        shadowColor = Color.argb((int) (textAlpha * shadowAlpha),
                Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
        updateShadow();
        
    }
    
    public void setSubtitleTextBottomPadding(int bottomPadding) {
        // Resets the padding from the base values, so any top or bottom offset set by
        // updatePadding is dropped until the next padding or size change.
        paddingBottom = bottomPadding;
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
    
    public void setSubtitleTextSize(float textSize) {
        Log.i(TAG, "setSubtitleTextSize size: " + textSize);
        subtitleTextSize = textSize;
        // updatePadding runs first because its size index and limits depend on the new size.
        updatePadding();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Pixels divided by scaledDensity: 48 pixels at a scaled density of 2 is passed as 24.
        textView.setTextSize(subtitleTextSize / metrics.scaledDensity);
        updateEdge();
        updateShadow();
    }
    
    public void setSubtitleTextTypefacePath(String typefacePath) {
        if (typefacePath == null) {
            return;
        }
        // The path is stored even when loading the font below fails, so getSubtitleTypefacePath
        // reports the requested path.
        this.typefacePath = typefacePath;
        try {
            textView.setTypeface(Typeface.createFromFile(typefacePath));
        } catch (Exception e) {
        }
    }
    
    public void setVideoView(IVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * Active cues are added to the styled view and inactive ones removed; a null cue is ignored.
     */
    private void handleSubtitle(Subtitle subtitle) {
        if (subtitle != null) {
            if (subtitle.isActive()) {
                addSubtitle(subtitle);
            } else {
                removeSubtitle(subtitle);
            }
        }
    }

    public void removeSubtitle( Subtitle subtitle) {
        // Looked up by equals; a cue that is not in the list is never passed to the styled view,
        // so removing it twice has no further effect.
        final int pos = subtitles.indexOf(subtitle);
        if (pos != -1) {
            subtitles.remove(pos);
            styledView.removeSub(subtitle);
        }

    }
    public void addSubtitle(Subtitle subtitle) {
        // There is no duplicate check: adding the same cue twice stores it twice, and one
        // removeSubtitle then drops only the first copy.
        styledView.setSub(subtitle);
        this.subtitles.add(subtitle);
    }

    /**
     * Returns the new view's index in the pool. Views are centered horizontally by gravity and
     * placed vertically by translationY; ScaleType CENTER draws the bitmap at its own size, while
     * scaleX and scaleY enlarge the whole view.
     */
    public int addImageView(float scaleX, float scaleY) {
        LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(imageLayoutParams);
        imageView.setScaleX(scaleX);
        imageView.setScaleY(scaleY);
        Log.i(TAG, "scaleX: " + scaleX + ", scaleY: " + scaleY);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(imageView);
        ++viewCount;
        imageViews.add(imageView);
        return imageViews.size() - 1;
    }
    
    public void removeImageViews(int count) {
        // Acts only when count is at least 1 and at most one less than the pool size, so this
        // method never empties the pool; with 5 views and a count of 2 it removes positions 3 and
        // 4.
        if (count > 0 && (count <= imageViews.size() - 1)) {
            int startPos = imageViews.size() - count; 
            for (int i = startPos; i < imageViews.size(); ++i) {
                imageViews.get(i).setVisibility(View.INVISIBLE);
            }
            // image views are the last children, after the text views
            removeViews(indexOfChild(imageViews.get(startPos)), count);
            viewCount -= count;
            // Trimmed from the end, so earlier indices, including those returned by addImageView,
            // stay valid.
            for (int i = imageViews.size() - 1; i >= startPos; --i) {
                imageViews.remove(i);
            }
        }
    }
    
    private void showImageAt(int itemIndex, Bitmap bitmap, int startX, int startY) {
        if (itemIndex < 0 || itemIndex >= imageViews.size()) {
            return;
        }
        Log.i(TAG, "startX: " + startX + ", startY: " + startY);
        ImageView view = imageViews.get(itemIndex);
        if (imageScale == 1f) {
            view.setTranslationY(startY);
            view.setImageBitmap(bitmap);
        } else {
            // In the scaled case y is multiplied by imageScale and clamped so the image stays 20
            // pixels inside the video view. With scale 2, startY 300, a 100-pixel bitmap and a
            // 720-pixel view, y is 600 and the bottom would reach 820, past 700, so y becomes 500.
            int realLocY = (int) (imageScale * startY);
            view.setTranslationY(realLocY);
            int imageHeight = (int) (imageScale * bitmap.getHeight());
            if (realLocY + imageHeight + VERTICAL_OFFSET > videoView.getViewHeight()) {
                realLocY = videoView.getViewHeight() - imageHeight - VERTICAL_OFFSET;
            } else if (realLocY < VERTICAL_OFFSET) {
                realLocY = VERTICAL_OFFSET;
            }
            view.setTranslationY(realLocY);
            view.setImageBitmap(bitmap);
        }
    }
    
    private void showImage(int itemIndex, Bitmap bitmap) {
        if (itemIndex < 0 || itemIndex >= imageViews.size()) {
            return;
        }
        int imageHeight = (int) (imageScale * bitmap.getHeight());
        ImageView view = imageViews.get(itemIndex);
        // Without a rect the image starts flush with the view bottom, so the first check always
        // applies and lifts it by VERTICAL_OFFSET: a 100-pixel image at scale 1 in a 720-pixel
        // view lands at y 600.
        int realLocY = videoView.getViewHeight() - imageHeight;
        if (realLocY + imageHeight + VERTICAL_OFFSET> videoView.getViewHeight()) {
            realLocY = videoView.getViewHeight() - imageHeight - VERTICAL_OFFSET;
        } else if (realLocY < VERTICAL_OFFSET) {
            realLocY = VERTICAL_OFFSET;
        }
        view.setTranslationY(realLocY);
        view.setImageBitmap(bitmap);
    }
    
    
    public void setSubtitleColors(int bodyColor, int edgeColor) {
        Log.i(TAG, "setSubtitleTextColor bodyColor: "
                + bodyColor + " edgeColor: " + edgeColor);
        this.bodyColor = bodyColor;
        // Only the RGB of bodyColor is used; the alpha always comes from textAlpha.
        textView.setTextColor(Color.argb(textAlpha, 
                Color.red(bodyColor), Color.green(bodyColor), 
                Color.blue(bodyColor)));
        this.edgeColor = edgeColor;
        updateEdge();
    }
    
    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
        if (subtitle != null) {
        	// Dispatches by cue type; a null cue changes nothing, and an unknown type hides the
        	// text and images.
        	if (subtitle.getType() == Subtitle.TYPE_TEXT) {
            // plain text
            showText(subtitle.getText());

            } else if (subtitle.getType() == Subtitle.TYPE_BITMAP) {
                // bitmap subtitles
                List<Bitmap> images = subtitle.getBitmaps();
                List<Rect> rects = subtitle.getRects();
                List<int[]> positions = subtitle.getPositions();
                // Bitmaps take precedence over position arrays; a bitmap cue with neither hides
                // the text and images.
                if (images != null && images.size() > 0) {
                    showBitmaps(images, rects);
                } else  if (positions != null && positions.size() > 0) {
                    showSubtitleArrays(positions, rects);
                } else {
                    setDisplayMode(NOTHING_VISIBLE);
                }
            } else if (subtitle.getType() == Subtitle.TYPE_STYLED) {
                // styled subtitles
                handleSubtitle(subtitle);
            }else {
                setDisplayMode(NOTHING_VISIBLE);
            }
        }
    }

    private void showText(String text) {
        // Null or empty text hides the text and images instead of showing a blank line.
        if (TextUtils.isEmpty(text)) {
            setDisplayMode(NOTHING_VISIBLE);
        } else {
            setSubtitleText(text);
            setDisplayMode(TEXT_VISIBLE);
        }
    }
    
    private void showSubtitleArrays(List<int[]> list, List<Rect> rectList) {
    }
    
    private void showBitmaps(List<Bitmap> images, List<Rect> rectList) {

        if (images != null) {
            Log.e(TAG,"onSubBitmap ++++++++++++++++++++++++++ ");
            int count = images.size();
            // The pool is grown or shrunk by the difference so it matches the bitmap count;
            // shrinking goes through removeImageViews and is bound by its limits.
            int sizeDelta = count - getImageSubtitleViewSize();
            boolean growing = sizeDelta >= 0;
            int index = 0;
            // why we just care about the delta between current count and expected count, rather than the expected count?
            if (sizeDelta < 0) {
                sizeDelta = -sizeDelta;
            }
            if (growing) {
                for (int i = 0; i < sizeDelta; ++i) {
                    addImageView(imageScale, imageScale);
                }
            } else {
                removeImageViews(sizeDelta);
            }
            // The video dimensions are capped to the view's, so the ratios below are at least 1:
            // cue rects in video pixels are stretched onto a larger view but never shrunk.
            float realWidth = videoView.getViewWidth();
            float realHeight = videoView.getViewHeight();
            float width = videoView.getVideoWidth();
            float height = videoView.getVideoHeight();

            Log.i(TAG, "video: " + width + "x" + height + ", videoview: " 
                    + realWidth + "x" + realHeight);
            if (width > realWidth) {
                width = realWidth;
            }
            if (height > realHeight) {
                height = realHeight;
            }
            for (index = 0; index < count; ++index) {
                if (rectList != null && index < rectList.size()) {
                    // Example: a 1280x720 video in a 1920x1080 view gives a ratio of 1.5, so a
                    // rect with left 100 and bottom 600 maps to x 150 and y 900. X is then capped
                    // so the rect width still fits, y is capped 20 pixels above this view's
                    // bottom, and subtracting the scaled rect height (50 gives 850) turns the
                    // bottom edge into the top y.
                    int locX = (int) (rectList.get(index).left * (realWidth / width));
                    locX = Math.min(locX, (int) (realWidth - rectList.get(index).width()));
                    int locY = (int) (rectList.get(index).bottom * (realHeight / height));
                    locY = Math.min(locY, getHeight() - VERTICAL_OFFSET);
                    locY -= rectList.get(index).height() * imageScale;
                    showImageAt(index, images.get(index), locX, locY);                        
                } else {
                    // A bitmap without a matching rect is placed at the bottom by showImage.
                    showImage(index, images.get(index));
                }
            }

            // Bitmap mode hides the text view, just as text mode hides the images, so text and
            // bitmap cues never show together.
            setDisplayMode(BITMAP_VISIBLE);
        }
    
    }
}
