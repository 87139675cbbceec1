package com.ixlerel.dev619.app864567;

/**
 * Build-time switches. Both are off, so every feature is on.
 */
public final class FeatureGate {
	private static final boolean DISABLED = false;
	private static final boolean WALLPAPER_DISABLED = false;

	public static boolean isDisabled() {
		return DISABLED;
	}

	public static boolean isWallpaperDisabled() {
		return WALLPAPER_DISABLED;
	}
}
