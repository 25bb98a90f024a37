package com.jalsanex.wallpapers.backgrounds.christmastree.hdwallpapers.newyear.wishes;

import android.content.res.Resources;

public class DeviceCapabilities {

    /** True where the platform is built without its wallpaper service (config_enableWallpaperService). */
    public static boolean isWallpaperDisabled() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
        return id != 0 && !system.getBoolean(id);
    }
}
