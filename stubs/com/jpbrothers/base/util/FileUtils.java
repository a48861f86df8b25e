package com.jpbrothers.base.util;

import android.content.Context;

import com.jpbrothers.base.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's unpublished utility library: reads an asset as UTF-8 text.
 */
public class FileUtils {
	/** Returns the asset's text, or null when it can't be read. */
	public static String readAsset(Context context, String name) {
		try (InputStream in = context.getAssets().open(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Logger.error("FileUtils", "Exception e: " + e.toString());
			return null;
		}
	}
}
