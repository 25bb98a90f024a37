/*
 * Answers, through the current application's package manager, whether any activity handles the
 * chooser action or the set-wallpaper action, and opens the set-wallpaper screen on request.
 */
package com.jalsanex.wallpapers.backgrounds.christmastree.hdwallpapers.newyear.wishes;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;

/** The system's own wallpaper screen, for when no app takes the gallery's "set as" chooser. */
public class WallpaperFallback {

    /**
     * Reports false both when no current Application is available and when no activity resolves
     * the action.
     */
    private static boolean resolves(String action) {
        Application application = ActivityThread.currentApplication();
        return application != null && new Intent(action).resolveActivity(application.getPackageManager()) != null;
    }

    public static boolean isChooserSupported() {
        return resolves(Intent.ACTION_CHOOSER);
    }

    public static boolean hasAlternative() {
        return resolves(Intent.ACTION_SET_WALLPAPER);
    }

    /**
     * Does no check of its own; startActivity throws ActivityNotFoundException when nothing
     * handles the action, so hasAlternative should be asked first.
     */
    public static void openAlternative(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
