package com.gardedor.wallpapers_waluniv1.utils_waluniv1;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Both values are fixed when the class loads. FILE_EXTN is fixed-size, so adding to it throws.
 */
public class AppConstant {
    // The app's folder on external storage: downloads, saved and edited images.
    public static final String FileDirectory = Environment.getExternalStorageDirectory().getPath() + File.separator + "Wallpapers";

    // Supported image extensions, lower case.
    public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");
}
