/*
 * One long Robolectric scenario for the photo editor, run with native graphics so bitmaps hold
 * real pixels. The editor opens offline on a bundled asset image, and effect() clicks a button and
 * waits for a new bitmap object on screen, which marks the end of that effect's background task.
 * The same editor then sets the wallpaper, saves JPEG files into AppConstant.FileDirectory, shares
 * a PNG through a chooser and toggles its sliding menu. These later steps depend on the greyscale
 * bitmap left on screen by the effect steps.
 */
package com.gardedor.wallpapers_waluniv1.editor_waluniv1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardedor.wallpapers_waluniv1.R;
import com.gardedor.wallpapers_waluniv1.ServerRule;
import com.gardedor.wallpapers_waluniv1.utils_waluniv1.AppConstant;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Shared with the helpers; assigned once the activity is built.
     */
    private EditorActivity_waluniv1 editor;

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.effect_main)).getDrawable()).getBitmap();
    }

    /** Clicks an effect button and waits until its task shows a new bitmap. */
    private Bitmap effect(int id) {
        Bitmap before = shown();
        editor.findViewById(id).performClick();
        // This compares object identity, not pixels: a new Bitmap instance shows the task has
        // finished even if its pixels match the old ones.
        ServerRule.waitFor(() -> shown() != before);
        return shown();
    }

    @Test
    public void editorShowsEffectsOfItsAssetSetsSavesSharesAndTogglesTheMenu() throws Exception {
        // no network: the sliding menu loads no tags; opened as the pager's Edit opens it
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // BitmapImage carries an asset path, which the editor reads from the app's assets.
        Intent open = new Intent().putExtra("BitmapImage", "wallpapers/blue.png");
        editor = Robolectric.buildActivity(EditorActivity_waluniv1.class, open).setup().get();
        Bitmap source = BitmapFactory.decodeStream(editor.getAssets().open("wallpapers/blue.png"));
        assertTrue(shown().sameAs(source));

        // Each child of the scroll view's inner layout is an effect button, and each result must
        // keep the source's size.
        ViewGroup effects = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.horizontalScrollView)).getChildAt(0);
        for (int i = 0; i < effects.getChildCount(); i++) {
            Bitmap out = effect(effects.getChildAt(i).getId());
            assertEquals(source.getWidth(), out.getWidth());
            assertEquals(source.getHeight(), out.getHeight());
        }
        // ~ flips the alpha bits too; OR-ing 0xFF000000 restores full opacity. For example,
        // 0xFF102030 becomes 0xFFEFDFCF.
        int inverted = 0xFF000000 | ~source.getPixel(0, 0);
        assertEquals(inverted, effect(R.id.effect_invert).getPixel(5, 5));
        // a second effect starts again from the source
        assertEquals(inverted, effect(R.id.effect_invert).getPixel(5, 5));
        Bitmap grey = effect(R.id.effect_grayscale);
        // The on-screen result must equal ImageFilters_waluniv1 applied directly to the source.
        assertTrue(grey.sameAs(new ImageFilters_waluniv1().applyGreyscaleEffect_waluniv1(source)));

        WallpaperManager wallpaper = WallpaperManager.getInstance(editor);
        editor.findViewById(R.id.btn_set).performClick();
        // Setting the wallpaper runs asynchronously; the shadow WallpaperManager records the
        // bitmap given for the system wallpaper.
        ServerRule.waitFor(() -> grey.sameAs(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM)));

        File dir = new File(AppConstant.FileDirectory);
        FilenameFilter images = (d, n) -> n.matches("Image-\\d+\\.jpg");
        // Removes earlier saves so the name check below starts from a known folder.
        for (File old : dir.exists() ? dir.listFiles(images) : new File[0]) old.delete();
        // earlier saves hold every name but one: the new save takes that one and keeps them
        dir.mkdirs();
        // Empty files Image-0 to Image-9998 take 9999 names, so the only free name left is
        // Image-9999.
        for (int n = 0; n < 9999; n++) new File(dir, "Image-" + n + ".jpg").createNewFile();
        editor.findViewById(R.id.btn_save).performClick();
        File saved = new File(dir, "Image-9999.jpg");
        ServerRule.waitFor(() -> saved.length() > 0);
        // Only the new file has content; every placeholder is still empty, so none was
        // overwritten.
        assertTrue(Arrays.stream(dir.listFiles(images)).allMatch(f -> f.equals(saved) || f.length() == 0));
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        jpeg.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the header, which is enough to fill outMimeType.
        BitmapFactory.decodeStream(new FileInputStream(saved), null, jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);

        // a folder that can't be written: no success message
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
        // A plain file at the folder's path means no image can be written inside it.
        assertTrue(dir.createNewFile());
        int toasts = ShadowToast.shownToastCount();
        editor.findViewById(R.id.btn_save).performClick();
        ServerRule.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(editor.getString(R.string.error_waluniv1), ShadowToast.getTextOfLatestToast());
        // Removes that file so later saves can create the folder again.
        dir.delete();

        editor.findViewById(R.id.btn_share).performClick();
        ServerRule.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        BitmapFactory.Options png = new BitmapFactory.Options();
        Bitmap shared = BitmapFactory.decodeStream(
                new FileInputStream(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()), null, png);
        assertEquals("image/png", png.outMimeType);
        // The shared image is the greyscale bitmap currently shown, not the source.
        assertTrue(shared.sameAs(grey));

        // SlidingMenu wraps the activity's layout as the first child of the content view.
        SlidingMenu menu = (SlidingMenu) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(menu.isMenuShowing());
        // The menu key closes the menu that home opened.
        editor.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(menu.isMenuShowing());
        // Reopens the menu so the first back press closes it and the second finishes the activity.
        editor.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        editor.onBackPressed();
        assertFalse(menu.isMenuShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
