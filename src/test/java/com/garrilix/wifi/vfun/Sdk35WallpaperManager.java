package com.garrilix.wifi.vfun;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of WallpaperManager for SDK 35: Robolectric 4.18.1's own shadow names a class of
 * SDK 36 (android.app.wallpaper.WallpaperDescription), so WallpaperManager cannot even be loaded
 * on the SDK 35 sandbox with it. This one answers the wallpaper in use: none.
 */
@Implements(WallpaperManager.class)
public class Sdk35WallpaperManager {

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }
}
