/*
 * Robolectric tests of the sliding menu on the main screen, against the ServerRule server whose
 * tags fill the menu's tag group. rows() reads the visible rows' titles or labels, and openMenu()
 * sends the menu key and waits until those rows appear, since tags arrive asynchronously. tap()
 * turns a (group, child) pair into a flat list position, clicks that row and returns the activity
 * the click started. The tests check how the menu key, home and back toggle the menu, which
 * screens the Browse, tag and Settings items open, and the menu when the server can't be reached.
 */
package com.gardedor.wallpapers_waluniv1.drawer_waluniv1;

import static com.gardedor.wallpapers_waluniv1.ServerRule.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.gardedor.wallpapers_waluniv1.MainActivity_waluniv1;
import com.gardedor.wallpapers_waluniv1.R;
import com.gardedor.wallpapers_waluniv1.ServerRule;
import com.gardedor.wallpapers_waluniv1.SettingsActivity_waluniv1;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a phone tall enough to show the whole menu
@Config(qualifiers = "h720dp")
public class SlidingMenuTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The rows ahead of the tag group, in display order; group titles and item labels are mixed.
     */
    private static final List<String> SECTIONS = asList("Web", "Browse", "Device", "Settings", "See This!");

    private static List<String> with(List<String> head, String... tail) {
        List<String> all = new ArrayList<>(head);
        all.addAll(asList(tail));
        return all;
    }

    /** The visible menu rows' texts; a row without one (the null section) reads "". */
    private static List<String> rows(ExpandableListView menu) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            // Group rows carry a section title and child rows an item label; a row with neither
            // reads as "".
            TextView text = row.findViewById(R.id.slidingmenu_section_title_waluniv1);
            if (text == null) {
                text = row.findViewById(R.id.slidingmenu_sectionitem_label_waluniv1);
            }
            rows.add(text == null ? "" : text.getText().toString());
        }
        return rows;
    }

    /** Opens the menu with the menu key and waits for these rows. */
    private static ExpandableListView openMenu(Activity main, List<String> expected) {
        ExpandableListView menu = main.findViewById(R.id.slidingmenu_view_waluniv1);
        assertFalse(menu.isShown());
        // dispatchKeyEvent sends the key through the activity's full key handling, not just
        // onKeyDown.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        waitFor(() -> rows(menu).equals(expected));
        assertTrue(menu.isShown());
        return menu;
    }

    /** Taps child c of group g as a finger does. */
    private static Intent tap(Activity main, ExpandableListView menu, int g, int c) {
        // The flat position counts group rows and expanded child rows. Subtracting the first
        // visible position turns it into a child view index, which exists only if the row is on
        // screen; hence the tall screen qualifier.
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        menu.performItemClick(menu.getChildAt(flat - menu.getFirstVisiblePosition()), flat, menu.getItemIdAtPosition(flat));
        return shadowOf(main).getNextStartedActivity();
    }

    private static List<String> gridNames(Activity main) {
        GridView grid = main.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Grid cells without a name view are skipped.
            TextView name = grid.getChildAt(i).findViewById(R.id.name_waluniv1);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void menuShowsSectionsAndServerTagsAndHomeMenuKeyAndBackToggleIt() {
        Activity main = Robolectric.buildActivity(MainActivity_waluniv1.class).setup().get();
        ExpandableListView menu = openMenu(main, with(SECTIONS, "Tags", "nature", "abstract", "city", "space"));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(menu.isShown());
        // The home button toggles the menu just as the menu key does.
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertTrue(menu.isShown());
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertFalse(menu.isShown());

        // Back closes an open menu first, and only then leaves
        shadowOf(main).clickMenuItem(android.R.id.home);
        main.onBackPressed();
        assertFalse(menu.isShown());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void browseAndTagItemsOpenTheMainScreenTheTagListingOnlyItsWallpapers() {
        Activity main = Robolectric.buildActivity(MainActivity_waluniv1.class).setup().get();
        ExpandableListView menu = openMenu(main, with(SECTIONS, "Tags", "nature", "abstract", "city", "space"));

        // Group 0, child 0 is Browse: it reopens the main screen without TAG, so the full listing
        // loads.
        Intent browse = tap(main, menu, 0, 0);
        assertEquals(MainActivity_waluniv1.class.getName(), browse.getComponent().getClassName());
        assertFalse(browse.hasExtra("TAG"));

        // Group 3, child 3 is the fourth tag, "space", and its intent carries it as TAG.
        Intent space = tap(main, menu, 3, 3);
        assertEquals(MainActivity_waluniv1.class.getName(), space.getComponent().getClassName());
        assertEquals("space", space.getStringExtra("TAG"));
        // Starting the main screen with that intent must list only the three "space" wallpapers.
        Activity tagged = Robolectric.buildActivity(MainActivity_waluniv1.class, space).setup().get();
        waitFor(() -> gridNames(tagged).equals(asList("Mountain Stars", "Andromeda", "Night Skyline")));
    }

    @Test
    public void settingsItemOpensTheSettingsScreenWithItsAboutText() {
        Activity main = Robolectric.buildActivity(MainActivity_waluniv1.class).setup().get();
        ExpandableListView menu = openMenu(main, with(SECTIONS, "Tags", "nature", "abstract", "city", "space"));

        // Group 1, child 0 is Settings; tapping it also closes the menu.
        Intent settings = tap(main, menu, 1, 0);
        assertFalse(menu.isShown());
        assertEquals(SettingsActivity_waluniv1.class.getName(), settings.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SettingsActivity_waluniv1.class, settings).setup().get();
        // The settings screen's content root is a single TextView holding the header and the about
        // text, separated by a blank line.
        TextView about = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(about.isShown());
        assertEquals(screen.getString(R.string.about_header_waluniv1) + "\n\n" + screen.getString(R.string.about_text_waluniv1),
                about.getText().toString());
    }

    @Test
    public void withTheServerDownTheMenuShowsItsThreeSectionsAndTheFailedTagsAsNothing() throws Exception {
        // Binding port 0 and closing the socket at once gives a port with nothing listening, so
        // every proxied request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
        }
        Activity main = Robolectric.buildActivity(MainActivity_waluniv1.class).setup().get();
        // In place of "Tags" and its items, the failed tag group leaves one row with no text.
        ExpandableListView menu = openMenu(main, with(SECTIONS, ""));

        assertEquals(4, menu.getExpandableListAdapter().getGroupCount());
        // Row 5 is that row, laid out with zero height so it takes no space.
        assertEquals(0, menu.getChildAt(5).getHeight());
    }
}
