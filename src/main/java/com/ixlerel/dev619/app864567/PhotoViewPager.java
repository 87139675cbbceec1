/*
 * A ViewPager that only adds a package-visible Object field, d. Otherwise it behaves as a plain
 * ViewPager.
 */
package com.ixlerel.dev619.app864567;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager, inflated from photo_main.
 */
public class PhotoViewPager extends ViewPager {
	/**
	 * State kept for the current page only; the viewer clears it when another page is selected.
	 */
	Object d;

	/**
	 * LayoutInflater needs this two-argument constructor to create the view from XML.
	 */
	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
