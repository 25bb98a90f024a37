// Robolectric 4.18.1's WallpaperManager shadow names this API-36 class; at sdk 35 it must merely exist.
package android.app.wallpaper;

public class WallpaperDescription {
}
