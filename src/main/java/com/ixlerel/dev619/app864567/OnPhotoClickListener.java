/*
 * Receives the adapter position of the photo to open.
 */
package com.ixlerel.dev619.app864567;

public interface OnPhotoClickListener {
	void openPhoto(int position);
}
