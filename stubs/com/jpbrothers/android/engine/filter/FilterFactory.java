package com.jpbrothers.android.engine.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the maker's GPU engine, a renderer: bitmaps are decoded for real, and a built
 * filter only keeps what it was built from.
 */
public class FilterFactory {
	private static final FilterFactory instance = new FilterFactory();

	public static FilterFactory getInstance() {
		return instance;
	}

	/** Decodes the resource, or returns null for a missing id (0). */
	public Bitmap decodeBitmap(Resources res, int resId) {
		return resId == 0 ? null : BitmapFactory.decodeResource(res, resId);
	}

	/** A plain filter: the bitmap alone, no overlays. */
	public ImageFilter buildFilter(Context context, FilterParams param, boolean show, Bitmap bitmap) {
		return new ImageFilter(param, show, bitmap, null, null, 0, false, false, null, null);
	}

	public ImageFilter buildCompositeFilter(Context context, FilterParams param, boolean show,
		Bitmap bitmap, Bitmap light, Bitmap vignetteMask, int strength, boolean square,
		boolean applyVignette, Bitmap texture, Bitmap texture2) {
		return new ImageFilter(param, show, bitmap, light, vignetteMask, strength, square,
			applyVignette, texture, texture2);
	}
}
