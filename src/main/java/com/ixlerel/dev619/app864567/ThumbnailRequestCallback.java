/*
 * Callback that ImageLoader runs on the main thread with a decoded drawable. It applies the
 * drawable only while the view's tag still equals the requested file name.
 */
package com.ixlerel.dev619.app864567;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a drawable from ImageLoader. It is set only while the view's tag still names the
 * file, since a recycled view may have moved on to another one.
 */
public class ThumbnailRequestCallback {
	private final ImageView view;
	private final String fileName;

	public ThumbnailRequestCallback(ImageView view, String fileName) {
		this.view = view;
		this.fileName = fileName;
	}

	public void onDrawableLoaded(BitmapDrawable drawable) {
		// Once the tag has been cleared or reassigned, equals fails, so late or stale results are
		// dropped.
		if (fileName.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			// Clearing the tag marks the request as done; the tests wait for a null tag to know
			// the image arrived.
			view.setTag(null);
		}
	}
}
