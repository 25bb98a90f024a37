/*
 * Extends ViewPager by one package-visible View field, currentView, and by the two-argument
 * constructor that layout inflation calls with the view's XML attributes.
 */
package com.jalsanex.wallpapers.backgrounds.christmastree.hdwallpapers.newyear.wishes;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The gallery's pager (photo_main's pager). */
public class PhotoViewPager extends ViewPager {

    View currentView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
