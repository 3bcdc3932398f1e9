/*
 * Lays out and drives custom views in a 960 by 540 dp landscape activity. NameLstView gets blocks
 * of generated names through setItems with an offset, then is measured at an exact pixel width and
 * laid out. texts reads its children, and the last child becomes "All" when the names don't fit.
 * Other tests cover the input source icon, the vertical ticker, the rating badge and
 * RoundFrameLayout's canvas saves.
 */
package com.fenrerex.tvhome.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerex.tvhome.AllNameActivity;
import com.fenrerex.tvhome.DrawableRes;
import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.model.Block;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.model.media.Media;
import com.fenrerex.tvhome.widget.VerticalTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import mitv.tv.SourceManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Titles run from "Name number 0" upward, so expected texts can be written out.
     */
    private static Block<DisplayItem> names(int count) {
        Block<DisplayItem> block = new Block<>();
        block.items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            DisplayItem item = new DisplayItem();
            item.title = "Name number " + i;
            block.items.add(item);
        }
        return block;
    }

    /**
     * The width is exact and the height unspecified, so the view picks its own height for layout.
     */
    private static NameLstView layOut(NameLstView view, Block<DisplayItem> block, int offset, int width) {
        view.setItems(block, offset);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        return view;
    }

    private static String texts(ViewGroup view) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            // Every child is cast to TextView, so a child of another type would throw here.
            texts.append(((TextView) view.getChildAt(i)).getText()).append(';');
        }
        return texts.toString();
    }

    /** Names that don't fit give way to "All", which opens AllNameActivity with every name. */
    @Test
    public void allButtonOpensAllNames() {
        NameLstView view = layOut(new NameLstView(activity, null), names(20), 0, 900);
        // With 20 names in 900 pixels, the last child must be the "All" button.
        TextView all = (TextView) view.getChildAt(view.getChildCount() - 1);
        assertEquals("All", all.getText().toString());
        all.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent is fed to a real AllNameActivity, whose ListView is the first child
        // of the content frame.
        Activity allNames = Robolectric.buildActivity(AllNameActivity.class, started).setup().get();
        ListView list = (ListView) ((ViewGroup) allNames.findViewById(android.R.id.content)).getChildAt(0);
        // The list holds all 20 names, not only those that did not fit.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("Name number 19", list.getAdapter().getItem(19));
    }

    /** From itemOffset on, names that all fit show without "All" (the count used to ignore the offset). */
    @Test
    public void offsetNamesThatFitShowWithoutAll() {
        NameLstView view = layOut(new NameLstView(activity, null), names(20), 18, 900);
        // The first 18 names are skipped; the two left fit in 900 pixels, so no "All" follows
        // them.
        assertEquals("Name number 18;Name number 19;", texts(view));
    }

    /** A connected source shows its icon, USB media shows the USB icon, back to the generic one after 5 s. */
    @Test
    public void sourceIconShowsThenReturns() throws Exception {
        InputSourceView view = new InputSourceView(activity, null);
        activity.setContentView(view);
        // A media-mounted broadcast with a file URI sets the USB icon.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usb")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DrawableRes.icon_usb_source, view.currentIconRes);
        SourceManager.getInstance().connectSource(24);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DrawableRes.icon_hdmi_source, view.currentIconRes);
        // The wait is real time: 5200 ms, just past the 5 s, before the main looper is drained.
        Thread.sleep(5200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DrawableRes.icon_input_source, view.currentIconRes);
    }

    /** The ticker reports the shown item's index once a listener is set after construction. */
    @Test
    public void tickerReportsClickedItem() {
        VerticalTextView ticker = new VerticalTextView(activity, null);
        final int[] clicked = {-1};
        // The listener is set before the text list and the start, and a click on the first shown
        // item reports index 0.
        ticker.setOnItemClickListener(position -> clicked[0] = position);
        ticker.setTextList(new ArrayList<>(Arrays.asList("first", "second")));
        ticker.setTextStillTime(1000);
        ticker.startSwitching();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", ((TextView) ticker.getCurrentView()).getText().toString());
        ticker.getCurrentView().performClick();
        assertEquals(0, clicked[0]);
    }

    private static int icon(RatingView rating) {
        // The shadow reports which drawable resource the placeholder image was made from.
        return shadowOf(((ImageView) rating.findViewById(IdRes.iv_rating_placeholder)).getDrawable()).getCreatedFromResId();
    }

    /** A rating shows the douban icon for douban names, the hot icon otherwise, and hides without a value. */
    @Test
    public void ratingBadge() {
        RatingView rating = new RatingView(activity);
        Media media = new Media();
        media.rating_info = new Media.RatingInfo();
        media.rating_info.value = "8.1";
        media.rating_info.display_name = "豆瓣评分";
        rating.setData(media);
        assertEquals(DrawableRes.douban_rating_new, icon(rating));
        media.rating_info.display_name = "Hot";
        rating.setData(media);
        assertEquals(DrawableRes.hot_rating_new, icon(rating));
        // An empty value hides the whole badge.
        media.rating_info.value = "";
        rating.setData(media);
        assertEquals(View.GONE, rating.getVisibility());
    }

    /** A name list laid out anew: no room for any name gives just "All"; a new block replaces the old names. */
    @Test
    public void nameListRelaysOutNewBlocks() {
        // A width of 0 leaves room for no name, so only "All" is shown.
        NameLstView view = layOut(new NameLstView(activity, null), names(3), 0, 0);
        assertEquals("All;", texts(view));
        layOut(view, names(20), 0, 900);
        // Laying out a 2-name block after a 20-name one leaves only the new names and no "All", so
        // the earlier children are removed.
        layOut(view, names(2), 0, 900);
        assertEquals("Name number 0;Name number 1;", texts(view));
    }

    /** The ticker switches again once it is attached anew and started. */
    @Test
    public void tickerSwitchesAgainAfterReattach() {
        VerticalTextView ticker = new VerticalTextView(activity, null);
        ticker.setTextList(new ArrayList<>(Arrays.asList("first", "second")));
        ticker.setTextStillTime(1000);
        activity.setContentView(ticker);
        ticker.startSwitching();
        shadowOf(Looper.getMainLooper()).idle();
        // Swapping the content detaches the ticker, and setting it back reattaches it before the
        // second start.
        activity.setContentView(new View(activity));
        activity.setContentView(ticker);
        ticker.startSwitching();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", ticker.getCurrentText());
    }

    /** A draw of the rounded layout leaves the canvas's saved layers as it found them. */
    @Test
    public void roundLayoutRestoresItsLayers() {
        RoundFrameLayout round = new RoundFrameLayout(activity, null);
        round.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        round.layout(0, 0, 100, 50);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        // Each save or layer made during the draw must be restored, or the count would differ.
        int saves = canvas.getSaveCount();
        round.draw(canvas);
        assertEquals(saves, canvas.getSaveCount());
    }
}
