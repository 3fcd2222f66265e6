// Stand-in for the app's ad layer: there are no slider ads, so every slot's name is "".
package com.gardedor.wallpapers_waluniv1.ads_waluniv1;

import android.content.Context;

public class WebChecker_waluniv1 {

    public static String[] getSlider_ad(Context context, String slot) {
        return new String[]{""};
    }
}
