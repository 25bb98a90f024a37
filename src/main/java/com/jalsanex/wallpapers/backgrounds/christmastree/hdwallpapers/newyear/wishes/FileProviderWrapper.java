/*
 * Turns a file into a content URI under the given authority by passing straight through to the
 * support library's FileProvider, so the authority must match a FileProvider the app declares.
 */
package com.jalsanex.wallpapers.backgrounds.christmastree.hdwallpapers.newyear.wishes;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileProviderWrapper {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
