package com.gardedor.wallpapers_waluniv1;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The launcher: the online grid (ListFragment_waluniv1) and the wallpaper details, in one pane on a
 * phone or side by side on a large screen, with the sliding menu.
 */
public class MainActivity_waluniv1 extends FragmentActivity {

    // True in the single-pane layout (res/layout), false in the large one (res/layout-large).
    private static boolean pane_waluniv1;
    private SlidingMenu slidingMenu_waluniv1;

    public static boolean getPane_waluniv1() {
        return pane_waluniv1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is one per process and outlives this activity, so a recreated activity must
        // not init it a second time.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        // Set before the layout is inflated: the large layout's fragments read it while it is.
        pane_waluniv1 = !getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
        setContentView(R.layout.activity_main_waluniv1);

        // Only the single-pane layout adds the list in code. After a recreation the fragment
        // manager restores the list itself, so adding it again would stack a second one.
        if (pane_waluniv1 && savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.phone_container_waluniv1, new ListFragment_waluniv1(), "ListFragment")
                    .commit();
        }

        // The menu is toggled by the home button, the Menu key and Back. Back closes it before
        // anything else.
        slidingMenu_waluniv1 = new SlidingMenu(this);
        slidingMenu_waluniv1.setMode(SlidingMenu.LEFT);
        slidingMenu_waluniv1.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu_waluniv1.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        slidingMenu_waluniv1.setShadowDrawable(R.drawable.slidingmenu_shadow_waluniv1);
        slidingMenu_waluniv1.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu_waluniv1.setFadeDegree(0.35f);
        slidingMenu_waluniv1.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu_waluniv1.setMenu(R.layout.sliding_menu_waluniv1);

        // Home does not navigate up here; onOptionsItemSelected turns it into a menu toggle.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first, then leaves the details for the list (the list and the
        // details are platform fragments, on the platform back stack), then the activity.
        if (slidingMenu_waluniv1.isMenuShowing()) {
            slidingMenu_waluniv1.toggle();
        } else if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Menu key is consumed so that no options menu opens over the sliding menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            slidingMenu_waluniv1.toggle();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            slidingMenu_waluniv1.toggle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
