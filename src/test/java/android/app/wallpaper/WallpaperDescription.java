package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 type in its signatures, and SDK
 * 35 lacks it: without this empty stand-in, WallpaperManager cannot load under Robolectric.
 */
public final class WallpaperDescription {
}
