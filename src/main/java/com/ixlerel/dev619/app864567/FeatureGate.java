/*
 * Holds a compile-time constant saying set-as-wallpaper is not disabled, read through
 * isWallpaperDisabled.
 */
package com.ixlerel.dev619.app864567;

/**
 * Build-time switch for set-as-wallpaper. It is off, so the feature is on.
 */
public final class FeatureGate {
	private static final boolean WALLPAPER_DISABLED = false;

	public static boolean isWallpaperDisabled() {
		return WALLPAPER_DISABLED;
	}
}
