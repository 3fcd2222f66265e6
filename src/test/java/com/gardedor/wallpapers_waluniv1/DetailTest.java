/*
 * Runs MainActivity_waluniv1 under Robolectric against the server of ServerRule and checks the
 * wallpaper detail screen. startMain waits until the grid holds its entries. tapAndLoad taps a
 * cell, then waits until the detail shows that name and the latest dialog has closed. The tests
 * cover the single-pane flow and the back button, each detail action with the server's download
 * count for pid 2, the large layout refreshing its pane in place, and the pane and its actions
 * when no image loaded. Every helper reads main, so startMain must run first in each test.
 */
package com.gardedor.wallpapers_waluniv1;

import static com.gardedor.wallpapers_waluniv1.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardedor.wallpapers_waluniv1.editor_waluniv1.EditorActivity_waluniv1;
import com.gardedor.wallpapers_waluniv1.utils_waluniv1.AppConstant;
import com.gardedor.wallpapers_waluniv1.utils_waluniv1.JSONParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
// ImageView.setImageURI decodes the downloaded image through ImageDecoder, which only NATIVE graphics has.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {
    /**
     * Serves the requests the activity makes; its dropImages call in the last test leaves the next
     * wallpaper without an image.
     */
    @Rule
    public ServerRule server = new ServerRule();

    // City Lights: pid 2, 95 downloads, an 8x6 image; second in popular order.
    private static final int CITY = 1;

    /**
     * Set by startMain; grid, text, zoom and the intent helpers all read it.
     */
    private Activity main;

    private Activity startMain() {
        main = Robolectric.buildActivity(MainActivity_waluniv1.class).setup().get();
        // 7 is the adapter's count, which includes the footer cell while one is set, not just the
        // wallpapers.
        waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == 7);
        return main;
    }

    // The list fragment's root is the grid; the large layout gives it the <fragment> tag's id.
    private AdapterView<?> grid() {
        // Works in both layouts because the fragment is looked up by its "ListFragment" tag,
        // whatever its id.
        return (AdapterView<?>) main.getFragmentManager().findFragmentByTag("ListFragment").getView();
    }

    private void zoom() {
        // Idling the main looper runs the work the click posted, so the checks see its result.
        main.findViewById(R.id.zoom_wallpaper_waluniv1).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    private static void tap(AdapterView<?> view, int position) {
        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted: position 1 with position 0 first on screen is child 1. The position also
        // serves as the item id.
        view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static List<Object> items(AdapterView<?> view) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            items.add(view.getAdapter().getItem(i));
        }
        return items;
    }

    private void tapAndLoad(int position, String name) {
        tap(grid(), position);
        // Waiting on the name alone could pass while the loading dialog is still up, so the test
        // also waits for that dialog to close.
        waitFor(() -> main.findViewById(R.id.wallpaper_name_waluniv1) != null && text(R.id.wallpaper_name_waluniv1).equals(name)
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static int downloads(String pid) {
        List<NameValuePair> params = Collections.singletonList(new BasicNameValuePair("pid", pid));
        // Reads product[0].downloads from the same details endpoint the app calls, so waitFor can
        // poll until a counted action's request has reached the server.
        return new JSONParser().makeHttpRequest("http://example.com/wallpaperdirectory/get_product_details.php", "GET", params)
                .optJSONArray("product").optJSONObject(0).optInt("downloads");
    }

    private Intent nextChooserTarget(String action) {
        // Each share or set action starts a chooser that wraps the real intent; this checks both
        // actions and returns the inner intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    @Test
    public void phoneShowsTappedWallpaperAndBackShowsListAsItWas() {
        startMain();
        List<Object> before = items(grid());
        Fragment list = main.getFragmentManager().findFragmentByTag("ListFragment");
        // CITY is 1, so this taps the second cell of the popular order.
        tapAndLoad(CITY, "City Lights");

        assertTrue(list.isHidden());
        assertEquals("A city glowing at dusk.", text(R.id.wallpaper_description_waluniv1));
        assertEquals("95", text(R.id.wallpaper_downloads_waluniv1));
        assertEquals("2022-11-20 21:40:00", text(R.id.wallpaper_added_waluniv1));
        assertEquals("8 x 6", text(R.id.wallpaper_resolution_waluniv1));
        assertEquals(List.of("city", "abstract"), items((AdapterView<?>) main.findViewById(R.id.listViewTags_waluniv1)));
        assertEquals("City Lights", main.getActionBar().getTitle().toString());
        // The detail writes the downloaded image to tmp.jpg, and later actions use that file.
        assertTrue(new File(AppConstant.FileDirectory, "tmp.jpg").isFile());

        main.onBackPressed();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(list.isVisible());
        assertNull(main.findViewById(R.id.wallpaper_name_waluniv1));
        // Equal item lists show that back revealed the hidden list fragment rather than reloading
        // it.
        assertEquals(before, items(grid())); // the same wallpapers, not reloaded
        assertEquals(View.VISIBLE, main.getActionBar().getCustomView().getVisibility());
    }

    @Test
    public void detailActionsUseTheDownloadedImageAndCountDownloads() throws Exception {
        startMain();
        tapAndLoad(CITY, "City Lights");
        File tmp = new File(AppConstant.FileDirectory, "tmp.jpg");
        Uri image = Uri.fromFile(tmp);

        // Tag button: the list of that tag
        tap((AdapterView<?>) main.findViewById(R.id.listViewTags_waluniv1), 1);
        // The tag list holds ("city", "abstract"), so position 1 starts the list for "abstract".
        Intent tag = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity_waluniv1.class.getName(), tag.getComponent().getClassName());
        assertEquals("abstract", tag.getStringExtra("TAG"));

        // Set, yes: the shown image becomes the wallpaper
        main.findViewById(R.id.setbutton_waluniv1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        // The system wallpaper has the image's 8 x 6 size, so the shown image was the one applied.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(main)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(8, wallpaper.getWidth());
        assertEquals(6, wallpaper.getHeight());
        waitFor(() -> downloads("2") == 96);

        // Set, no: the "set as" chooser
        main.findViewById(R.id.setbutton_waluniv1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals(image, nextChooserTarget(Intent.ACTION_ATTACH_DATA).getData());
        waitFor(() -> downloads("2") == 97);

        // Save: a copy of the image named after the pid
        main.findViewById(R.id.savebutton_waluniv1).performClick();
        // Matching bytes show that Save copies tmp.jpg, named after pid 2.
        assertArrayEquals(Files.readAllBytes(tmp.toPath()),
                Files.readAllBytes(new File(AppConstant.FileDirectory, "2_original.jpg").toPath()));
        waitFor(() -> downloads("2") == 98);

        // Share and Zoom: the image, no download counted
        main.findViewById(R.id.sharebutton_waluniv1).performClick();
        assertEquals(image, nextChooserTarget(Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
        zoom();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(image, view.getData());

        // Edit: the editor shows the downloaded image
        main.findViewById(R.id.editbutton_waluniv1).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity_waluniv1.class.getName(), edit.getComponent().getClassName());
        assertEquals(image, edit.getParcelableExtra("BitmapImage"));
        // Starting the editor with the captured intent checks that it decodes the same 8 x 6 file.
        Activity editor = Robolectric.buildActivity(EditorActivity_waluniv1.class, edit).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.effect_main)).getDrawable()).getBitmap();
        assertEquals(8, shown.getWidth());
        assertEquals(6, shown.getHeight());
        waitFor(() -> downloads("2") == 99);
    }

    @Test
    @Config(qualifiers = "large")
    public void largeLayoutRefreshesThePaneInPlaceAndIgnoresAnUnknownPid() {
        startMain();
        DetailFragment_waluniv1 detail = (DetailFragment_waluniv1) main.getFragmentManager().findFragmentById(R.id.detail_fragment_waluniv1);
        View empty = main.findViewById(R.id.empty_waluniv1);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // a pid the server doesn't know shows nothing
        detail.updateDetail_waluniv1("999");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(R.id.wallpaper_name_waluniv1));
        assertNull(((AdapterView<?>) main.findViewById(R.id.listViewTags_waluniv1)).getAdapter());

        tapAndLoad(CITY, "City Lights");
        // assertSame shows the same fragment instance is reused, while the empty view hides and
        // the list stays visible.
        assertSame(detail, main.getFragmentManager().findFragmentById(R.id.detail_fragment_waluniv1));
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(main.getFragmentManager().findFragmentByTag("ListFragment").isVisible());

        // a second wallpaper of another size: the pane shows its own image and resolution
        tapAndLoad(0, "Ocean Waves");
        // Ocean Waves is 16 x 12, unlike City Lights at 8 x 6, so both the text and the bitmap
        // prove that the pane swapped images.
        assertEquals("16 x 12", text(R.id.wallpaper_resolution_waluniv1));
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.image_view_waluniv1)).getDrawable()).getBitmap();
        assertEquals(16, shown.getWidth());
        assertEquals(12, shown.getHeight());
    }

    @Test
    @Config(qualifiers = "large")
    public void withoutAnImageThePaneShowsNoneAndTheActionsSaySo() throws Exception {
        startMain();
        zoom(); // nothing chosen yet
        assertEquals(main.getString(R.string.error_waluniv1), ShadowToast.getTextOfLatestToast());

        tapAndLoad(0, "Ocean Waves");
        server.dropImages();
        tapAndLoad(CITY, "City Lights");
        assertNull(((ImageView) main.findViewById(R.id.image_view_waluniv1)).getDrawable());
        assertEquals("", text(R.id.wallpaper_resolution_waluniv1));
        main.findViewById(R.id.setbutton_waluniv1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
