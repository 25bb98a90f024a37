// Stand-in for the ad service's banner loader: no ads are served here, so the banner's layout stays
// empty and is hidden.
package com.jalsanex.wallpapers.backgrounds.christmastree.hdwallpapers.newyear.wishes;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class AdBannerLoader {

    public static void loadBanner(Activity activity, LinearLayout layout, AdConfig.AdUnits unit) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
