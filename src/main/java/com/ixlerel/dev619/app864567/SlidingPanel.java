/*
 * A LinearLayout whose setVisible switches between VISIBLE and GONE. It can slide by its own full
 * height while doing so.
 */
package com.ixlerel.dev619.app864567;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Holds the title and caption, and slides out of view downwards when hidden.
 */
public class SlidingPanel extends LinearLayout {
	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVisible(boolean visible, boolean withAnimation) {
		int visibility = visible ? VISIBLE : GONE;
		// The animation runs only when the visibility actually changes, so repeated calls with the
		// same value do not replay it.
		if (withAnimation && getVisibility() != visibility) {
			Animation slide = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, visible ? 1 : 0, Animation.RELATIVE_TO_SELF, visible ? 0 : 1);
			slide.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			startAnimation(slide);
		}
		setVisibility(visibility);
	}
}
