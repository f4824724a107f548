/*
 * Decodes one picture file from a path and puts it in an ImageView.
 */
package com.lanveria.ivip.red.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows a picture file from external storage in an ImageView.
 */
public class SDImageLoader {

	/**
	 * Decodes the file at path into view; a missing or unreadable file leaves the view as it is.
	 */
	public void loadGallary(String path, ImageView view) {
		// Decoded at full size, with no sampling or scaling.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null)
			view.setImageBitmap(bitmap);
	}
}
