/*
 * Loads one image handed in by the launching intent, shows it, and lets the user apply filters to
 * it, set it as wallpaper, save it as a JPEG or share it as a PNG. buttonClicked_waluniv1 starts
 * an AsyncTask with the clicked view's id. The task runs the chosen ImageFilters_waluniv1 effect
 * off the UI thread and posts the result to the ImageView; the wallpaper, save and share actions
 * are posted back to the UI thread instead. Each effect is given src_waluniv1, while set, save and
 * share read whatever bitmap the ImageView currently shows. A left SlidingMenu is toggled by the
 * home button and the menu key, and closed first by back.
 */
package com.gardedor.wallpapers_waluniv1.editor_waluniv1;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.gardedor.wallpapers_waluniv1.R;
import com.gardedor.wallpapers_waluniv1.utils_waluniv1.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class EditorActivity_waluniv1 extends FragmentActivity{
	
	private SlidingMenu 		 slidingMenu_waluniv1;  	// Sliding drawer
	/**
	 * Assigned only when decoding succeeds, so it stays null if the intent held no usable image.
	 */
	private Bitmap	    		 src_waluniv1;			// Source bitmap
	private ImageView  			 imgMain_waluniv1;		// ImageView for the selected bitmap
	private ProgressDialog 		 pDialog_waluniv1;		// To show process dialog
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		
		imgMain_waluniv1 = (ImageView)findViewById(R.id.effect_main);
		
		/*
		 * Load the bitmap the intent hands in: a file Uri, or the name of an asset
		 */
		try 
		{
			Intent intent = getIntent();
			// With no extras getExtras() returns null, and the resulting exception lands in the
			// catch below, leaving src_waluniv1 unset.
			Object image = intent.getExtras().get("BitmapImage");
			// A Uri goes through decodeUri and is downsampled, an asset name is decoded at full
			// size, and any other extra type fails the String cast and is caught.
			Bitmap bitmap = image instanceof Uri ? decodeUri((Uri) image)
					: BitmapFactory.decodeStream(getApplicationContext().getAssets().open((String) image));
			// Both decoders return null when the data cannot be decoded, so the view keeps its
			// layout image in that case.
			if(bitmap!=null){
				src_waluniv1 = bitmap;
				imgMain_waluniv1.setImageBitmap(src_waluniv1);
			}
		} 
		catch (Exception e) 
		{ e.printStackTrace(); }
		
		/*
		 * SlidingMenu Properties
		 */
		slidingMenu_waluniv1 = new SlidingMenu(this);
		slidingMenu_waluniv1.setMode(SlidingMenu.LEFT);
		slidingMenu_waluniv1.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu_waluniv1.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		slidingMenu_waluniv1.setShadowDrawable(R.drawable.slidingmenu_shadow_waluniv1);
		slidingMenu_waluniv1.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu_waluniv1.setFadeDegree(0.35f);
		slidingMenu_waluniv1.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu_waluniv1.setMenu(R.layout.sliding_menu_waluniv1);
	
		/*
		 * Enable the actionbar Home Button 
		 */
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(getResources().getString(R.string.actionbar_title_waluniv1));
		
	}
	
	/**
	 * Inner class to run the effects 
	 * in Background using AsyncTask
	 */
	class ApplyAffect_waluniv1 extends AsyncTask<Integer, String, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			/*
			 * Show the process dialog when effect is applied
			 */
			pDialog_waluniv1 = new ProgressDialog(EditorActivity_waluniv1.this);
	        pDialog_waluniv1.setMessage(getResources().getString(R.string.edit_process_waluniv1));
	        pDialog_waluniv1.setIndeterminate(false);
	        pDialog_waluniv1.setCancelable(true);
	        // The dialog lives in an outer field so onPostExecute can dismiss it; being
	        // cancelable, back can close it, but nothing here cancels the task when that happens.
	        pDialog_waluniv1.show();
			
		}
		
		@Override
		protected String doInBackground(Integer... params) {
			
			ImageFilters_waluniv1 filters = new ImageFilters_waluniv1();   	// Handler for our image filters
			// The id of the view passed to buttonClicked_waluniv1; it picks the branch below, and
			// an id matching none of them does nothing.
			Integer intId                = params[0];						// Button Id 
			
			/*
			 * Run the selected action, or apply the selected effect to the source bitmap and show the result
			 */
			if(intId == R.id.btn_set){
				// Set, save and share touch the ImageView and show toasts, so they are posted to
				// the UI thread rather than run here.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setBitmap_waluniv1();
					}
				});
			}else if(intId == R.id.btn_save){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						saveToSD_waluniv1();
					}
				});
			}else if(intId == R.id.btn_share){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						share_waluniv1();
					}
				});
			}else if(intId == R.id.effect_black){
				// Effect branches run the filter on this background thread and hand the result to
				// showBitmap_waluniv1; the name string is not used by it.
				showBitmap_waluniv1(filters.applyBlackFilter_waluniv1(src_waluniv1),"effect_black");
			}else if(intId == R.id.effect_boost_1){
				// The three boost buttons differ only in the two numbers passed with the source
				// bitmap.
				showBitmap_waluniv1(filters.applyBoostEffect_waluniv1(src_waluniv1, 1, 40),"effect_boost_1");
			}else if(intId == R.id.effect_boost_2){
				showBitmap_waluniv1(filters.applyBoostEffect_waluniv1(src_waluniv1, 2, 30),"effect_boost_2");
			}else if(intId == R.id.effect_boost_3){
				showBitmap_waluniv1(filters.applyBoostEffect_waluniv1(src_waluniv1, 3, 67),"effect_boost_3");
			}else if(intId == R.id.effect_brightness){
				showBitmap_waluniv1(filters.applyBrightnessEffect_waluniv1(src_waluniv1, 80),"effect_brightness");
			}else if(intId == R.id.effect_color_red){
				// The three colour buttons each pass 255.0 in a different one of the three channel
				// arguments and 0 in the others.
				showBitmap_waluniv1(filters.applyColorFilterEffect_waluniv1(src_waluniv1, 255.0, 0, 0),"effect_color_red");
			}
			else if(intId == R.id.effect_color_green){
				showBitmap_waluniv1(filters.applyColorFilterEffect_waluniv1(src_waluniv1, 0, 255.0, 0),"effect_color_green");
			}
			else if(intId == R.id.effect_color_blue){
				showBitmap_waluniv1(filters.applyColorFilterEffect_waluniv1(src_waluniv1, 0, 0, 255.0),"effect_color_blue");
			}
			else if(intId == R.id.effect_color_depth_64){
				showBitmap_waluniv1(filters.applyDecreaseColorDepthEffect_waluniv1(src_waluniv1,64),"effect_color_depth_64");
			}
			else if(intId == R.id.effect_color_depth_32){
				showBitmap_waluniv1(filters.applyDecreaseColorDepthEffect_waluniv1(src_waluniv1,32),"effect_color_depth_32");
			}
			else if(intId == R.id.effect_contrast){
				showBitmap_waluniv1(filters.applyContrastEffect_waluniv1(src_waluniv1, 70),"effect_contrast");
			}
			else if(intId == R.id.effect_emboss){
				showBitmap_waluniv1(filters.applyEmbossEffect_waluniv1(src_waluniv1),"effect_emboss");
			}
			else if(intId == R.id.effect_engrave){
				showBitmap_waluniv1(filters.applyEngraveEffect_waluniv1(src_waluniv1),"effect_engrave");
			}
			else if(intId == R.id.effect_flea){
				showBitmap_waluniv1(filters.applyFleaEffect_waluniv1(src_waluniv1),"effect_flea");
			}
			else if(intId == R.id.effect_gaussian_blue){
				showBitmap_waluniv1(filters.applyGaussianBlurEffect_waluniv1(src_waluniv1),"effect_gaussian_blue");
			}
			else if(intId == R.id.effect_gamma){
				showBitmap_waluniv1(filters.applyGammaEffect_waluniv1(src_waluniv1,1.8, 1.8, 1.8),"effect_gamma");
			}
			else if(intId == R.id.effect_grayscale){
				showBitmap_waluniv1(filters.applyGreyscaleEffect_waluniv1(src_waluniv1),"effect_grayscale");
			}
			else if(intId == R.id.effect_hue){
				showBitmap_waluniv1(filters.applyHueFilter_waluniv1(src_waluniv1, 2),"effect_hue");
			}
			else if(intId == R.id.effect_invert){
				showBitmap_waluniv1(filters.applyInvertEffect_waluniv1(src_waluniv1),"effect_invert");
			}
			else if(intId == R.id.effect_mean_remove){
				showBitmap_waluniv1(filters.applyMeanRemovalEffect_waluniv1(src_waluniv1),"effect_mean_remove");
			}
			else if(intId == R.id.effect_round_corner){
				showBitmap_waluniv1(filters.applyRoundCornerEffect_waluniv1(src_waluniv1, 45),"effect_round_corner");
			}
			else if(intId == R.id.effect_saturation){
				showBitmap_waluniv1(filters.applySaturationFilter_waluniv1(src_waluniv1, 1),"effect_saturation");
			}
			else if(intId == R.id.effect_sepia){
				showBitmap_waluniv1(filters.applySepiaToningEffect_waluniv1(src_waluniv1, 10, 1.5, 0.6, 0.12),"effect_sepia");
			}
			
			else if(intId == R.id.effect_sepia_green){
				showBitmap_waluniv1(filters.applySepiaToningEffect_waluniv1(src_waluniv1, 10, 0.88, 2.45, 1.43),"effect_sepia_green");
			}
			else if(intId == R.id.effect_sepia_blue){
				showBitmap_waluniv1(filters.applySepiaToningEffect_waluniv1(src_waluniv1, 10, 1.2, 0.87, 2.1),"effect_sepia_blue");
			}
			
			else if(intId == R.id.effect_smooth){
				showBitmap_waluniv1(filters.applySmoothEffect_waluniv1(src_waluniv1, 100),"effect_smooth");
			}
			else if(intId == R.id.effect_sheding_cyan_waluniv1){
				showBitmap_waluniv1(filters.applyShadingFilter_waluniv1(src_waluniv1, Color.CYAN),"effect_sheding_cyan_waluniv1");
			}
			else if(intId == R.id.effect_sheding_yellow){
				showBitmap_waluniv1(filters.applyShadingFilter_waluniv1(src_waluniv1, Color.YELLOW),"effect_sheding_yellow");
			}
			else if(intId == R.id.effect_sheding_green){
				showBitmap_waluniv1(filters.applyShadingFilter_waluniv1(src_waluniv1, Color.GREEN),"effect_sheding_green");
			}
			else if(intId == R.id.effect_tint){
				showBitmap_waluniv1(filters.applyTintEffect_waluniv1(src_waluniv1, 100),"effect_tint");
			}
			else if(intId == R.id.effect_watermark){
				showBitmap_waluniv1(filters.applyWaterMarkEffect_waluniv1(src_waluniv1, "MyApp", 200, 200, Color.GREEN, 80, 24, false),"effect_watermark");
			}
			
			// The result is never read; onPostExecute only closes the dialog.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			/*
			 * Dismiss the process dialog after effect is applied
			 */
			pDialog_waluniv1.dismiss();
		}
	}

	/**
	 * Public with a single View parameter, the signature Android needs for an XML onClick handler.
	 * A new task is built per click because an AsyncTask instance can execute only once.
	 */
	public void buttonClicked_waluniv1(View v){
		ApplyAffect_waluniv1 apply = new ApplyAffect_waluniv1();
		apply.execute(v.getId());
	}
	
	/**
	 * Show the given bitmap in the main ImageView on the UI thread
	 * @param bmp = bitmap to be shown
	 * @param path = name of the applied effect (not used)
	 */
	private void showBitmap_waluniv1(final Bitmap bmp,final String path){
		try
		{
			// The bitmap arrives from doInBackground, and views may only be changed on the UI
			// thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					imgMain_waluniv1.setImageBitmap(bmp);
				}
			});
		}
		catch(Exception e)
		{ e.printStackTrace(); }
	}
	
	public void setBitmap_waluniv1(){
		WallpaperManager myWallpaper = WallpaperManager.getInstance(getApplicationContext());
		try {
			// Uses the shown bitmap, so the wallpaper includes the last effect applied, not the
			// untouched source.
			myWallpaper.setBitmap(((BitmapDrawable)imgMain_waluniv1.getDrawable()).getBitmap());
			Toast.makeText(this, "You've set a new Wallpaper!", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.error_waluniv1), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void share_waluniv1(){
		// Like set and save, this relies on the ImageView holding a BitmapDrawable, which
		// setImageBitmap provides.
		Bitmap bitmap 	= ((BitmapDrawable)imgMain_waluniv1.getDrawable()).getBitmap();		// Get Bitmap Drawable from ImageView
		// The PNG goes to one fixed file, so each share overwrites the previous one.
		Uri		sharedUri 	= writeTempPng_waluniv1(bitmap);											// Save the Bitmap drawable to temp file
		Intent intent 	= new Intent();														// Create a new Intent object
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, sharedUri);
		intent.setType("image/png");
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_waluniv1)));

	}
	
	public void saveToSD_waluniv1(){
		File dir = new File(AppConstant.FileDirectory);
		// mkdirs returns false when the directory already exists; the result is ignored and a real
		// failure surfaces when the stream is opened.
		dir.mkdirs();
		int n = 10000;
		// nextInt(10000) gives 0 to 9999, so names run from "Image-0.jpg" to "Image-9999.jpg",
		// e.g. 4821 gives "Image-4821.jpg". A number already taken is drawn again, so no earlier
		// save is replaced.
		n = new Random().nextInt(n);
		String fname = "Image-" + n +".jpg";
		File file = new File(dir, fname);
		while (file.exists()) 
			file = new File(dir, "Image-" + new Random().nextInt(10000) + ".jpg");

		try
		{
			Bitmap bitmap = ((BitmapDrawable)imgMain_waluniv1.getDrawable()).getBitmap();
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 asks the JPEG encoder for its least lossy output.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			// The success toast is reached only after compress, flush and close have all returned
			// without throwing.
			Toast.makeText(this, getResources().getString(R.string.download_success_waluniv1), Toast.LENGTH_SHORT).show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.error_waluniv1), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Write the bitmap as PNG to a temp file in the app directory
	 * @param bitmap bitmap to write
	 * @return Uri of the temp file, or null on failure
	 */
	private Uri writeTempPng_waluniv1(Bitmap bitmap){
		try 
		{

			File directory = new File(AppConstant.FileDirectory);
			if (!directory.exists()) directory.mkdirs();

			File f = new File(directory, "tmp");
			// createNewFile is a no-op if "tmp" already exists; the stream below truncates it
			// anyway.
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
			fo.close();
			return Uri.fromFile(f);
		} 
		catch (Exception e) 
		{
			// On failure the exception text is shown and null is returned to share_waluniv1.
			Toast.makeText(EditorActivity_waluniv1.this, e.toString(), Toast.LENGTH_LONG).show();
		}    
		return null;
	}

	/**
	 * Decode the image at the Uri, downsampled by powers of two while both sides stay at least 400 px
	 * @param selectedImage Uri of the image
	 * @return decoded bitmap, or null on failure
	 */
	private Bitmap decodeUri(Uri selectedImage) {
		try 
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the image size without allocating pixels.
			o.inJustDecodeBounds = true;
			// This stream is consumed by the bounds pass, so the decode below opens the Uri again.
			BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o);
			final int REQUIRED_SIZE = 400;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;

			// Halves until one more halving would take a side under 400. For 1600x1200: 800x600
			// passes with scale 2, then 400x300 fails, so scale stays 2 and the result is about
			// 800x600. A side under 800 keeps scale 1, as does a failed bounds read, whose -1 size
			// halves to 0.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// inSampleSize 2 keeps every second pixel in each direction, so the bitmap has a
			// quarter of the pixels.
			o2.inSampleSize = scale;
			return BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(selectedImage), null, o2);
		} 
		catch (Exception e) 
		{ e.printStackTrace(); }
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		//SlidingMenu home button
		case android.R.id.home:
			// The home-as-up arrow enabled in onCreate opens or closes the drawer instead of
			// navigating up.
			slidingMenu_waluniv1.toggle();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void onBackPressed() {	
		// Back closes an open drawer first and leaves the activity only when it is already closed.
		if (slidingMenu_waluniv1.isMenuShowing()) {
			slidingMenu_waluniv1.toggle();
		} else {
			super.onBackPressed();
		}		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU){
			slidingMenu_waluniv1.toggle();
			// Returning true consumes the menu key so no options menu opens as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
