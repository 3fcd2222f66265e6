package com.gardedor.wallpapers_waluniv1.editor_waluniv1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.Random;
import java.util.function.IntUnaryOperator;

/**
 * The editor's effects. Every method reads the source bitmap and returns a NEW ARGB_8888 bitmap
 * of the same size; the source is never changed. Alpha is kept unless a method says otherwise,
 * and every colour channel is clamped to 0..255.
 */
public class ImageFilters_waluniv1 {

	/** Black filter: a pixel whose mean channel value is below 128 becomes black, others stay. */
	public Bitmap applyBlackFilter_waluniv1(Bitmap src) {
		// The mean uses integer division: (127 + 128 + 128) / 3 = 127, so that pixel goes black. c
		// & 0xFF000000 keeps the alpha and zeroes the colour.
		return map_waluniv1(src, c -> (Color.red(c) + Color.green(c) + Color.blue(c)) / 3 < 128
				? c & 0xFF000000 : c);
	}

	/** Boosts one channel (type 1 red, 2 green, 3 blue) by percent: channel * (1 + percent / 100). */
	public Bitmap applyBoostEffect_waluniv1(Bitmap src, int type, float percent) {
		// With percent 50, f = 1.5, so red 100 becomes 150. A negative percent dims the channel.
		double f = 1 + percent / 100.0;
		return map_waluniv1(src, c -> argb_waluniv1(c, Color.red(c) * (type == 1 ? f : 1),
				Color.green(c) * (type == 2 ? f : 1), Color.blue(c) * (type == 3 ? f : 1)));
	}

	/** Adds value to every channel. */
	public Bitmap applyBrightnessEffect_waluniv1(Bitmap src, int value) {
		return map_waluniv1(src, c -> argb_waluniv1(c, Color.red(c) + value, Color.green(c) + value, Color.blue(c) + value));
	}

	/** Scales each channel by its factor / 255: (255, 0, 0) keeps red and drops green and blue. */
	public Bitmap applyColorFilterEffect_waluniv1(Bitmap src, double red, double green, double blue) {
		// A factor of 128 about halves a channel: 200 * 128 / 255 ≈ 100.4, which rounds to 100.
		return map_waluniv1(src, c -> argb_waluniv1(c, Color.red(c) * red / 255,
				Color.green(c) * green / 255, Color.blue(c) * blue / 255));
	}

	/** Rounds every channel to the nearest multiple of bitOffset. */
	public Bitmap applyDecreaseColorDepthEffect_waluniv1(Bitmap src, int bitOffset) {
		// With bitOffset 64, 100 / 64 = 1.5625 rounds to 2, giving 128. 250 rounds to 4 * 64 =
		// 256, which is clamped to 255.
		IntUnaryOperator q = v -> Math.round((float) v / bitOffset) * bitOffset;
		return map_waluniv1(src, c -> argb_waluniv1(c, q.applyAsInt(Color.red(c)),
				q.applyAsInt(Color.green(c)), q.applyAsInt(Color.blue(c))));
	}

	/** Contrast: channel = ((channel / 255 - 0.5) * ((100 + value) / 100)^2 + 0.5) * 255. */
	public Bitmap applyContrastEffect_waluniv1(Bitmap src, double value) {
		// Value 0 gives f = 1 and leaves the image unchanged. Value 100 gives f = 4, so 160
		// becomes about 258 and is clamped to 255. Value -100 gives f = 0, turning every channel
		// to 128.
		double f = Math.pow((100 + value) / 100, 2);
		IntUnaryOperator k = v -> (int) Math.round(((v / 255.0 - 0.5) * f + 0.5) * 255);
		return map_waluniv1(src, c -> argb_waluniv1(c, k.applyAsInt(Color.red(c)),
				k.applyAsInt(Color.green(c)), k.applyAsInt(Color.blue(c))));
	}

	/**
	 * The kernel sums to 0, so a flat area becomes the offset 127, a mid grey.
	 */
	public Bitmap applyEmbossEffect_waluniv1(Bitmap src) {
		return convolve_waluniv1(src, new double[]{-1, 0, -1, 0, 4, 0, -1, 0, -1}, 1, 127);
	}

	/**
	 * The kernel sums to 0, so a flat area becomes 95.
	 */
	public Bitmap applyEngraveEffect_waluniv1(Bitmap src) {
		return convolve_waluniv1(src, new double[]{-2, 0, 0, 0, 2, 0, 0, 0, 0}, 1, 95);
	}

	/**
	 * The weights sum to 16, the factor, so a flat area keeps its colour.
	 */
	public Bitmap applyGaussianBlurEffect_waluniv1(Bitmap src) {
		return convolve_waluniv1(src, new double[]{1, 2, 1, 2, 4, 2, 1, 2, 1}, 16, 0);
	}

	/**
	 * The weights sum to 1, so flat areas keep their colour and edges are sharpened.
	 */
	public Bitmap applyMeanRemovalEffect_waluniv1(Bitmap src) {
		return convolve_waluniv1(src, new double[]{-1, -1, -1, -1, 9, -1, -1, -1, -1}, 1, 0);
	}

	/** Weighted mean of the 3x3 block: the centre weighs value, each neighbour 1. */
	public Bitmap applySmoothEffect_waluniv1(Bitmap src, double value) {
		// The factor value + 8 is the kernel's sum, so a flat area keeps its colour. Value must
		// not be -8, which makes the factor 0.
		return convolve_waluniv1(src, new double[]{1, 1, 1, 1, value, 1, 1, 1, 1}, value + 8, 0);
	}

	/** Noise: each channel moves by a random amount in -64..64 (fixed seed, so repeatable). */
	public Bitmap applyFleaEffect_waluniv1(Bitmap src) {
		// One Random serves the whole image and is drawn in pixel order. nextInt(129) - 64 spans
		// -64..64.
		Random r = new Random(42);
		return map_waluniv1(src, c -> argb_waluniv1(c, Color.red(c) + r.nextInt(129) - 64,
				Color.green(c) + r.nextInt(129) - 64, Color.blue(c) + r.nextInt(129) - 64));
	}

	/** Gamma per channel: channel = 255 * (channel / 255)^(1 / gamma). */
	public Bitmap applyGammaEffect_waluniv1(Bitmap src, double red, double green, double blue) {
		// With gamma 2, 64 becomes 255 * (64 / 255)^0.5 ≈ 127.8, which rounds to 128. Gamma 1
		// leaves the value unchanged.
		return map_waluniv1(src, c -> argb_waluniv1(c, gamma_waluniv1(Color.red(c), red),
				gamma_waluniv1(Color.green(c), green), gamma_waluniv1(Color.blue(c), blue)));
	}

	/** Luma 0.299 R + 0.587 G + 0.114 B in all three channels. */
	public Bitmap applyGreyscaleEffect_waluniv1(Bitmap src) {
		// The weights sum to 1, so white stays 255.
		return map_waluniv1(src, c -> { double y = luma_waluniv1(c); return argb_waluniv1(c, y, y, y); });
	}

	/** HSV hue multiplied by level, wrapped at 360. */
	public Bitmap applyHueFilter_waluniv1(Bitmap src, int level) {
		// Level 2 turns hue 200 into 400 % 360 = 40. Level 1 keeps the image.
		return hsv_waluniv1(src, h -> h[0] = (h[0] * level) % 360);
	}

	public Bitmap applyInvertEffect_waluniv1(Bitmap src) {
		// XOR flips the three colour bytes and leaves alpha alone: 0xFF102030 becomes 0xFFEFDFCF.
		return map_waluniv1(src, c -> c ^ 0x00FFFFFF);
	}

	/** Clips the image to a rectangle with corners of radius round; the corners become transparent. */
	public Bitmap applyRoundCornerEffect_waluniv1(Bitmap src, float round) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), round, round, paint);
		// The black round rectangle is the mask. SRC_IN keeps source pixels only where the mask
		// has alpha, so the mask must be drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, 0, 0, paint);
		return out;
	}

	/** HSV saturation multiplied by (level + 1), at most 1: level 0 keeps the image. */
	public Bitmap applySaturationFilter_waluniv1(Bitmap src, int level) {
		// Level 1 doubles saturation: 0.3 becomes 0.6, and 0.7 is capped at 1.
		return hsv_waluniv1(src, h -> h[1] = Math.min(1f, h[1] * (level + 1)));
	}

	/** Sepia: the luma in all channels, then depth * factor added to each channel. */
	public Bitmap applySepiaToningEffect_waluniv1(Bitmap src, int depth, double red, double green, double blue) {
		return map_waluniv1(src, c -> { double y = luma_waluniv1(c);
			// With depth 20 and red 1, grey 100 gives red 120.
			return argb_waluniv1(c, y + depth * red, y + depth * green, y + depth * blue); });
	}

	/** Multiplies each channel by the shading colour's channel / 255 (alpha of the source kept). */
	public Bitmap applyShadingFilter_waluniv1(Bitmap src, int shadingColor) {
		return applyColorFilterEffect_waluniv1(src, Color.red(shadingColor), Color.green(shadingColor), Color.blue(shadingColor));
	}

	/** Tint: HSV hue turned by degree degrees. */
	public Bitmap applyTintEffect_waluniv1(Bitmap src, int degree) {
		// The double modulo keeps a negative result in 0..360. Hue 10 turned by -30 gives (-20 %
		// 360 + 360) % 360 = 340.
		return hsv_waluniv1(src, h -> h[0] = ((h[0] + degree) % 360 + 360) % 360);
	}

	/** Draws the source, then the text with its baseline starting at (x, y) in color with alpha, size px. */
	public Bitmap applyWaterMarkEffect_waluniv1(Bitmap src, String watermark, int x, int y, int color,
			int alpha, int size, boolean underline) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(src, 0, 0, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// This must follow setColor, which replaces the alpha with the colour's own.
		paint.setAlpha(alpha);
		paint.setTextSize(size);
		paint.setUnderlineText(underline);
		canvas.drawText(watermark, x, y, paint);
		return out;
	}

	/**
	 * 3x3 convolution: each channel = sum(matrix * neighbour) / factor + offset, clamped; alpha of the
	 * centre pixel kept. Edge rule: a neighbour outside the image is the nearest edge pixel (clamped
	 * coordinates), so a uniform image stays uniform up to its borders.
	 */
	private Bitmap convolve_waluniv1(Bitmap src, double[] m, double factor, double offset) {
		int w = src.getWidth(), h = src.getHeight();
		// Results are written to px and never to in, so every pixel is computed from unfiltered
		// neighbours.
		int[] in = pixels_waluniv1(src), px = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double r = 0, g = 0, b = 0;
				for (int i = 0; i < 9; i++) {
					// i / 3 - 1 is the row offset and i % 3 - 1 the column offset, each in -1..1.
					// Both coordinates are clamped into the image.
					int n = in[Math.min(h - 1, Math.max(0, y + i / 3 - 1)) * w + Math.min(w - 1, Math.max(0, x + i % 3 - 1))];
					r += m[i] * Color.red(n); g += m[i] * Color.green(n); b += m[i] * Color.blue(n);
				}
				px[y * w + x] = argb_waluniv1(in[y * w + x], r / factor + offset, g / factor + offset, b / factor + offset);
			}
		}
		return bitmap_waluniv1(px, w, h);
	}

	/** Applies op to each HSV triple (alpha kept). */
	private Bitmap hsv_waluniv1(Bitmap src, java.util.function.Consumer<float[]> op) {
		// map_waluniv1 calls op once per pixel in turn, so one array is reused for all of them.
		float[] hsv = new float[3];
		return map_waluniv1(src, c -> { Color.colorToHSV(c, hsv); op.accept(hsv);
			// HSVToColor returns an opaque colour, so the source's alpha is put back.
			return (c & 0xFF000000) | (Color.HSVToColor(hsv) & 0x00FFFFFF); });
	}

	private Bitmap map_waluniv1(Bitmap src, IntUnaryOperator op) {
		int[] px = pixels_waluniv1(src);
		for (int i = 0; i < px.length; i++) px[i] = op.applyAsInt(px[i]);
		return bitmap_waluniv1(px, src.getWidth(), src.getHeight());
	}

	private int[] pixels_waluniv1(Bitmap src) {
		int[] px = new int[src.getWidth() * src.getHeight()];
		// The stride equals the width, so the array is row-major: pixel (x, y) is at y * w + x.
		src.getPixels(px, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return px;
	}

	private Bitmap bitmap_waluniv1(int[] px, int w, int h) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}

	/** The alpha of c with the given channels, each rounded and clamped to 0..255. */
	private static int argb_waluniv1(int c, double r, double g, double b) {
		return Color.argb(Color.alpha(c), clamp_waluniv1(r), clamp_waluniv1(g), clamp_waluniv1(b));
	}

	private static int clamp_waluniv1(double v) {
		// 255.5 rounds to 256 and is clamped to 255; -0.4 rounds to 0.
		return (int) Math.max(0, Math.min(255, Math.round(v)));
	}

	private static double luma_waluniv1(int c) {
		return 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
	}

	private static double gamma_waluniv1(int v, double gamma) {
		return 255 * Math.pow(v / 255.0, 1 / gamma);
	}
}
