/*
 * Lets a PhotoView receive a decoded drawable through the same tag check used for grid thumbnails.
 */
package com.ixlerel.dev619.app864567;

import uk.co.senab.photoview.PhotoView;

public class ImageRequestCallback extends ThumbnailRequestCallback {
	public ImageRequestCallback(PhotoView view, String fileName) {
		super(view, fileName);
	}
}
