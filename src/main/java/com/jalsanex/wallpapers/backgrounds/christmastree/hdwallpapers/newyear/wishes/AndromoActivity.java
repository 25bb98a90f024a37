package com.jalsanex.wallpapers.backgrounds.christmastree.hdwallpapers.newyear.wishes;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the screen's theme, sets its content and title, and declares
 * the hooks each screen overrides.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean isDetailScreen();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    public abstract String[] getActivityClasses();

    protected abstract boolean isModeActive();

    /** The theme that the manifest gives this activity. */
    protected int getThemeStyle() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void reloadAds() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        setTheme(getThemeStyle());
        super.onCreate(bundle);
        setContentLayout();
    }

    protected void setActivityTitle(int titleId) {
        setTitle(titleId);
    }

    public static class ModeChecker {
        /** Whether name is the app's mode, the app_mode string. */
        public boolean isMode(Activity activity, String name) {
            return name.equals(activity.getString(R.string.app_mode));
        }
    }
}
