/*
 * Starts an activity from the given activity with the intent unchanged.
 */
package com.ixlerel.dev619.app864567;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {
	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
