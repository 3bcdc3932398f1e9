/*
 * Opens the user centre through its manifest intents against a stub server and checks what the
 * fragment shows and how it reacts. Each test waits in open until the page fragment has rows, then
 * finds tiles by their visible title text. Focus is moved as a D-pad key would move it, or rows
 * are selected directly on the grid, and the looper is idled after each step. The tests check
 * launches, toasts, header visibility and item sizes. They also check that only the selected row
 * reports its item and that a grid block left empty is hidden.
 */
package com.fenrerex.tvhome.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.mitvui.presenter.RowPresenter;
import com.fenrerex.tvhome.mitvui.view.DiBaseView;
import com.fenrerex.tvhome.model.Block;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.tvhome.presenter.BlockRowPresenter;
import com.fenrerex.tvhome.presenter.DisplayItemSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class UserCenterTest {

    /**
     * The Robolectric application, used to resolve intents and to read started activities and
     * resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    /**
     * Each test gets a fresh stub server and points the network config at it before any screen is
     * built.
     */
    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ServerConfig.setServer(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * First asserts that the manifest routes the action to UserCenterActivity, then polls up to
     * 200 times, 20 ms apart, for a page fragment with at least one grid child. A page that never
     * appears fails with an AssertionError instead of a null.
     */
    private UserPageFragment open(String action) throws InterruptedException {
        Intent intent = new Intent(action);
        String screen = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(UserCenterActivity.class.getName(), screen);
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            UserPageFragment page = (UserPageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.page_container);
            if (page != null && page.gridView.getChildCount() > 0) {
                return page;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the user centre did not show its page");
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given string, or null
     * when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Climbs from the title text to the enclosing tile view. The title must be on screen: if find
     * returns null, the loop calls getParent on null.
     */
    private static DiBaseView tile(UserPageFragment page, String title) {
        View view = find(page.getView(), title);
        while (!(view instanceof DiBaseView)) {
            view = (View) view.getParent();
        }
        return (DiBaseView) view;
    }

    /** The launcher entry shows the feed's blocks; a click launches the item, an expired course only toasts. */
    @Test
    public void userCentreShowsTheFeedAndLaunchesItems() throws Exception {
        // The leanback launcher entry must resolve to the same activity as the user-centre action.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        assertEquals(UserCenterActivity.class.getName(), app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        UserPageFragment page = open("android.intent.action.HOME_USER_CENTER");
        TextView title = page.getActivity().findViewById(R.id.page_header);
        assertEquals("My account", title.getText().toString());
        assertTrue(title.getBottom() <= page.getActivity().findViewById(R.id.page_container).getTop()); // tiles scroll below it
        View root = page.getView();
        // Drawing the whole page into a bitmap runs every view's draw code once, so a crash there
        // fails the test.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        assertNotNull(find(root, "Watch history"));

        // The click must start a details activity carrying the item's id as an extra.
        tile(page, "The Deep Reef").performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("mitv.intent.action.MITV_VIDEO_DETAILS", started.getAction());
        assertEquals("m-201", started.getStringExtra("id"));

        // Row 2 is selected and the looper idled before the course tile is looked up by its title.
        page.gridView.setSelectedPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        tile(page, "Algebra I").performClick();
        assertEquals("This course has expired", ShadowToast.getTextOfLatestToast());
        // An expired course shows only the toast: no activity is queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Row 0 shows the user header, other rows hide it. */
    @Test
    public void userHeaderShowsOnlyWhileRowZeroIsSelected() throws Exception {
        UserPageFragment page = open("android.intent.action.HOME_USER_CENTER");
        // The header is found by its "Account" text, so its visibility can be checked as selection
        // moves between rows.
        View header = find(page.getView(), "Account");
        assertEquals(View.VISIBLE, header.getVisibility());
        page.gridView.setSelectedPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, header.getVisibility());
        page.gridView.setSelectedPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, header.getVisibility());
    }

    /** DOWN moves focus to the next row, UP and DOWN leave a grid block; a focused tile shows its full title. */
    @Test
    public void dpadDownMovesFocusToTheNextRowAndFocusShowsTheTitle() throws Exception {
        UserPageFragment page = open("android.intent.action.HOME_USER_CENTER");
        DiBaseView me = tile(page, "Me");
        // A focused tile shows its title view and hides the text view.
        assertTrue(me.requestFocusFromTouch()); // a D-pad key leaves touch mode the same way
        assertEquals(View.VISIBLE, me.findViewById(R.id.di_title).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.di_text).getVisibility());

        // Moving down selects row 1, and the tile that lost focus shows its text view again.
        move(me, View.FOCUS_DOWN);
        assertEquals(1, page.gridView.getSelectedPosition());
        assertEquals(View.VISIBLE, me.findViewById(R.id.di_text).getVisibility());

        // A grid block lets focus out at its first and last line.
        move(tile(page, "The Deep Reef"), View.FOCUS_UP);
        assertEquals(0, page.gridView.getSelectedPosition());
        move(tile(page, "Paper Boats II"), View.FOCUS_DOWN);
        assertEquals(2, page.gridView.getSelectedPosition());
    }

    /** Moves focus from the view as the window does for a D-pad key. */
    private static void move(View from, int direction) {
        assertTrue(from.requestFocus());
        View to = from.focusSearch(direction);
        assertTrue(to.requestFocus(direction));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grid sizing: item width and height from the grid width, padding, margin, columns and ratio (favourites page). */
    @Test
    public void blocksSizeTheirItemsToTheGrid() throws Exception {
        // The favourites action opens a page whose grid has a top padding of 60 dp; dividing
        // pixels by the truncated density recovers the dp value.
        UserPageFragment page = open("android.intent.action.PLAY_RECORD_WITH_FAVOR");
        assertEquals(60, page.gridView.getPaddingTop() / (int) app.getResources().getDisplayMetrics().density);
        Resources res = app.getResources();
        int pad = (int) res.getDimension(R.dimen.grid_block_hor_padding);
        int margin = (int) res.getDimension(R.dimen.grid_item_margin);
        Block<DisplayItem> history = (Block<DisplayItem>) page.block.items.get(0);
        // The width left after two side paddings and three gaps is split over four columns. For
        // instance, a 1000 px grid with 40 px padding and 20 px margin gives (1000 - 80 - 60) / 4
        // = 215, and a height of (int) (215 / 1.78) = 120.
        int width = (page.gridView.getWidth() - 2 * pad - 3 * margin) / 4;
        assertEquals(width, history.items.get(4).clientData.baseWidth);
        assertEquals((int) (width / 1.78f), history.items.get(4).clientData.baseHeight);
        // Item 4 is the fifth of five, so it wraps to row 1 (zero-based) in four columns.
        assertEquals(1, history.items.get(4).clientData.row);
        // five items in four columns: two rows and one gap
        View grid = find(page.getView(), "Watch history");
        View rows = ((ViewGroup) grid.getParent()).getChildAt(1);
        // The rows container is two item heights plus one gap between them, plus its own vertical
        // padding.
        assertEquals(2 * (int) (width / 1.78f) + margin + rows.getPaddingTop() + rows.getPaddingBottom(),
                rows.getLayoutParams().height);
    }

    /** A row reports its selected item only while it is the page's selected row. */
    @Test
    public void onlyTheSelectedRowReportsItsItem() throws Exception {
        UserPageFragment page = open("android.intent.action.HOME_USER_CENTER");
        // Row 1 becomes the selected row before the listener is set.
        page.gridView.setSelectedPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> reported = new ArrayList<>();
        page.setOnItemSelectedListener((itemViewHolder, item, rowViewHolder, row) -> reported.add(rowViewHolder));
        // Both rows are expanded again. Row 2 expands first, so an entry from it would be the
        // first entry in the list.
        for (int position : new int[]{2, 1}) { // the page expands each row it creates
            ItemBridgeAdapter.ViewHolder row = (ItemBridgeAdapter.ViewHolder) page.gridView.findViewHolderForAdapterPosition(position);
            ((RowPresenter) row.getPresenter()).setRowViewExpanded((RowPresenter.ViewHolder) row.getViewHolder(), true);
        }
        ItemBridgeAdapter.ViewHolder selected = (ItemBridgeAdapter.ViewHolder) page.gridView.findViewHolderForAdapterPosition(1);
        // Exactly one report, from the selected row's holder, means expanding row 2 reported
        // nothing.
        assertEquals(Collections.singletonList(selected.getViewHolder()), reported);
    }

    /** Grid sizing: a grid block that its presenter's preparation leaves empty is hidden. */
    @Test
    public void aGridBlockLeftEmptyByPreparationIsHidden() throws Exception {
        UserPageFragment page = open("android.intent.action.HOME_USER_CENTER");
        // A presenter that always prepares its items and empties the block during preparation.
        BlockRowPresenter emptying = new BlockRowPresenter(true) {
            @Override
            public boolean shouldPrepareItems() {
                return true;
            }

            @Override
            public void onBlockPrepared(Context context, Block<DisplayItem> block) {
                block.items.clear();
            }
        };
        emptying.setPresenterSelector(new DisplayItemSelector());
        // The items are copied into a new block with the same ui_type, so clearing them leaves the
        // page's own data untouched.
        Block<DisplayItem> history = (Block<DisplayItem>) page.block.items.get(1);
        Block<DisplayItem> block = new Block<>();
        block.ui_type = history.ui_type;
        block.items = new ArrayList<>(history.items);
        // The view is created and bound directly on the presenter, outside the page's adapter.
        Presenter.ViewHolder row = emptying.onCreateViewHolder(page.gridView);
        emptying.onBindViewHolder(row, block);
        assertEquals(View.GONE, row.view.getVisibility());
    }
}
