package com.garrilix.base;

import android.app.Activity;

/**
 * Base of the app's plain screens. They host no support fragments, and SetWallpaperActivity's
 * request codes (100011, 100022) are above the 16 bits a support FragmentActivity allows.
 */
public class BaseActivity extends Activity {
}
