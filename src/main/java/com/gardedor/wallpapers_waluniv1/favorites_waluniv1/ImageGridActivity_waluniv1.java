/*
 * Shows the images in the assets "wallpapers" folder as a grid, loaded through Universal Image
 * Loader. Tapping a cell opens ImagePagerActivity_waluniv1 with the full URL array and the tapped
 * index. A left sliding menu is attached over the content and toggled by the menu key and the
 * action bar home button; back closes it first. A banner ad loads when a resource string is "0",
 * and ShowAds_waluniv1.showWHAds runs on create and, one time in eight on average, after a tap or
 * back press.
 */
package com.gardedor.wallpapers_waluniv1.favorites_waluniv1;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.gardedor.wallpapers_waluniv1.R;
import com.gardedor.wallpapers_waluniv1.ads_waluniv1.ShowAds_waluniv1;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class ImageGridActivity_waluniv1 extends FragmentActivity {
	
	
	String[] imageUrls_waluniv1;
    protected ImageLoader imageLoader_waluniv1 = ImageLoader.getInstance();
    DisplayImageOptions options_waluniv1;
    private SlidingMenu slidingMenu_waluniv1;
    protected AbsListView listView_waluniv1;

    protected boolean pauseOnScroll_waluniv1 = false;
    protected boolean pauseOnFling_waluniv1 = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_grid_waluniv1);
		// Registers this activity as the static context used by Constants_waluniv1; the created
		// instance itself is dropped.
		new Constants_waluniv1(this);
		
		AssetManager assetManager = getAssets();
		String files[] = null; 
		try {
			  // Returns names relative to the folder, such as "a.jpg", not full paths.
			  files=assetManager.list("wallpapers");
			  
			  //SET ARRAY LENGTH
			  imageUrls_waluniv1 = new String[files.length];
			  		  
			  if (files != null) {
				  for (int i=0; i<files.length; i++){
					  
					  File f = new File(files[i]);
					  File newFile = new File(f.getAbsolutePath());
					  
					  imageUrls_waluniv1[i] = "assets://wallpapers" + newFile.getAbsolutePath() ;
					  Log.v("Assets:", "assets:///wallpapers" + newFile.getAbsolutePath() );
				  }			  
			  }
			  
			} catch (IOException e) {
			  Log.v("List error:", "can't list" );
			}
		
		
		 // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for
		 // thumbnails; the three drawables cover loading, empty URI and failure.
		 options_waluniv1 = new DisplayImageOptions.Builder() .showImageOnLoading(R.drawable.arrowloading_waluniv1)
	             .showImageForEmptyUri(R.drawable.ic_empty_waluniv1) 
	             .showImageOnFail(R.drawable.ic_error_waluniv1)
	             .cacheInMemory(true)
	             .cacheOnDisc(true)
	             .bitmapConfig(Bitmap.Config.RGB_565)
	             .build();
		
		
		
		
		
		listView_waluniv1 = (GridView) findViewById(R.id.gridview_waluniv1);
		// The adapter and click handler are attached only if the asset listing produced an array.
		if (imageUrls_waluniv1 != null) {
			listView_waluniv1.setAdapter(new ImageAdapter());
			listView_waluniv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startImagePagerActivity(position);
				}
			});
		}
		// The menu slides in from the left with a full-screen touch area, and content fades by 35
		// percent as it opens.
		slidingMenu_waluniv1 = new SlidingMenu(this);
		slidingMenu_waluniv1.setMode(SlidingMenu.LEFT);
		slidingMenu_waluniv1.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu_waluniv1.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		slidingMenu_waluniv1.setShadowDrawable(R.drawable.slidingmenu_shadow_waluniv1);
		slidingMenu_waluniv1.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu_waluniv1.setFadeDegree(0.35f);
		slidingMenu_waluniv1.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu_waluniv1.setMenu(R.layout.sliding_menu_waluniv1);

		// The up arrow's tap arrives in onOptionsItemSelected as android.R.id.home, where it
		// toggles the menu instead of navigating up.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		applyScrollListener();
		if (getResources().getString(R.string.ad_visibility_waluniv1).equals("0")){
		  AdView adView = (AdView)this.findViewById(R.id.adView_waluniv1);
		  AdRequest adRequest = new AdRequest.Builder().build();
		  adView.loadAd(adRequest);
		}
		
		
		
		ShowAds_waluniv1.showWHAds(this,this);
		
		
	}
	
	/**
	 * The whole array goes along with the index, so the pager can swipe through every image
	 * starting from the tapped one.
	 */
	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, ImagePagerActivity_waluniv1.class);
		intent.putExtra(Constants_waluniv1.Extra.IMAGES_waluniv1, imageUrls_waluniv1);
		intent.putExtra(Constants_waluniv1.Extra.IMAGE_POSITION_waluniv1, position);
		startActivity(intent);
		
		 // nextInt(8) yields 0 to 7, so m equals 2 with probability 1/8.
		 int m = new Random().nextInt(8);
		 if (m == 2){
		  ShowAds_waluniv1.showWHAds(this, this);
		 }
	}
	
	private void applyScrollListener() {
		// With pauseOnScroll false and pauseOnFling true, loading continues during a slow drag but
		// pauses during a fling.
		listView_waluniv1.setOnScrollListener(new PauseOnScrollListener(imageLoader_waluniv1, pauseOnScroll_waluniv1, pauseOnFling_waluniv1));
	}

	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageUrls_waluniv1.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A recycled cell is reused; calling displayImage on it replaces whatever load that
			// view was still waiting for.
			if (convertView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_grid_image_waluniv1, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}
			imageLoader_waluniv1.displayImage(imageUrls_waluniv1[position], imageView, options_waluniv1);
			return imageView;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open menu first and only leaves the activity when the menu is already
		// closed; the ad roll runs in both cases.
		if (slidingMenu_waluniv1.isMenuShowing()) {
			slidingMenu_waluniv1.toggle();
		} else {
			super.onBackPressed();
		}
		
		
		 int m = new Random().nextInt(8);
		 if (m == 2){
		  ShowAds_waluniv1.showWHAds(this, this);
		 }
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key so the default options menu does not also open.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			slidingMenu_waluniv1.toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			slidingMenu_waluniv1.toggle();
			return true;

		default:
			break;

		}
		return super.onOptionsItemSelected(item);
	}

}
