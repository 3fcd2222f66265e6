/*
 * Keeps the Intent extra keys shared by the grid and pager activities and lists image files in
 * AppConstant.FileDirectory as "file:/" URLs. Files pass only if their extension, lowercased, is
 * in AppConstant.FILE_EXTN. An empty directory gets a toast and a missing one an alert dialog, and
 * both return null. The public constructor must run first, since it sets the static context that
 * the toast and dialog use.
 */
package com.gardedor.wallpapers_waluniv1.favorites_waluniv1;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.gardedor.wallpapers_waluniv1.R;
import com.gardedor.wallpapers_waluniv1.utils_waluniv1.AppConstant;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

public final class Constants_waluniv1 {
    /**
     * Static, so it is set once by the public constructor and then read by the static listing
     * method.
     */
    static Context _context;
	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	/**
	 * The grid activity puts the URL array and tapped position into its Intent under these keys,
	 * and the pager activity reads them back.
	 */
	public static class Extra {
		public static final String IMAGES_waluniv1 = "com.nostra13.example.universalimageloader.IMAGES_waluniv1";
		public static final String IMAGE_POSITION_waluniv1 = "com.nostra13.example.universalimageloader.IMAGE_POSITION_waluniv1";
	}
	
	/**
	 * Callers discard the instance; the only lasting effect is the static context assignment.
	 */
	public Constants_waluniv1(Context _context){
		Constants_waluniv1._context = _context;
	}

	private Constants_waluniv1() {
	}

	/**
	 * The array has one slot per matching file; a file named tmp.jpg keeps its slot but leaves it
	 * null.
	 */
	public static String[] IMAGES_waluniv1() {

		File file = new File(AppConstant.FileDirectory);
		if (file.isDirectory()) 
		{
			// Create FilenameFilter
			FilenameFilter filefilter = new FilenameFilter() 
			{
				// Override accept method
				@Override
				public boolean accept(File dir, String filename) 
				{
					if (IsSupportedFile_waluniv1(filename)) 
						return true;
					else 
						return false;
				}
			};
			File[] files = file.listFiles(filefilter);
			if (files != null && files.length > 0) 
			{
				String[] url = new String[files.length];
				for (int i = 0; i < files.length; i++) 
				{
					String path = files[i].getAbsolutePath();
					if (IsSupportedFile_waluniv1(path)) 
					{
						if(!files[i].getName().equals("tmp.jpg"))
						{
							url[i] = "file:/" + path;
							Log.v("ADDED", "file:/" + path);
						}
					}					
				}
				return url;
			} else 
			{
				Toast.makeText(_context, _context.getResources().getString(R.string.empty_directory_waluniv1),
						Toast.LENGTH_LONG).show();
			}

		} else 
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(_context);
			alert.setTitle(_context.getResources().getString(R.string.no_directory_header_waluniv1));
			alert.setMessage(_context.getResources().getString(R.string.no_directory_waluniv1));
			alert.setPositiveButton(_context.getResources().getString(R.string.ok_waluniv1), null);
			alert.show();
		}

		return null;
	}
	
	/**
	 * The extension is the text after the last dot, e.g. "Photo.JPG" gives "JPG", then "jpg"; with
	 * no dot, lastIndexOf returns -1, so the whole name is taken.
	 */
	private static boolean IsSupportedFile_waluniv1(String filePath) {
		String ext = filePath.substring((filePath.lastIndexOf(".") + 1),
				filePath.length());
		
		if (AppConstant.FILE_EXTN.contains(ext.toLowerCase(Locale.getDefault()))) 
			return true;
		
		return false;
	}
	
}
