package com.jalsanex.wallpapers.backgrounds.christmastree.hdwallpapers.newyear.wishes;

import android.content.Context;

import java.io.Serializable;

/** How the photo pages show their photo, read from the app's resources. */
public class PhotoSettings implements Serializable {

    final int backgroundColor;

    private PhotoSettings(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public static PhotoSettings from(Context context) {
        return new PhotoSettings(context.getColor(R.color.photo_background));
    }
}
