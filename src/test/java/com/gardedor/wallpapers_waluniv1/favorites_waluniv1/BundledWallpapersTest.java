package com.gardedor.wallpapers_waluniv1.favorites_waluniv1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.gardedor.wallpapers_waluniv1.MainActivity_waluniv1;
import com.gardedor.wallpapers_waluniv1.R;
import com.gardedor.wallpapers_waluniv1.ServerRule;
import com.gardedor.wallpapers_waluniv1.editor_waluniv1.EditorActivity_waluniv1;
import com.gardedor.wallpapers_waluniv1.utils_waluniv1.AppConstant;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BundledWallpapersTest {

    /** The bundled grid, opened as the app opens it: the main screen's first sort selection without a network. */
    private static ImageGridActivity_waluniv1 grid() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity_waluniv1 main = Robolectric.buildActivity(MainActivity_waluniv1.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(ImageGridActivity_waluniv1.class, started(main, ImageGridActivity_waluniv1.class)).setup().get();
    }

    private static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the second cell; returns the pager's current page. */
    private static View tapSecond(ImageGridActivity_waluniv1 grid) {
        GridView cells = grid.findViewById(R.id.gridview_waluniv1);
        cells.performItemClick(cells.getChildAt(1), 1, 1);
        ViewPager p = Robolectric.buildActivity(ImagePagerActivity_waluniv1.class,
                started(grid, ImagePagerActivity_waluniv1.class)).setup().get().findViewById(R.id.pager_waluniv1);
        assertEquals(1, p.getCurrentItem());
        for (int i = 0; i < p.getChildCount(); i++) {
            if (p.getChildAt(i).getLeft() == p.getScrollX()) return p.getChildAt(i);
        }
        throw new AssertionError("no current page");
    }

    private static int assetColour(int i) throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        return BitmapFactory.decodeStream(assets.open("wallpapers/" + assets.list("wallpapers")[i])).getPixel(0, 0);
    }

    /** Pixel (0, 0) of the shown bitmap, 0 while none shows. */
    private static int shown(View image) {
        Object d = ((ImageView) image).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
    }

    /** Equal within the RGB_565 rounding of ImageLoader's bitmaps. */
    private static boolean near(int a, int b) {
        int d = 0;
        for (int s = 0; s < 32; s += 8) d = Math.max(d, Math.abs((a >>> s & 255) - (b >>> s & 255)));
        return d < 8;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridShowsEachBundledImageAndOpensThePagerOnTheTappedOne() throws Exception {
        ImageGridActivity_waluniv1 grid = grid();
        GridView cells = grid.findViewById(R.id.gridview_waluniv1);
        assertEquals(3, cells.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            int colour = assetColour(i);
            View cell = cells.getChildAt(i);
            ServerRule.waitFor(() -> near(colour, shown(cell)));
        }
        View image = tapSecond(grid).findViewById(R.id.image_waluniv1);
        int second = assetColour(1);
        ServerRule.waitFor(() -> near(second, shown(image)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagerSharesDeletesSetsAndEditsItsImage() throws Exception {
        View page = tapSecond(grid());
        Activity pager = (Activity) page.getContext();

        page.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(near(assetColour(1), BitmapFactory.decodeFile(shared.getPath()).getPixel(0, 0)));

        // a bundled asset is no file: nothing is deleted, no toast, the grid reopens
        page.findViewById(R.id.btnDelete).performClick();
        started(pager, ImageGridActivity_waluniv1.class);
        assertNull(ShadowToast.getLatestToast());

        page.findViewById(R.id.btnSet).performClick();
        assertEquals(assetColour(1), shadowOf(WallpaperManager.getInstance(pager)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));

        page.findViewById(R.id.btnEdit).performClick();
        EditorActivity_waluniv1 editor = Robolectric.buildActivity(EditorActivity_waluniv1.class,
                started(pager, EditorActivity_waluniv1.class)).setup().get();
        assertEquals(assetColour(1), shown(editor.findViewById(R.id.effect_main)));
    }

    @Test
    public void savedImagesListingReportsMissingAndEmptyFolders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        grid(); // hands Constants_waluniv1 its Context
        File dir = new File(AppConstant.FileDirectory);
        if (dir.exists()) {
            for (File f : dir.listFiles()) f.delete();
            dir.delete();
        }
        assertNull(Constants_waluniv1.IMAGES_waluniv1());
        assertEquals(app.getString(R.string.no_directory_header_waluniv1),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        dir.mkdirs();
        new File(dir, "notes.txt").createNewFile();
        assertNull(Constants_waluniv1.IMAGES_waluniv1());
        assertEquals(app.getString(R.string.empty_directory_waluniv1), ShadowToast.getTextOfLatestToast());

        for (String n : new String[]{"a.jpg", "b.PNG", "c.jpeg", "tmp.jpg"}) new File(dir, n).createNewFile();
        // file URLs as ImageLoader reads them (relative to the working directory "/", as on a phone)
        Object[] listed = Arrays.stream(Constants_waluniv1.IMAGES_waluniv1()).filter(u -> u != null)
                .map(u -> new File(ImageDownloader.Scheme.FILE.crop(u)).getAbsolutePath()).sorted().toArray();
        assertArrayEquals(new Object[]{new File(dir, "a.jpg").getPath(), new File(dir, "b.PNG").getPath(),
                new File(dir, "c.jpeg").getPath()}, listed);
    }
}
