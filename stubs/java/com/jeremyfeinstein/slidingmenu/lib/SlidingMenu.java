// Small working replacement for the SlidingMenu library (not on any registry here), with only the members
// the app calls: attachToActivity puts the activity's content in it, setMenu inflates the menu layout,
// toggle shows or hides the menu over the content, isMenuShowing says which.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private final Activity activity;
    private View menu;
    private int behindOffset;

    public SlidingMenu(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    // The stand-in shows the menu without sliding, so the mode, touch mode, shadow and fade have no effect.
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float degree) {
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            addView(child);
        }
        content.addView(this);
    }

    public void setMenu(int layoutResId) {
        // A <fragment> tag goes to the activity's three-argument onCreateView, where a support
        // FragmentActivity creates support fragments.
        LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return "fragment".equals(name) ? activity.onCreateView(name, context, attrs) : null;
            }

            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        menu = inflater.inflate(layoutResId, this, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = behindOffset;
        menu.setVisibility(View.GONE);
        addView(menu, params);
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    public void toggle() {
        if (menu != null) {
            menu.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
        }
    }
}
