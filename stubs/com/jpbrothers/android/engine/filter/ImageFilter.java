package com.jpbrothers.android.engine.filter;

import android.graphics.Bitmap;

/**
 * Stand-in for the maker's GPU engine, a renderer: a built filter renders nothing here, it only
 * keeps what it was built from so a caller can read it.
 */
public class ImageFilter {
	public final FilterParams params;
	public final boolean show;
	public final Bitmap bitmap;
	public final Bitmap light;
	public final Bitmap vignetteMask;
	public final int strength;
	public final boolean square;
	public final boolean applyVignette;
	public final Bitmap texture;
	public final Bitmap texture2;

	ImageFilter(FilterParams params, boolean show, Bitmap bitmap, Bitmap light, Bitmap vignetteMask,
		int strength, boolean square, boolean applyVignette, Bitmap texture, Bitmap texture2) {
		this.params = params;
		this.show = show;
		this.bitmap = bitmap;
		this.light = light;
		this.vignetteMask = vignetteMask;
		this.strength = strength;
		this.square = square;
		this.applyVignette = applyVignette;
		this.texture = texture;
		this.texture2 = texture2;
	}
}
