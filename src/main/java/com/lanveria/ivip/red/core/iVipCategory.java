/*
 * Holds one category's fields, set once by the constructor; only the picture can change later.
 */
package com.lanveria.ivip.red.core;

import android.graphics.Bitmap;

/**
 * A privilege category: ID, name, image name (under assets defaultimages/), order, and the
 * decoded picture.
 */
public class iVipCategory {

	int ID = 0;
	String CategoryName = "";
	String CategoryImage = "";
	int CategoryOrder = 0;
	/**
	 * null until setBitmap is called, so anyone drawing it must handle a missing picture.
	 */
	Bitmap bitmap = null;

	public iVipCategory(int _id, String _name, String _image, int _order) {
		this.ID = _id;
		this.CategoryName = _name;
		this.CategoryImage = _image;
		this.CategoryOrder = _order;
	}

	public int getID() {
		return ID;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public String getCategoryImage() {
		return CategoryImage;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap _bitmap) {
		this.bitmap = _bitmap;
	}
}
