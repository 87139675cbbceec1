/*
 * Both ad calls do nothing here.
 */
package com.ixlerel.dev619.app864567;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service's banner helper, which is not rebuilt here. It shows no ad.
 */
public final class AdBannerHelper {
	public static void loadAd(Activity activity, LinearLayout layout) {
	}

	public static void showAd(Activity activity, LinearLayout layout, AdConfig.AdType type) {
	}
}
