/*
 * Starts WXPageActivity with the extra from=splash and finishes itself, so pressing back on that
 * page never returns here.
 */
package com.solmera.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher: opens the root page and leaves.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, WXPageActivity.class).putExtra("from", "splash"));
        finish();
    }
}
