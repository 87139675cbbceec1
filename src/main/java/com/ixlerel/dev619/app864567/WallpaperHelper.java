/*
 * Fixed answers for the set-as-wallpaper flow, plus a helper that opens the system wallpaper
 * picker.
 */
package com.ixlerel.dev619.app864567;

import android.content.Context;
import android.content.Intent;

/**
 * Build-time choices of the set-as-wallpaper flow.
 */
public final class WallpaperHelper {
	/**
	 * The set-as chooser is used on every supported API level.
	 */
	public static boolean isIntentSupported() {
		return true;
	}

	/**
	 * No fallback is built in, so WallpaperManager.setStream is the last resort.
	 */
	public static boolean hasFallback() {
		return false;
	}

	/**
	 * Opens the system's wallpaper picker.
	 */
	public static void applyFallback(Context context) {
		// FLAG_ACTIVITY_NEW_TASK is needed because the context may be an application rather than
		// an activity.
		context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
