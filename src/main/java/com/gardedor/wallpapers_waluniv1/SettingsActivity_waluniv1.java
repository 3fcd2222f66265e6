package com.gardedor.wallpapers_waluniv1;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Settings screen of the drawer's Device section: no setting is read anywhere, so it shows the
 * about text only.
 */
public class SettingsActivity_waluniv1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        // Padding is in pixels, not dp.
        about.setPadding(24, 24, 24, 24);
        // The header and the text are separated by a blank line.
        about.setText(getString(R.string.about_header_waluniv1) + "\n\n" + getString(R.string.about_text_waluniv1));
        setContentView(about);
    }
}
