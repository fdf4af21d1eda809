/*
 * Not app code: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which
 * SDK 35's android-all lacks, so WallpaperManager can't load under the host without it.
 */
package android.app.wallpaper;

/**
 * The class has no members; only its name has to resolve for WallpaperManager to load.
 */
public class WallpaperDescription {
}
