/*
 * Drives the photo gallery activity under Robolectric. The tests cover launching at a chosen page,
 * dragging the pager, toggling captions, recreating the activity, sharing, and setting a wallpaper
 * with granted, denied or explained permission or with no chooser. Each test launches through
 * start, which uses the app's own launch intent, runs the activity to resumed and drains the main
 * looper so the pager's fragments exist before any page is read. Helpers reach a page's view
 * through the adapter's fragment references, and wallpaper checks read the copied files from the
 * public Pictures folder.
 */
package com.jalsanex.wallpapers.backgrounds.christmastree.hdwallpapers.newyear.wishes;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotogalleryTest {

    /**
     * The storage permission that the wallpaper tests grant, deny or give a rationale for.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Robolectric's application, used as the context for the package manager, assets, content
     * resolver and broadcasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A non-null index goes in as the index_position extra; null leaves it out, and the gallery
     * then opens at page 0, which the drag test relies on. setup() runs create, start and resume,
     * and idling the main looper lets posted work such as fragment transactions finish.
     */
    private ActivityController<Photogallery_1600944950_c16e005f24_Content> start(Integer index) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (index != null) {
            launch.putExtra("index_position", index);
        }
        ActivityController<Photogallery_1600944950_c16e005f24_Content> controller =
                Robolectric.buildActivity(Photogallery_1600944950_c16e005f24_Content.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Reads the view of the fragment that the adapter holds for position; the call fails if that
     * fragment is no longer held, so tests read only the current page and its neighbours.
     */
    private static View page(Photogallery_1600944950_c16e005f24_Content gallery, int position) {
        return gallery.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    /**
     * Returns VISIBLE or INVISIBLE, the two values that setCaptionVisible sets on the panel.
     */
    private static int captionVisibility(Photogallery_1600944950_c16e005f24_Content gallery, int position) {
        return page(gallery, position).findViewById(R.id.caption_panel).getVisibility();
    }

    /** Long-presses the page's photo and hands back the context menu's dialog. */
    private static AlertDialog longPress(Photogallery_1600944950_c16e005f24_Content gallery, int position) {
        // PhotoViewerFragment registered the photo for the context menu, so a long click opens
        // that menu, and the test takes the latest AlertDialog as the menu.
        page(gallery, position).findViewById(R.id.photo).performLongClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Reads a bundled photo's bytes so that copies and shared streams can be compared byte for
     * byte.
     */
    private byte[] asset(String name) throws Exception {
        try (InputStream in = context.getAssets().open("Photogallery_1600944950_c16e005f24/gallery_0/" + name)) {
            return in.readAllBytes();
        }
    }

    /**
     * The Christmas Wallpapers subfolder of the public Pictures folder, where a granted wallpaper
     * save is expected to land.
     */
    private static File pictures(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Christmas Wallpapers/" + name);
    }

    @Test
    public void launcherOpensGalleryOnIndexPosition() {
        Photogallery_1600944950_c16e005f24_Content gallery = start(2).get();
        // getThemeStyle reads the theme that the manifest assigns, so this checks the manifest
        // entry for the gallery.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, gallery.getThemeStyle());
        assertEquals("Christmas Trees", gallery.getTitle().toString());
        assertEquals(4, gallery.pagerAdapter.getCount());
        assertEquals(2, gallery.photoPager.getCurrentItem());
        assertEquals("Blue triangle", ((TextView) page(gallery, 2).findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) page(gallery, 2).findViewById(R.id.photo)).getDrawable());
        // Adjacent pages sit one pager width plus a 16-pixel gap apart; for example, a
        // 480-pixel-wide pager puts page 2 496 pixels to the right of page 1.
        assertEquals(page(gallery, 2).getLeft() - page(gallery, 1).getLeft(), gallery.photoPager.getWidth() + 16);
        // AdBannerLoader hides any layout it is given, so the content ad area ends up GONE.
        assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void dragMovesOnePageAndTellsTheListener() {
        Photogallery_1600944950_c16e005f24_Content gallery = start(null).get();
        List<String> heard = new ArrayList<>();
        // Each callback is recorded and then forwarded to the gallery's own handler, so the
        // gallery's page handling still runs while the test counts the calls.
        gallery.photoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Records scrolled0+ when page 0 reports a positive offset, that is, part of the
                // way toward page 1.
                heard.add("scrolled" + position + (offset > 0 ? "+" : ""));
                gallery.onPageScrolled(position, offset, offsetPixels);
            }

            public void onPageSelected(int position) {
                heard.add("selected" + position);
                gallery.onPageSelected(position);
            }
        });
        long time = SystemClock.uptimeMillis();
        float y = gallery.photoPager.getHeight() / 2f;
        // The finger moves left from 280 to 40 pixels over three steps, a 240-pixel drag, which is
        // far enough for the pager to settle one page on.
        float[] xs = {280, 240, 120, 40};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share one down time and step 10 ms apart, so the pager sees one
            // continuous gesture.
            gallery.photoPager.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, xs[i], y, 0));
        }
        // A second of idle time lets the settle animation run; calling computeScroll directly then
        // applies the scroller's final position without waiting for a drawn frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        gallery.photoPager.computeScroll();
        assertEquals(1, gallery.photoPager.getCurrentItem());
        assertTrue(heard.contains("scrolled0+"));
        // Exactly one selected1, so a single drag moves one page and reports it once.
        assertEquals(1, heard.stream().filter("selected1"::equals).count());
        // Page 1 starts one width plus the 16-pixel gap from page 0, the same spacing the launch
        // test checks.
        assertEquals(gallery.photoPager.getWidth() + 16, gallery.photoPager.getScrollX());
    }

    @Test
    public void captionsItemTogglesEveryLivePage() {
        Photogallery_1600944950_c16e005f24_Content gallery = start(null).get();
        assertEquals(View.INVISIBLE, captionVisibility(gallery, 0));
        // The captions item flips the state on every page the gallery holds, not only the current
        // one.
        shadowOf(gallery).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(gallery, 0));
        // Page 1 is off screen at this point, so its state shows the toggle reached a neighbour
        // page.
        assertEquals(View.VISIBLE, captionVisibility(gallery, 1));
        shadowOf(gallery).clickMenuItem(R.id.captions);
        assertEquals(View.INVISIBLE, captionVisibility(gallery, 0));
        assertEquals(View.INVISIBLE, captionVisibility(gallery, 1));
    }

    @Test
    public void recreateKeepsCaptionStateAndPagesWithoutDuplicates() {
        ActivityController<Photogallery_1600944950_c16e005f24_Content> controller = start(1);
        // recreate destroys the activity and builds it again from saved state, as a configuration
        // change would.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Photogallery_1600944950_c16e005f24_Content gallery = controller.get();
        assertEquals(1, gallery.photoPager.getCurrentItem());
        // Three fragments, for pages 0, 1 and 2 around current page 1 with ViewPager's default
        // off-screen limit of one; restored fragments plus fresh ones for the same pages would
        // make more.
        assertEquals(3, gallery.getSupportFragmentManager().getFragments().size());
        assertEquals("Green circle", ((TextView) page(gallery, 1).findViewById(R.id.title)).getText().toString());
        // Captions are still hidden after the rebuild.
        assertEquals(View.INVISIBLE, captionVisibility(gallery, 1));
        // After the rebuild the toggle still reaches both page 1 and page 2, so the gallery tracks
        // the fragments that the fragment manager restored.
        shadowOf(gallery).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(gallery, 1));
        assertEquals(View.VISIBLE, captionVisibility(gallery, 2));
    }

    private void assertSharesSecondPhoto(Intent chooser) throws Exception {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(context.getPackageName() + ".provider", uri.getAuthority());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(asset("green_circle.jpg"), in.readAllBytes());
        }
    }

    @Test
    public void shareItemsSendTheCurrentPhotoThroughTheProvider() throws Exception {
        Photogallery_1600944950_c16e005f24_Content gallery = start(1).get();
        // The share item shares the current page, page 1.
        shadowOf(gallery).clickMenuItem(R.id.share);
        assertSharesSecondPhoto(shadowOf(gallery).getNextStartedActivity());
        // The photo's context menu is titled Photo and has two items: item 0 sets the wallpaper
        // and item 1 shares, with the same result as the menu item.
        AlertDialog menu = longPress(gallery, 1);
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        assertEquals(2, menu.getListView().getAdapter().getCount());
        menu.getListView().performItemClick(null, 1, 0);
        assertSharesSecondPhoto(shadowOf(gallery).getNextStartedActivity());
        // createShareIntent is private, so reflection calls it; position 4 is one past the last of
        // the four pages and gives null.
        Method createShareIntent = gallery.getClass().getDeclaredMethod("createShareIntent", int.class);
        createShareIntent.setAccessible(true);
        assertNull(createShareIntent.invoke(gallery, 4));
        // Once the files directory is replaced by a plain file, sharing cannot write its copy
        // there, and the share item then starts no activity.
        File files = gallery.getFilesDir();
        for (File shared : files.listFiles()) {
            shared.delete();
        }
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(gallery).clickMenuItem(R.id.share);
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void grantedWallpaperIsCopiedScannedAndOfferedToAttachData() throws Exception {
        // With storage granted in advance, set_as_wallpaper copies the photo at once and makes no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Photogallery_1600944950_c16e005f24_Content gallery = start(2).get();
        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        // The current photo, page 2's blue_triangle.jpg, is copied byte for byte to wallpaper.jpg.
        assertArrayEquals(asset("blue_triangle.jpg"), Files.readAllBytes(pictures("wallpaper.jpg").toPath()));
        // A media-scanner broadcast follows the copy, which brings the new file into the media
        // store.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        // The chooser is started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // ATTACH_DATA carries a media-store image URI rather than the file's path.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        // Context-menu item 0 sets the wallpaper again; because wallpaper.jpg already exists, the
        // new copy is named wallpaper1.jpg instead of overwriting it.
        longPress(gallery, 2).getListView().performItemClick(null, 0, 0);
        assertTrue(pictures("wallpaper1.jpg").exists());
    }

    @Test
    public void deniedPermissionSetsNothing() {
        Photogallery_1600944950_c16e005f24_Content gallery = start(null).get();
        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        // Without the permission, the item requests it with request code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Consumes the activity that the permission request started, so the null check below sees
        // only what happens after the denial.
        shadowOf(gallery).getNextStartedActivity();
        // Result -1 is PERMISSION_DENIED; the gallery then neither copies the photo nor starts a
        // chooser.
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{-1});
        assertFalse(pictures("wallpaper.jpg").exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void rationaleDialogRequestsOnlyFromItsPositiveButton() {
        Photogallery_1600944950_c16e005f24_Content gallery = start(null).get();
        // With a rationale due, the item shows an explanation dialog before making any request.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button dismisses the dialog without requesting the permission.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request from the positive button appears only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoChooserTheWallpaperIsSetDirectlyAndConfirmedOnceOrTheSystemScreenOpens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With activity checking on and nothing registered for the chooser, the gallery has to set
        // the wallpaper itself through WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Photogallery_1600944950_c16e005f24_Content gallery = start(0).get();
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        // A wallpaper-changed broadcast sent before any set shows no toast, which ties the toast
        // to the gallery's own set.
        context.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        // The system wallpaper bitmap was set directly, with no chooser.
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two broadcasts still produce one toast, so the confirmation appears once per set.
        context.sendBroadcast(changed);
        context.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        ResolveInfo systemScreen = new ResolveInfo();
        systemScreen.activityInfo = new ActivityInfo();
        systemScreen.activityInfo.packageName = "android";
        systemScreen.activityInfo.name = "WallpaperPicker";
        // Once an activity answers ACTION_SET_WALLPAPER, the next set opens that screen instead of
        // setting the wallpaper directly.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), systemScreen);
        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }
}
