/*
 * Launches whichever activity the app's launch intent names, at the page given by the
 * index_position system property when one is set. It then prints the gallery's title, page count,
 * current page and the titles of its options-menu items, and renders the window into a PNG. Native
 * graphics mode is what makes drawing produce real pixels for the screenshot.
 */
package com.jalsanex.wallpapers.backgrounds.christmastree.hdwallpapers.newyear.wishes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, as a launcher would:
 * mvn -q -Dtest=StartApp test [-Dindex_position=N]. Prints what the gallery shows and writes
 * target/gallery.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The property arrives as text; a non-numeric value makes parseInt throw and fails the
        // run.
        if (System.getProperty("index_position") != null) {
            launch.putExtra("index_position", Integer.parseInt(System.getProperty("index_position")));
        }
        // The class is taken from the launch intent's component, so the run follows the manifest's
        // launcher entry; the cast below fails unless that entry is the gallery.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Photogallery_1600944950_c16e005f24_Content gallery = (Photogallery_1600944950_c16e005f24_Content) activity;
        System.out.println("title: " + gallery.getTitle());
        System.out.println("pages: " + gallery.pagerAdapter.getCount() + ", current page: " + gallery.photoPager.getCurrentItem());
        for (int i = 0; i < shadowOf(gallery).getOptionsMenu().size(); i++) {
            System.out.println("menu item: " + shadowOf(gallery).getOptionsMenu().getItem(i).getTitle());
        }
        View decor = gallery.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/gallery.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
