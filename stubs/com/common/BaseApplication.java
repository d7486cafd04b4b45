package com.common;

import android.app.Application;

/**
 * Stand-in for the maker's common base library (BaseApplication), which is not served. The app's
 * Application extends it; it adds nothing to android.app.Application.
 */
public class BaseApplication extends Application {
}
