/*
 * Resolves the current theme's colorPrimary, following references, and returns its data.
 */
package com.ixlerel.dev619.app864567;

import android.content.Context;
import android.util.TypedValue;

public final class ResourceHelper {
	/**
	 * The theme's primary colour.
	 */
	public static int getThemeColor(Context context) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true);
		// If the attribute is not found, the fresh TypedValue is left untouched and its data is 0.
		return value.data;
	}
}
