/*
 * Robolectric tests of the main wallpaper screen, run against the local wallpaper directory server
 * that ServerRule starts for each test. cells() reads the grid's adapter into a list of names,
 * with null for the disabled footer cell. startLoaded() builds the activity and pumps the main
 * looper through ServerRule.waitFor until every page has arrived, and select() picks a spinner
 * entry the way a user does. The tests cover the first page, sort changes reloading from page 0,
 * the offline path, scroll-triggered paging, tag filtering and two static layout helpers of
 * ListFragment_waluniv1.
 */
package com.gardedor.wallpapers_waluniv1;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.gardedor.wallpapers_waluniv1.favorites_waluniv1.ImageGridActivity_waluniv1;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A fresh server per test; the rule sets the http proxy properties so the app's requests reach
     * it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The seven wallpapers in the default order at sort position 0, served as a page of four
     * followed by a page of three.
     */
    static final List<String> POPULAR = asList("Ocean Waves", "City Lights", "Mountain Stars", "Desert Dunes",
            "Forest Morning", "Andromeda", "Night Skyline");

    /** The grid's wallpaper names, in cell order; the footer (a disabled cell) shows as null. */
    static List<String> cells(GridView grid) {
        List<String> names = new ArrayList<>();
        ListAdapter a = grid.getAdapter();
        // The null check covers the moment before the fragment has set an adapter: the list comes
        // back empty and waitFor simply tries again.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // A disabled cell is the loading footer, so it is recorded as null without calling
            // getItem on it.
            names.add(a.isEnabled(i) ? ((Wallpaper_waluniv1) a.getItem(i)).getName_waluniv1() : null);
        }
        return names;
    }

    static GridView grid(MainActivity_waluniv1 activity) {
        return activity.findViewById(R.id.listView);
    }

    /**
     * Waits until exactly count wallpaper cells are present and no footer remains, which means
     * every page has loaded; intent may be null for the default listing.
     */
    static MainActivity_waluniv1 startLoaded(Intent intent, int count) {
        MainActivity_waluniv1 activity = Robolectric.buildActivity(MainActivity_waluniv1.class, intent).setup().get();
        // The null check is what waits for the last page. For example, with count 5 (the tag
        // listing), four names plus the footer also give size 5.
        ServerRule.waitFor(() -> cells(grid(activity)).size() == count && !cells(grid(activity)).contains(null));
        return activity;
    }

    /** Selects as a user's pick does: once (Robolectric's own setSelection would also fire the listener at once). */
    static void select(Spinner sort, int position) {
        // The property makes Robolectric's spinner defer the selection callback as a real device
        // does. It is cleared in finally so it cannot leak into later tests, even if setSelection
        // throws.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            sort.setSelection(position);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void startShowsPopularGridSortSpinnerMenuAndBanner() {
        MainActivity_waluniv1 activity = Robolectric.buildActivity(MainActivity_waluniv1.class).setup().get();
        // The test uses ">= 4" rather than an exact count because the footer or the second page
        // may already be there.
        ServerRule.waitFor(() -> cells(grid(activity)).size() >= 4);
        assertEquals(POPULAR.subList(0, 4), cells(grid(activity)).subList(0, 4));

        // The sort spinner is the action bar's custom view.
        Spinner sort = (Spinner) activity.getActionBar().getCustomView();
        List<String> orders = new ArrayList<>();
        for (int i = 0; i < sort.getCount(); i++) {
            orders.add(sort.getItemAtPosition(i).toString());
        }
        assertEquals(asList(activity.getResources().getStringArray(R.array.actions)), orders);
        assertEquals(4, orders.size());
        // Position 0 is the default order, POPULAR.
        assertEquals(0, sort.getSelectedItemPosition());

        ExpandableListView menu = activity.findViewById(R.id.slidingmenu_view_waluniv1);
        assertFalse(menu.isShown());
        // The menu key toggles the sliding menu.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(menu.isShown());

        assertTrue(activity.findViewById(R.id.adView_waluniv1) instanceof AdView);
    }

    @Test
    public void eachSortOrderReloadsFromTheFirstPage() {
        MainActivity_waluniv1 activity = startLoaded(null, 7);
        Spinner sort = (Spinner) activity.getActionBar().getCustomView();
        List<List<String>> orders = asList(
                asList("Mountain Stars", "Andromeda", "Ocean Waves", "Forest Morning", "City Lights", "Night Skyline", "Desert Dunes"),
                asList("Desert Dunes", "Night Skyline", "City Lights", "Forest Morning", "Ocean Waves", "Andromeda", "Mountain Stars"),
                asList("Andromeda", "City Lights", "Desert Dunes", "Forest Morning", "Mountain Stars", "Night Skyline", "Ocean Waves"),
                POPULAR);
        for (int i = 0; i < orders.size(); i++) {
            // (i + 1) % 4 walks positions 1, 2, 3 and then 0, so the last pass checks that going
            // back to position 0 reloads POPULAR.
            select(sort, (i + 1) % 4);
            List<String> expected = orders.get(i);
            // both pages again, in the new order and no more: the list starts over at page 0
            ServerRule.waitFor(() -> cells(grid(activity)).equals(expected));
        }
    }

    @Test
    public void withoutNetworkASelectionOpensTheBundledGridInsteadOfLoading() {
        MainActivity_waluniv1 activity = startLoaded(null, 7);
        // With no active network, the app treats the device as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are collected instead of run, so an empty list proves that no page load was
        // even submitted.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // Drops activities started earlier, so getNextStartedActivity returns the one the
        // selection starts.
        shadowOf(activity).clearNextStartedActivities();

        select((Spinner) activity.getActionBar().getCustomView(), 2);
        // A condition that always holds still idles the main looper once for 20 ms, letting the
        // posted selection callback run.
        ServerRule.waitFor(() -> true);

        assertTrue("no page load started", tasks.isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageGridActivity_waluniv1.class.getName(), next.getComponent().getClassName());
        assertEquals(0, grid(activity).getAdapter().getCount());
    }

    // A screen too short for the first page: the next page loads only when the grid is scrolled.
    @Test
    @Config(qualifiers = "w320dp-h280dp")
    public void scrollingToTheEndLoadsTheNextPageAndTheFooterGoesAfterTheLast() {
        MainActivity_waluniv1 activity = Robolectric.buildActivity(MainActivity_waluniv1.class).setup().get();
        GridView grid = grid(activity);
        // Size 5 is four wallpapers plus the footer.
        ServerRule.waitFor(() -> cells(grid).size() == 5);
        long until = System.currentTimeMillis() + 300;
        // 300 ms more of looper time shows that, on this short screen, no second page arrives
        // without a scroll.
        ServerRule.waitFor(() -> System.currentTimeMillis() > until);
        List<String> firstPage = new ArrayList<>(POPULAR.subList(0, 4));
        firstPage.add(null);
        assertEquals(firstPage, cells(grid));

        // Scrolling to the footer at position 4 triggers the remaining three. The footer then
        // goes, leaving exactly POPULAR.
        grid.smoothScrollToPosition(4);
        ServerRule.waitFor(() -> cells(grid).equals(POPULAR));
    }

    @Test
    public void tagListsOnlyThatTagsWallpapersOnEveryPage() {
        // The TAG extra limits the listing to one tag. Five "abstract" wallpapers need both pages
        // of four.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity_waluniv1.class).putExtra("TAG", "abstract");
        MainActivity_waluniv1 activity = startLoaded(intent, 5);
        assertEquals(asList("Ocean Waves", "City Lights", "Desert Dunes", "Forest Morning", "Andromeda"), cells(grid(activity)));
    }

    @Test
    public void convertDpToPixelsAndIsInVisibleFollowTheirJavadoc() {
        Context context = RuntimeEnvironment.getApplication();
        RuntimeEnvironment.setQualifiers("xhdpi");
        // xhdpi is density 2, so 16 dp is 32 px.
        assertEquals(32, ListFragment_waluniv1.convertDpToPixels(16, context));
        RuntimeEnvironment.setQualifiers("hdpi");
        // hdpi is density 1.5. 10.5 × 1.5 = 15.75, and the expected 15 shows the fraction is
        // truncated, not rounded.
        assertEquals(15, ListFragment_waluniv1.convertDpToPixels(10.5f, context));

        GridView grid = new GridView(context);
        grid.layout(0, 40, 200, 440);
        Rect rect = new Rect(0, 100, 200, 200);
        View v = new View(context);
        // The view spans 30..61: it overlaps 60..160 by one pixel but misses 100..200.
        v.layout(0, 30, 200, 61);
        // rect as is (100..200), or moved up by the grid's top (60..160)
        assertFalse(ListFragment_waluniv1.isInVisible(grid, v, rect, true));
        assertTrue(ListFragment_waluniv1.isInVisible(grid, v, rect, false));
        // With bottom 60 the view only touches 60..160 at its edge, and touching does not count.
        v.layout(0, 30, 200, 60);
        assertFalse(ListFragment_waluniv1.isInVisible(grid, v, rect, false));
        // the grid's scroll moves the rect down: 150..250
        v.layout(0, 200, 200, 220);
        // Before the scroll, 200..220 only touches the edge of 100..200.
        assertFalse(ListFragment_waluniv1.isInVisible(grid, v, rect, true));
        grid.scrollTo(0, 50);
        assertTrue(ListFragment_waluniv1.isInVisible(grid, v, rect, true));
    }
}
