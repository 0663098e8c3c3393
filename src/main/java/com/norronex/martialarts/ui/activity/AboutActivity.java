/*
 * Shows only the static about layout; the viewer's About menu item opens it, and there is no state
 * or logic.
 */
package com.norronex.martialarts.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norronex.martialarts.R;

/**
 * A plain screen about the app.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
