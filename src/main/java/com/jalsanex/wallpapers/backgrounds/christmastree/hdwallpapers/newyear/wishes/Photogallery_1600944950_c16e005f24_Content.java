/*
 * Shows the gallery's bundled photo assets as full-screen pages that the user swipes through. Each
 * page is a viewer fragment built from three parallel string arrays (files, titles, captions). The
 * adapter keeps weak references to live fragments so that a caption toggle can reach every page
 * currently alive. The options and context menus lead to sharing, which copies the asset into app
 * storage and sends a content URI, and to setting the wallpaper, which checks storage permission,
 * copies the asset to the public Pictures folder, resolves a media-store URI and opens an
 * ATTACH_DATA chooser, falling back to WallpaperManager. The caption flag survives recreation
 * through the saved state, and wallpaperSetPending links a direct wallpaper write to the success
 * toast shown by the receiver that onCreate registers and onDestroy unregisters.
 */
package com.jalsanex.wallpapers.backgrounds.christmastree.hdwallpapers.newyear.wishes;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over the gallery's bundled photo assets; the activity is its own page-change
 * listener (registered in onCreate) so caption state follows page changes.
 */
public class Photogallery_1600944950_c16e005f24_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Both the adapter and the pager are assigned in onCreate, and the page callbacks and menu
     * handlers use them with no null check, so they rely on onCreate having run.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;

    @Override
    protected final boolean isDetailScreen() {
        return true;
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1600944950_c16e005f24_activity_title);
    }

    /**
     * Shared by all instances. isModeActive uses it to test this activity against the "none" mode.
     */
    private static AndromoActivity.ModeChecker modeChecker = new AndromoActivity.ModeChecker();

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Forces the two unpinned detail styles to their pinned counterparts and passes any other
     * style through unchanged. For example, UnpinnedNoImage becomes PinnedNoImage, while an
     * already pinned style is returned as is.
     */
    @Override
    protected final int getThemeStyle() {
        int i = super.getThemeStyle();
        if (i == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return i == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : i;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * While a drag is in progress, the page at position and the one after it are both on screen,
     * so both get the current caption state without animation. On the last page, position + 1
     * falls outside the range that setCaptionVisibility checks, so nothing happens for it.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setCaptionVisibility(position, this.captionsShown, false);
        setCaptionVisibility(position + 1, this.captionsShown, false);
    }

    /**
     * Clears the pager's currentView reference, then applies the caption flag to the newly
     * selected page without animation.
     */
    @Override
    public final void onPageSelected(int position) {
        this.photoPager.currentView = null;
        setCaptionVisibility(position, this.captionsShown, false);
    }

    /**
     * Has one page per entry of the files array. Fragments are created by getItem and tracked by
     * position in fragmentRefs, so the activity can reach them without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keys are page positions. destroyItem clears an entry's reference but leaves the key in
         * place, so a lookup can return a reference whose get() is null, and readers must test for
         * that.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int getCount() {
            // Reads the array on every call. getItem indexes the titles and captions arrays with
            // the same position, so each of them must be at least as long as the files array.
            return Photogallery_1600944950_c16e005f24_Content.this.getResources().getStringArray(R.array.Photogallery_1600944950_c16e005f24_photo_files).length;
        }

        /**
         * Returns null when the resources or any of the three arrays are missing. Otherwise it
         * builds the asset path as the gallery folder + "/gallery_0/" + file name, so "a.jpg"
         * becomes "Photogallery_1600944950_c16e005f24/gallery_0/a.jpg". It also passes the caption
         * flag and settings as they stand when the page is created.
         */
        @Override
        public final Fragment getItem(int position) {
            Resources resources = Photogallery_1600944950_c16e005f24_Content.this.getResources();
            if (resources == null) {
                return null;
            }
            String[] files = resources.getStringArray(R.array.Photogallery_1600944950_c16e005f24_photo_files);
            String[] titles = resources.getStringArray(R.array.Photogallery_1600944950_c16e005f24_photo_titles);
            String[] captions = resources.getStringArray(R.array.Photogallery_1600944950_c16e005f24_photo_captions);
            if (files == null || titles == null || captions == null) {
                return null;
            }
            return PhotoViewerFragment.newInstance("Photogallery_1600944950_c16e005f24" + "/" + "gallery_0" + "/" + files[position], titles[position], captions[position], Photogallery_1600944950_c16e005f24_Content.this.captionsShown, Photogallery_1600944950_c16e005f24_Content.this.settings);
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // The superclass removes the fragment first. The weak reference is then cleared so the
            // caption loop in onOptionsItemSelected skips this position.
            super.destroyItem(viewGroup, i, obj);
            WeakReference<Fragment> weakReference = this.fragmentRefs.get(i);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // FragmentStatePagerAdapter returns the fragment it already holds for this position
            // when it has one, so repeated calls from setCaptionVisibility reuse it rather than
            // building another page. The cast assumes getItem's type.
            Object instantiateItem = super.instantiateItem(viewGroup, i);
            if (instantiateItem != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) instantiateItem;
                // Any older reference for the same position is cleared before being replaced, so
                // each position maps to at most one reference.
                WeakReference<Fragment> weakReference = this.fragmentRefs.get(i);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentRefs.put(i, new WeakReference<Fragment>(fragment));
            }
            return instantiateItem;
        }
    }

    @Override
    protected final boolean isModeActive() {
        return modeChecker.isMode(this, "none");
    }

    /**
     * The order matters. The caption flag and settings are set before the adapter is attached,
     * because getItem passes both to every fragment it creates.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setActivityTitle(R.string.Photogallery_1600944950_c16e005f24_activity_title);
        // A recreated activity reads "CaptionState", which defaults to true when the key is
        // missing. A fresh start uses captionsAvailable, which is false as initialised, so
        // captions start hidden.
        if (bundle != null) {
            this.captionsShown = bundle.getBoolean("CaptionState", true);
        } else {
            this.captionsShown = this.captionsAvailable;
        }
        this.settings = PhotoSettings.from(this);
        // Listens for the system wallpaper-changed broadcast so WallpaperSetReceiver can confirm a
        // direct set. The same receiver object is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(this.wallpaperSetReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.photoPager = findViewById(R.id.pager);
        // The 16dp page gap becomes 32 px on a 2.0-density screen.
        this.photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.photoPager.setAdapter(this.pagerAdapter);
        // Registering the activity as the listener routes onPageScrolled and onPageSelected back
        // here, which keeps each page's caption in step with captionsShown.
        this.photoPager.setOnPageChangeListener(this);
        if (this.initialIndexEnabled && bundle == null) {
            Bundle extras = getIntent().getExtras();
            // The caller may pass "index_position"; -1, or no extras at all, keeps the first page.
            // The jump is not animated. A recreated pager restores its own page.
            int index = extras != null ? extras.getInt("index_position", -1) : -1;
            if (index != -1) {
                this.photoPager.setCurrentItem(index, false);
            }
        }
        // Loads the content banner into contentAdLayout. reloadAds repeats this call after the
        // superclass reloads.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdUnits.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperSetReceiver);
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdUnits.CONTENT);
    }

    /**
     * Returns null when sharing is off, the path is empty, or any step throws. Otherwise the asset
     * is copied into the app's private files directory under the current millisecond time plus the
     * original extension, for example "12345.jpg", and that copy is what gets shared. This method
     * does not delete the copy.
     */
    private Intent createShareIntent(int position) {
        if (!this.canShare) {
            return null;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        String photoPath = getPhotoPath(position);
        if (photoPath == "") {
            return null;
        }
        // Takes everything from the last dot onward, so ".../gallery_0/tree.png" gives ".png". The
        // asset name must contain a dot, because this line runs before the try.
        String extension = photoPath.substring(photoPath.lastIndexOf("."));
        File file = new File(getFilesDir(), System.currentTimeMillis() + extension);
        try {
            InputStream open = getAssets().open(photoPath);
            byte[] buffer = new byte[1024];
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            while (true) {
                // Copies in 1024-byte chunks until read returns 0 or -1.
                int read = open.read(buffer, 0, 1024);
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.close();
            open.close();
            // FileProviderWrapper turns the private copy into a content URI under the authority
            // formed by the package name plus ".provider". That URI is what the receiving app
            // opens.
            Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);

            // Grants the receiving app read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("android.intent.extra.STREAM", uri);
            return intent;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Wraps the share intent in a chooser titled with share_using. Returns null when sharing is
     * off or the intent could not be built, and both callers check for that before startActivity.
     */
    private Intent createShareChooser(int position) {
        if (this.canShare) {
            Intent createShareIntent = createShareIntent(position);
            if (createShareIntent != null) {
                return Intent.createChooser(createShareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Builds the same asset path that getItem uses. It returns "" for a position outside the array
     * or an empty entry, and every caller tests for "" before opening the asset.
     */
    private String getPhotoPath(int position) {
        String[] files = getResources().getStringArray(R.array.Photogallery_1600944950_c16e005f24_photo_files);
        if (position >= 0 && position < files.length && files[position] != "") {
            return "Photogallery_1600944950_c16e005f24" + "/" + "gallery_0" + "/" + files[position];
        }
        return "";
    }

    /**
     * The range check absorbs the position + 1 that onPageScrolled sends from the last page. The
     * fragment is fetched through instantiateItem, which hands back the one the adapter already
     * holds for that position.
     */
    private void setCaptionVisibility(int position, boolean visible, boolean animate) {
        PhotoViewerFragment fragment;
        if (position >= 0 && position < this.pagerAdapter.getCount() && (fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.photoPager, position)) != null) {
            fragment.setCaptionVisible(visible, animate);
        }
    }

    /**
     * The captions item is removed while captionsAvailable is false, and the wallpaper item is
     * removed when the device disallows wallpaper changes. Share is added in code rather than
     * inflated, and is always shown as an action with its icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.canShare) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Flips the flag and animates the change on the current page only. Every other live
        // fragment is then updated instantly through its weak reference. Pages that do not exist
        // yet pick up the new flag in getItem when they are created.
        if (itemId == R.id.captions) {
            this.captionsShown = !this.captionsShown;
            int currentItem = this.photoPager.getCurrentItem();
            setCaptionVisibility(currentItem, this.captionsShown, true);
            for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentRefs.get(i);
                PhotoViewerFragment photoViewerFragment = weakReference != null ? (PhotoViewerFragment) weakReference.get() : null;
                if (i != currentItem && photoViewerFragment != null) {
                    photoViewerFragment.setCaptionVisible(this.captionsShown, false);
                }
            }
            return true;
        } else if (itemId == R.id.share) {
            // Shares the page showing now. A null chooser, from sharing being off or a failed
            // copy, still consumes the click.
            Intent createShareChooser = createShareChooser(this.photoPager.getCurrentItem());
            if (createShareChooser != null) {
                startActivity(createShareChooser);
            }
            return true;
        } else if (itemId != R.id.set_as_wallpaper) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            setAsWallpaper();
            return true;
        }
    }

    /**
     * Stores request code 2, which the rationale dialog uses and which onRequestPermissionsResult
     * checks. There are three paths: if permission is held, the wallpaper is set now; if a
     * rationale is due, a dialog is shown first; otherwise permission is requested directly.
     */
    private void setAsWallpaper() {
        this.storagePermissionRequest = 2;
        // With the permission already held, the wallpaper is set at once.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Any choice but the positive button leaves the request unsent.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1600944950_c16e005f24_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Photogallery_1600944950_c16e005f24_Content.this.storagePermissionRequest);
                        }
                    }
                });
                return;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                return;
            }
        }
        setWallpaperForPosition(this.photoPager.getCurrentItem());
    }

    /**
     * Attaches the same listener to both buttons, so the listener tells them apart by the which
     * argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Handles only request code 2. An empty grantResults array, as from an interrupted request,
     * counts as a denial, and a denial ends the request with no message. Other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        if (requestCode == 2) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
            if (granted) {
                setWallpaperForPosition(this.photoPager.getCurrentItem());
                return;
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Every item has id 0, and the action is encoded in the group id: 1 sets the wallpaper and 3
     * shares. onContextItemSelected therefore switches on the group.
     */
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.canSetWallpaper) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.canShare) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Group 2 is consumed without any action, and unknown groups fall through to the superclass.
     * Each action is gated again by its capability flag.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.photoPager.getCurrentItem();
        if (currentItem != -1) {
            switch (menuItem.getGroupId()) {
                case 1:
                    if (this.canSetWallpaper) {
                        setAsWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.canShare) {
                        Intent createShareChooser = createShareChooser(currentItem);
                        if (createShareChooser != null) {
                            startActivity(createShareChooser);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    /**
     * Does nothing when wallpaper changes are disabled. Outside the old-platform case, the work is
     * handed to attachToWallpaperPicker.
     */
    private void setWallpaperForPosition(int position) {
        if (this.canSetWallpaper) {
            // Old platforms without chooser support set the wallpaper directly from the asset.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserSupported()) {
                String photoPath = getPhotoPath(position);
                if (photoPath == "") {
                    return;
                }

                try {
                    // The flag is raised before setStream so that the wallpaper-changed broadcast
                    // produces the success toast. It is dropped on failure so no toast appears.
                    this.wallpaperSetPending = true;
                    InputStream open = getResources().getAssets().open(photoPath);
                    WallpaperManager.getInstance(this).setStream(open);
                    open.close();

                } catch (IOException e) {
                    this.wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
                return;
            }
            attachToWallpaperPicker(position);
        }
    }


    /**
     * Shows the success toast only when a direct set is pending, then clears the flag, so each set
     * gives at most one toast. Wallpaper changes from elsewhere, arriving while nothing is
     * pending, are ignored.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Photogallery_1600944950_c16e005f24_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Photogallery_1600944950_c16e005f24_Content.this.wallpaperSetPending = false;
            }
        }
    }


    /**
     * Copies the asset into Pictures under the name "wallpaper" and resolves a media-store URI for
     * it. It then offers that URI to wallpaper-capable apps through an ATTACH_DATA chooser. A
     * failed copy shows the failure toast, while a null media URI ends the method silently.
     */
    private void attachToWallpaperPicker(int position) {
        if (this.canSetWallpaper) {
            String photoPath = getPhotoPath(position);
            if (photoPath == "") {
                return;
            }
            Uri fileUri = copyPhotoToPictures(position, this.canSetWallpaper);
            if (fileUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            Uri mediaUri = findOrInsertMediaUri(this, new File(fileUri.getPath()));
            if (mediaUri != null) {
                Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                intent.setDataAndType(mediaUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Grants both read and write access to the media URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // Runs the chooser in a new task and grants the target app read and write access
                // to the media URI.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    if (WallpaperFallback.hasAlternative()) {
                        WallpaperFallback.openAlternative(this);
                        return;
                    }
                    try {
                        if (photoPath != "") {
                            try {
                                this.wallpaperSetPending = true;
                                InputStream open = getResources().getAssets().open(photoPath);
                                WallpaperManager.getInstance(this).setStream(open);
                                open.close();

                            } catch (IOException ioException) {
                                this.wallpaperSetPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException nullPointerException) {
                    }
                }
            }
        }
    }


    /**
     * Looks up the image row whose _data column equals the file's absolute path and returns
     * EXTERNAL_CONTENT_URI with its id appended, so id 42 gives ".../images/media/42". With no
     * match, it inserts a row for the file if it exists and returns the insert result, or returns
     * null if the file is missing. The cursor is closed on both paths.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        Uri uri;
        String absolutePath = file.getAbsolutePath();
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if (query == null || !query.moveToFirst()) {
            if (query != null) {
                query.close();
            }
            if (file.exists()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", absolutePath);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                uri = null;
            }
            return uri;
        }
        Uri found = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(query.getInt(query.getColumnIndex("_id"))));
        query.close();
        return found;
    }

    // Copies the photo asset into the public Pictures folder and asks the media scanner to index it;
    // returns null when the copy fails.
    private Uri copyPhotoToPictures(int position, boolean asWallpaper) {
        String photoPath = getPhotoPath(position);
        File file = null;
        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String fileName = photoUri.getLastPathSegment();
                // Takes the extension from the asset's file name. For a wallpaper, the name
                // becomes "wallpaper" and keeps that extension, so "tree.png" becomes "wallpaper"
                // plus ".png". Non-wallpaper copies keep their own name.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (asWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                File directory;
                // Both branches resolve to a "Christmas Wallpapers" folder inside the shared
                // Pictures directory. The public-directory API is used from FROYO on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Christmas Wallpapers");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Christmas Wallpapers");
                }
                // The result of mkdirs is not checked. If the folder cannot be made, the copy
                // below throws IOException and the method returns null.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String path = directory.getAbsolutePath();
                if (path != null) {
                    path = buildUniqueFileUri(path, fileName, extension);
                }
                Uri fileUri;
                if (path != null) {
                    fileUri = Uri.parse(path);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }
                if (file != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package. For a compressed asset it throws FileNotFoundException, which
                        // lands in the catch and returns null.
                        copyDescriptorToFile(getResources().getAssets().openFd(photoPath), file);
                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps. findOrInsertMediaUri does not depend on this, because it inserts
                        // the row itself when none is found.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    // Appends a counter to the name until no file with that name exists in the directory.
    private static String buildUniqueFileUri(String directory, String name, String extension) {
        String fileName = name + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        for (; file.exists(); file = new File(directory, fileName)) {
            counter++;
            fileName = name + counter + extension;
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies through buffered streams in 8192-byte chunks. On any throwable, both streams are
     * closed and the original is rethrown, unless closing itself fails, in which case that
     * IOException is thrown instead. On success, both streams are closed, and a close failure
     * still propagates as IOException.
     */
    private static void copyDescriptorToFile(AssetFileDescriptor openFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(openFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (Throwable th) {
            if (th instanceof IOException) {
                th.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            throw th;
        }
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    int pendingIndex = -1;
    /**
     * When true, a fresh start honours the "index_position" extra that onCreate reads.
     */
    private boolean initialIndexEnabled = true;
    /**
     * Evaluated once, when the activity is constructed. It gates the wallpaper menu item, the
     * context item and every wallpaper path.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * Being false removes the captions menu item and makes fresh starts begin with captions
     * hidden.
     */
    private boolean captionsAvailable = false;
    /**
     * A single instance for the activity's lifetime, so the object unregistered in onDestroy is
     * the one that was registered.
     */
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write, and cleared on failure or by
     * WallpaperSetReceiver.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Holds the request code 2 assigned in setAsWallpaper, which the rationale dialog's listener
     * passes to requestPermissions.
     */
    private int storagePermissionRequest;
    /**
     * Field initialisers run in textual order, and captionsAvailable is declared above, so this
     * starts false. onCreate overwrites it either way.
     */
    private boolean captionsShown = this.captionsAvailable;
    /**
     * Stays null until onCreate sets it, which happens before the adapter can create any page.
     */
    private PhotoSettings settings = null;

    /**
     * Saves the caption flag under "CaptionState", the key that onCreate and
     * onRestoreInstanceState read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", this.captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and sets the same restored value again before the superclass
        // restores view state. A missing key defaults to true.
        if (savedInstanceState != null) {
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * This and the following lifecycle overrides only forward to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
