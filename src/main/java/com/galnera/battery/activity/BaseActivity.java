package com.galnera.battery.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens.
 */
public abstract class BaseActivity extends FragmentActivity {
}
