/*
 * Pixel-exact tests of the ImageFilters_waluniv1 effects on tiny ARGB_8888 bitmaps. bmp() builds a
 * mutable bitmap from literal pixels, px() reads them back in row order, and check() asserts the
 * result's config and every pixel. Expected values come from each effect's per-channel rule,
 * clamped to 0..255. The tests cover point filters, HSV-based filters and random noise, 3x3
 * convolutions where border pixels reuse their nearest neighbour, and canvas effects that need
 * native graphics.
 */
package com.gardedor.wallpapers_waluniv1.editor_waluniv1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

	private final ImageFilters_waluniv1 f = new ImageFilters_waluniv1();

	private static Bitmap bmp(int w, int h, int... px) {
		// createBitmap from an int array gives an immutable bitmap; the mutable copy is what lets
		// eraseColor work on it.
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
	}

	private static int[] px(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		// The stride equals the width, so pixels come out row by row, left to right.
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	private static int rgb(int r, int g, int b) {
		return Color.rgb(r, g, b);
	}

	private static void check(int[] expected, Bitmap out) {
		assertEquals(Bitmap.Config.ARGB_8888, out.getConfig());
		assertArrayEquals(expected, px(out));
	}

	@Test
	public void pointFiltersFollowTheirRulesAndClamp() {
		// dark, mid and bright pixels; the source must stay unchanged and each result be a new bitmap
		Bitmap src = bmp(3, 1, 0xFF102030, rgb(200, 100, 50), rgb(200, 200, 50));
		int[] before = px(src);

		// Invert is 255 - c per channel with alpha kept, e.g. 0x10 becomes 0xEF.
		check(new int[]{0xFFEFDFCF, rgb(55, 155, 205), rgb(55, 55, 205)}, f.applyInvertEffect_waluniv1(src));
		// Brightness adds 80 and clamps: 16 becomes 96, and 200 becomes 280, clamped to 255.
		check(new int[]{rgb(96, 112, 128), rgb(255, 180, 130), rgb(255, 255, 130)}, f.applyBrightnessEffect_waluniv1(src, 80));
		// Type 1 scales red by 1.4 and type 2 scales green by 1.3. 16 × 1.4 = 22.4 gives 22, while
		// 32 × 1.3 = 41.6 gives 42, so results are rounded; 200 × 1.4 clamps to 255.
		check(new int[]{rgb(22, 32, 48), rgb(255, 100, 50), rgb(255, 200, 50)}, f.applyBoostEffect_waluniv1(src, 1, 40));
		check(new int[]{rgb(16, 42, 48), rgb(200, 130, 50), rgb(200, 255, 50)}, f.applyBoostEffect_waluniv1(src, 2, 30));
		// Red stays as it was, while green and blue become 0.
		check(new int[]{rgb(16, 0, 0), rgb(200, 0, 0), rgb(200, 0, 0)}, f.applyColorFilterEffect_waluniv1(src, 255.0, 0, 0));
		// Each channel rounds to the nearest multiple of 64, halves going up: 16 becomes 0, 32
		// becomes 64, 100 becomes 128 and 200 becomes 192.
		check(new int[]{rgb(0, 64, 64), rgb(192, 128, 64), rgb(192, 192, 64)}, f.applyDecreaseColorDepthEffect_waluniv1(src, 64));
		// factor ((100 + 70) / 100)^2 = 2.89 around the middle grey
		check(new int[]{rgb(0, 0, 0), rgb(255, 48, 0), rgb(255, 255, 0)}, f.applyContrastEffect_waluniv1(src, 70));
		// Each channel is 255 × (c/255)^(1/1.8): 16 gives 54.7, so 55, and 200 gives 222.8, so
		// 223.
		check(new int[]{rgb(55, 80, 101), rgb(223, 152, 103), rgb(223, 223, 103)}, f.applyGammaEffect_waluniv1(src, 1.8, 1.8, 1.8));
		// luma 0.299 R + 0.587 G + 0.114 B
		check(new int[]{rgb(29, 29, 29), rgb(124, 124, 124), rgb(183, 183, 183)}, f.applyGreyscaleEffect_waluniv1(src));
		// sepia: luma + depth * factor per channel
		check(new int[]{rgb(44, 35, 30), rgb(139, 130, 125), rgb(198, 189, 184)}, f.applySepiaToningEffect_waluniv1(src, 10, 1.5, 0.6, 0.12));
		// Each pixel is ANDed with the colour: cyan's zero red clears red, while green and blue
		// pass through.
		check(new int[]{rgb(0, 32, 48), rgb(0, 100, 50), rgb(0, 200, 50)}, f.applyShadingFilter_waluniv1(src, Color.CYAN));
		// black filter: mean channel below 128 becomes black, alpha kept
		check(new int[]{0xFF000000, 0xFF000000, rgb(200, 200, 50)}, f.applyBlackFilter_waluniv1(src));

		// Each call must return a new bitmap and leave the source's pixels as they were.
		assertNotSame(src, f.applyInvertEffect_waluniv1(src));
		assertArrayEquals(before, px(src));
	}

	@Test
	public void hsvFiltersAndNoise() {
		Bitmap src = bmp(4, 1, Color.RED, Color.GREEN, rgb(200, 100, 100), Color.GRAY);
		// hue * 2: red (0) stays, green (120) becomes blue (240); greys have no hue
		check(new int[]{Color.RED, Color.BLUE, rgb(200, 100, 100), Color.GRAY}, f.applyHueFilter_waluniv1(src, 2));
		// saturation * (1 + 1): 0.5 -> 1
		check(new int[]{Color.RED, Color.GREEN, rgb(200, 0, 0), Color.GRAY}, f.applySaturationFilter_waluniv1(src, 1));
		// hue + 100 degrees: red -> (85, 255, 0), green (120) -> 220: (0, 85, 255)
		int[] tint = px(f.applyTintEffect_waluniv1(src, 100));
		assertEquals(rgb(85, 255, 0), tint[0]);
		assertEquals(rgb(0, 85, 255), tint[1]);
		assertEquals(Color.GRAY, tint[3]);

		// new int[16] is transparent black, and eraseColor then fills it with opaque mid grey.
		Bitmap grey = bmp(4, 4, new int[16]);
		grey.eraseColor(rgb(128, 128, 128));
		int[] noise = px(f.applyFleaEffect_waluniv1(grey));
		boolean changed = false;
		// Noise must keep full alpha and move each channel at most 64 from 128.
		for (int c : noise) {
			assertEquals(255, Color.alpha(c));
			for (int v : new int[]{Color.red(c), Color.green(c), Color.blue(c)}) {
				assertTrue(Math.abs(v - 128) <= 64);
				changed |= v != 128;
			}
		}
		// At least one changed channel shows noise was applied at all.
		assertTrue(changed);
	}

	@Test
	public void convolutionsClampEdgesToNearestPixel() {
		// uniform image: with clamped neighbours every pixel, border ones too, sees the same 3x3 block
		Bitmap uniform = bmp(3, 3, new int[9]);
		uniform.eraseColor(rgb(100, 100, 100));
		int[] same = new int[9];
		java.util.Arrays.fill(same, rgb(100, 100, 100));
		check(same, f.applyGaussianBlurEffect_waluniv1(uniform));
		check(same, f.applySmoothEffect_waluniv1(uniform, 100));
		check(same, f.applyMeanRemovalEffect_waluniv1(uniform));
		// On this flat image, emboss gives 127 and engrave 95 in every pixel, border included.
		int[] emboss = new int[9], engrave = new int[9];
		java.util.Arrays.fill(emboss, rgb(127, 127, 127));
		java.util.Arrays.fill(engrave, rgb(95, 95, 95));
		check(emboss, f.applyEmbossEffect_waluniv1(uniform));
		check(engrave, f.applyEngraveEffect_waluniv1(uniform));

		// a bright corner pixel: the corner sees itself in 4 cells of the kernel (1+2+2+4)/16
		int k = Color.BLACK;
		Bitmap corner = bmp(3, 3, rgb(160, 160, 160), k, k, k, k, k, k, k, k);
		int[] g = px(f.applyGaussianBlurEffect_waluniv1(corner));
		// The corner gets 9/16 of 160, which is 90.
		assertEquals(90, Color.red(g[0]));
		assertEquals(30, Color.red(g[1]));   // (1+2)/16
		assertEquals(10, Color.red(g[4]));   // 1/16
		assertEquals(0, Color.red(g[8]));

		// mean removal clamps to 0..255: 9 * 200 -> 255 at the centre, -200 -> 0 around it
		Bitmap dot = bmp(3, 3, k, k, k, k, rgb(200, 200, 200), k, k, k, k);
		// The centre gets 9 × 200 = 1800, clamped to 255; each neighbour gets -200, clamped to 0.
		int[] m = px(f.applyMeanRemovalEffect_waluniv1(dot));
		assertEquals(Color.WHITE, m[4]);
		assertEquals(Color.BLACK, m[0]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void canvasEffectsRoundCornersAndDrawWatermark() {
		Bitmap red = bmp(40, 40, new int[1600]);
		red.eraseColor(Color.RED);
		// Rounding with radius 10 makes the corner pixels transparent, while the edge midpoint and
		// the centre stay red.
		Bitmap round = f.applyRoundCornerEffect_waluniv1(red, 10);
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(0, Color.alpha(round.getPixel(39, 39)));
		assertEquals(Color.RED, round.getPixel(20, 20));
		assertEquals(Color.RED, round.getPixel(20, 0));
		// The source bitmap is left unchanged.
		assertEquals(Color.RED, red.getPixel(0, 0));

		Bitmap white = bmp(120, 40, new int[4800]);
		white.eraseColor(Color.WHITE);
		Bitmap marked = f.applyWaterMarkEffect_waluniv1(white, "MyApp", 2, 30, Color.GREEN, 255, 24, true);
		int greenish = 0;
		// On white, green text keeps alpha and green at 255. Pixels with red below 128 and equal
		// to blue are mostly green, so more than 20 of them show the text was drawn.
		for (int c : px(marked)) {
			assertEquals(255, Color.alpha(c));
			assertEquals(255, Color.green(c));
			if (Color.red(c) < 128 && Color.red(c) == Color.blue(c)) greenish++;
		}
		assertTrue("text drawn in green", greenish > 20);
		// The far top-right pixel, away from the text, stays white.
		assertEquals(Color.WHITE, marked.getPixel(119, 0));
		// The source bitmap stays white, so the text went onto a new bitmap.
		assertEquals(Color.WHITE, white.getPixel(10, 20));
	}
}
