/*
 * Base activity for the app's screens. In onCreate it applies the theme that getLayoutStyle reads
 * from the manifest, falling back to AppTheme. setupViews then lets a subclass set its content
 * through setContentLayout and sets the title from getActivityTitle. The remaining hooks return
 * fixed defaults that subclasses may override.
 */
package com.ixlerel.dev619.app864567;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. It applies the layout style as the theme, and setupViews sets the
 * content layout and the title.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * Decides whether an intro screen comes first. The app has none, named "none".
	 */
	public static class ActivityHelper {
		/**
		 * Uses "none".equals rather than introActivity.equals, so a null name gives false instead
		 * of throwing.
		 */
		public boolean shouldSkipIntroScreen(Activity activity, String introActivity) {
			return "none".equals(introActivity);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme runs before super.onCreate so the theme is in place before the base class
		// builds the window and before any layout is inflated.
		setTheme(getLayoutStyle());
		super.onCreate(savedInstanceState);
	}

	/**
	 * The theme that the manifest gives this activity.
	 */
	protected int getLayoutStyle() {
		try {
			// getThemeResource returns the activity's own theme, or the application theme when the
			// activity declares none.
			return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
		} catch (PackageManager.NameNotFoundException e) {
			return R.style.AppTheme;
		}
	}

	/**
	 * The content layout is set before the title. The base setContentLayout does nothing, so a
	 * subclass must override it to show anything.
	 */
	protected void setupViews() {
		setContentLayout();
		setTitle(getActivityTitle());
	}

	protected void setContentLayout() {
	}

	protected String getActivityTitle() {
		return String.valueOf(getTitle());
	}

	public String[] getActivityClasses() {
		return new String[0];
	}

	protected boolean shouldSkipIntroScreen() {
		return true;
	}

	protected String getActivityType() {
		return getClass().getSimpleName();
	}

	protected boolean isSpecialActivity() {
		return false;
	}

	protected boolean isSinglePaneApp() {
		return false;
	}

	protected String getInitialAdEventLabel() {
		return getActivityType();
	}

	public void refreshAds() {
	}
}
