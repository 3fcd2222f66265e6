// Stand-in for the app's ad layer: showWHAds shows no ad, and the activity that the menu's slider-ad
// items start (with the extra "value") closes itself.
package com.gardedor.wallpapers_waluniv1.ads_waluniv1;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class ShowAds_waluniv1 extends Activity {

    public static void showWHAds(Context context, Activity activity) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
