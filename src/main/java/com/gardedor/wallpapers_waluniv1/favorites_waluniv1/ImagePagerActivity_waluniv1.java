/*
 * Shows the URL array from the grid full screen in a ViewPager, starting at the passed index or at
 * the page saved before recreation. Each page loads its image with a spinner and separately
 * decodes the same asset into a Bitmap. That Bitmap backs the share and set-wallpaper buttons,
 * while edit and delete use the asset path. Edit passes the path to EditorActivity_waluniv1, share
 * writes a JPEG copy and sends it, delete calls File.delete on the path and reopens the grid, and
 * set hands the Bitmap to WallpaperManager.
 */
package com.gardedor.wallpapers_waluniv1.favorites_waluniv1;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.gardedor.wallpapers_waluniv1.R;
import com.gardedor.wallpapers_waluniv1.editor_waluniv1.EditorActivity_waluniv1;
import com.gardedor.wallpapers_waluniv1.utils_waluniv1.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImagePagerActivity_waluniv1 extends Activity {

    /**
     * Key for the current page, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_POSITION = "STATE_POSITION";

	DisplayImageOptions options_waluniv1;
	ViewPager pager_waluniv1;
    protected ImageLoader imageLoader_waluniv1 = ImageLoader.getInstance();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; called later, Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ac_image_pager_waluniv1);
		Bundle bundle = getIntent().getExtras();
		String[] imageUrls = bundle.getStringArray(Constants_waluniv1.Extra.IMAGES_waluniv1);
		int pagerPosition = bundle.getInt(Constants_waluniv1.Extra.IMAGE_POSITION_waluniv1, 0);
		// After recreation the saved page wins over the position from the Intent; the Intent value
		// defaults to 0 when absent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		// resetViewBeforeLoading clears a page's image before the new one arrives, EXACTLY scales
		// to the view size, and the bitmap fades in over 300 ms; memory caching is not enabled
		// here, unlike the grid.
		options_waluniv1 = new DisplayImageOptions.Builder()	.showImageForEmptyUri(R.drawable.ic_empty_waluniv1)
				.showImageOnFail(R.drawable.ic_error_waluniv1)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();

		pager_waluniv1 = (ViewPager) findViewById(R.id.pager_waluniv1);
		pager_waluniv1.setAdapter(new ImagePagerAdapter(imageUrls));
		// Must follow setAdapter, because the pager needs a page count before it can move to an
		// index.
		pager_waluniv1.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, pager_waluniv1.getCurrentItem());
	}

	/**
	 * Pages are not stored; each inflated layout is both the page view and the key returned to the
	 * pager.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images_waluniv1;
		private LayoutInflater inflater_waluniv1;

		ImagePagerAdapter(String[] images) {
			this.images_waluniv1 = images;
			inflater_waluniv1 = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the layout that instantiateItem returned, so removing it detaches
			// exactly that page.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images_waluniv1.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching, so the layout can be added to the container by hand at
			// the end of this method.
			View imageLayout = inflater_waluniv1.inflate(R.layout.item_pager_image, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_waluniv1);
			//Share	
			Button myShare = (Button) imageLayout.findViewById(R.id.btnShare);
			//Set as wallpaper
			Button mySet = (Button) imageLayout.findViewById(R.id.btnSet);  
			//Pass to image editor
			Button myEdit = (Button) imageLayout.findViewById(R.id.btnEdit);
			//Delete file
			Button myDelete = (Button) imageLayout.findViewById(R.id.btnDelete);
			
			final ProgressBar spinner_waluniv1 = (ProgressBar) imageLayout.findViewById(R.id.loading);

			// The spinner shows when loading starts and hides on both failure and completion.
			imageLoader_waluniv1.displayImage(images_waluniv1[position], imageView, options_waluniv1, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner_waluniv1.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failure type not listed in the switch leaves message null for the toast.
					String message = null;
					switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
					}
					Toast.makeText(ImagePagerActivity_waluniv1.this, message, Toast.LENGTH_SHORT).show();

					spinner_waluniv1.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner_waluniv1.setVisibility(View.GONE);
				}
			});
			
			final String assetPath = images_waluniv1[position].replace("assets://", "");
			
			//Set as wallpaper
			
	          AssetManager assetManager = getApplicationContext().getAssets();
	          // The asset is decoded once per page, apart from the image loader; bitmap stays null
	          // if opening throws, and decodeStream returns null for data it cannot decode.
	          InputStream istr;
	          Bitmap bitmap = null;
	          try {
	            istr = assetManager.open(images_waluniv1[position].replace("assets://", ""));
	            bitmap = BitmapFactory.decodeStream(istr);
	            istr.close();
	          } catch (IOException e) {
	        	e.printStackTrace();
	          }
	          // A final copy so the anonymous click listeners below can capture it.
	          final Bitmap yourBitmap = bitmap;
			
	          //Pass the asset to the editor
	          myEdit.setOnClickListener(new View.OnClickListener() {
	              @Override
	              public void onClick(View v) {
	                    // The editor receives the asset path string under "BitmapImage", not the
	                    // Bitmap itself.
	                    Intent intent = new Intent(ImagePagerActivity_waluniv1.this,  EditorActivity_waluniv1.class);
	                    try{
	                        intent.putExtra("BitmapImage", assetPath);
	                        startActivity(intent);

	                    }
	                    catch(Exception urlNotImage) {
	                    }

	              }   
	          });
	          
	        //Share Image
	          myShare.setOnClickListener(new View.OnClickListener() {
	              @Override
	              public void onClick(View v) {
	              Intent shareIntent = new Intent();
	              shareIntent.setAction(Intent.ACTION_SEND);

	              //FOR URI AS FILE: an asset is no file, so a JPEG copy in the app's folder is shared
	              File shared = new File(AppConstant.FileDirectory, "tmp");
	              try {
	                  // mkdirs creates the folder if needed; each share overwrites the same file
	                  // named "tmp" with a quality-100 JPEG.
	                  shared.getParentFile().mkdirs();
	                  FileOutputStream out = new FileOutputStream(shared);
	                  yourBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	                  out.close();
	              } catch (IOException e) {
	                  e.printStackTrace();
	              }
	              shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));

	              shareIntent.setType("image/jpeg");
	              // createChooser shows the app picker on every share, titled "Share".
	              startActivity(Intent.createChooser(shareIntent, "Share"));
	              }
	          });

	          //Delete
	          myDelete.setOnClickListener(new View.OnClickListener() {
	              @Override
	              public void onClick(View v) {
	            
	              // The File is built from the asset path; the toast shows only when delete
	              // returns true, and the grid is started again either way.
	              File file = new File(assetPath);
				  if (file.delete()) {
				  Toast.makeText(ImagePagerActivity_waluniv1.this, "File has been deleted", Toast.LENGTH_LONG).show();
				  }
				  
				  Intent intent = new Intent(ImagePagerActivity_waluniv1.this,  ImageGridActivity_waluniv1.class);
	              startActivity(intent);

	              }   
	          });
	          
	          mySet.setOnClickListener(new View.OnClickListener() {
	              @Override
	              public void onClick(View v) {
					// setBitmap replaces the system wallpaper; an IOException shows the error
					// string instead of the success toast.
					final WallpaperManager mgr = WallpaperManager.getInstance(getApplicationContext()); 
					try {
						mgr.setBitmap(yourBitmap);
						Toast.makeText(ImagePagerActivity_waluniv1.this, "You've set a new Wallpaper!", Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(ImagePagerActivity_waluniv1.this, getString(R.string.error_waluniv1), Toast.LENGTH_SHORT).show();
					}
	              }   
	          });

			// Index 0 inserts the page at the front of the container's children.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as the key object.
			return view.equals(object);
		}

		/**
		 * The adapter keeps no state; the current page survives recreation through STATE_POSITION
		 * instead.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * Empty overrides of the View-based update hooks, so no work is done around pager updates.
		 */
		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
}
