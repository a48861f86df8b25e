/*
 * Builds and manages the app's colour filters on top of FilterManager. Filter definitions are read
 * from the filter.json asset into FilterInfo entries for category 0. Each entry is later turned
 * into an ImageFilter from a raw lookup bitmap whose resource name is derived from the filter's
 * name. Defaults restore the last chosen filter from preferences, falling back to "Retro 01".
 * Stepping to the next or previous filter resets state, moves the selection, rebuilds and restores
 * the selection, in that order.
 */
package com.cysavan.android.gpulumera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.jpbrothers.android.engine.filter.FilterFactory;
import com.jpbrothers.android.engine.filter.FilterParams;
import com.jpbrothers.android.engine.filter.ImageFilter;
import com.jpbrothers.android.filter.manager.FilterManager;
import com.jpbrothers.android.filter.manager.collection.FilterCollection;
import com.jpbrothers.android.filter.model.FilterInfo;
import com.jpbrothers.android.pictail.sub8.R;
import com.jpbrothers.base.util.FileUtils;
import com.jpbrothers.base.util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFilterManager extends FilterManager {
	/**
	 * Single instance slot held in the base class, so whichever subclass fills it shares it with
	 * the others; subclass getInstance methods cast it on return.
	 */
	protected static BaseFilterManager instance;
	protected static final Object lock = new Object();

	public interface FilterCallback {

	}

	protected FilterCallback callback;
	protected boolean square = false;

	protected BaseFilterManager(Context context) {
		super(context);
		configure(true, true);
	}

	@Override protected ImageFilter createFilter(FilterParams param, FilterInfo info, boolean show) {
		if (info == null) return null;

		String name = info.getName();

		// "original" in any letter case is built with a null bitmap, so no resource lookup happens
		// for it.
		if (name != null && name.equalsIgnoreCase("original")) {
			return FilterFactory.getInstance().buildFilter(getContext(), param, show, null);
		}

		// The resource name is the filter name lowercased with spaces turned into underscores,
		// e.g. "Retro 01" gives raw/retro_01; getIdentifier returns 0 when no such resource
		// exists.
		int resId = getResources().getIdentifier(name.replace(" ", "_").toLowerCase(), "raw",
			getContext().getPackageName());

		Bitmap bitmap = FilterFactory.getInstance().decodeBitmap(getResources(), resId);

		return FilterFactory.getInstance().buildFilter(getContext(), param, show, bitmap);
	}

	@Override protected void setupDefaults() {
		// Restores category 0's selection from the stored name before it is made current; the
		// order matters because setCurrentFilter reads whatever getSelectedFilter returns.
		loadPreference("lastBeautyFilterNameClassic", "Retro 01", 0);
		selectCategory(0);
		setCurrentFilter(getSelectedFilter());
		setPosition(Position.START);
	}

	@Override
	protected void loadPreference(String key, String defaultName, Object indexObj) {
		// Any null argument leaves the current selection untouched.
		if (key == null || defaultName == null || indexObj == null) return;

		String savedName = preferences.getString(key, defaultName);

		// A stored name containing "BlingBling" is rewritten to "Cykik" before the lookup, so it
		// is matched against the group's names in that form.
		if (savedName.contains("BlingBling")) {
			savedName = savedName.replace("BlingBling", "Cykik");
		}

		FilterCollection<FilterInfo>.Group group = getGroup(indexObj);
		if (group != null) {
			FilterInfo filterInfo = group.findByName(savedName);
			group.select(indexOf(group, filterInfo), filterInfo);
		}
	}

	@Override protected void loadFilterJson() {
		Context context = getContext();

		try {
			// Every entry from the asset goes into section 0; a parse error is logged, and no
			// filters are added from the asset.
			JSONArray jsonArray = new JSONArray(FileUtils.readAsset(context, "filter.json"));
			loadFilters(jsonArray, 0);
		} catch (JSONException e) {
			Logger.error("RB", "Exception e: " + e.toString());
			e.printStackTrace();
		}
	}

	protected void loadFilters(JSONArray jsonArray, int section) {
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObj = (JSONObject) jsonArray.get(i);

				String name = jObj.getString("id");
				String color = jObj.getString("color");

				// Thumbnail name example: "Retro 01" gives drawable thumb_retro_01.
				String thumbName = "thumb_" + name.toLowerCase().replace(" ", "_");

				int resId = getResources().getIdentifier(thumbName, "drawable",
					getContext().getPackageName());

				// -1 marks a filter with no strength. A user strength saved under
				// "beauty_<section>_<name>" overrides the JSON default.
				int strength = -1;

				if (!jObj.isNull("strength")) {
					String key = "beauty_" + section + "_" + name;
					strength = getStrengthPreferences().getInt(key, jObj.getInt("strength"));
				}

				boolean peek = true;

				if (!jObj.isNull("isEnablePreviewFilter")) {
					peek = jObj.getBoolean("isEnablePreviewFilter");
				}

				// Display name example: "Retro 01" shows as "RT01".
				String shortName = name.replace("Retro ", "RT");

				FilterInfo info = new FilterInfo();
				info.setDisplayName(shortName);
				info.setName(name);
				info.setColor(Color.parseColor(color));
				info.setCategory(section);
				// A missing thumbnail falls back to zoo_original.
				if (resId == 0) resId = R.drawable.zoo_original;
				info.setThumbnailResId(resId);
				if (strength == -1) {
					info.setStrengthDisabled(true);
				} else {
					info.setStrength(strength);
				}
				info.setPreviewEnabled(peek);
				addFilter(section, info);
			}
		} catch (Exception e) {
			// Any failure ends the loop. Entries added before it stay, and later entries are
			// skipped.
			Logger.error("RB", "Exception e: " + e.toString());
			e.printStackTrace();
		}
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * The selected index is read after stepping but before the rebuild, and it is passed with the
	 * step result to restoreSelection. The last argument is true here and false in movePrevious.
	 */
	@NonNull @Override public FilterCollection.Result moveNext(boolean bReBuild) {
		reset();
		FilterCollection.Result result = super.getNext();
		int selectedIndex = getSelectedIndex();
		rebuild(false, bReBuild);
		restoreSelection(result, getCurrentCategory(), selectedIndex, true);
		return result;
	}

	@NonNull @Override public FilterCollection.Result movePrevious(boolean bReBuild) {
		reset();
		FilterCollection.Result result = super.getPrevious();
		int selectedIndex = getSelectedIndex();
		rebuild(false, bReBuild);
		restoreSelection(result, getCurrentCategory(), selectedIndex, false);
		return result;
	}

	public void setCallback(FilterCallback callback) {
		this.callback = callback;
	}

	public void setSquare(boolean square) {
		Logger.debug("robin isSquare : " + square);
		this.square = square;
	}

	// Rounds a strength up to the next multiple of ten; values up to 5 become 0
	@Override public int roundStrength(int needStrength) {
		int resultStrength;
		if (0 <= needStrength && needStrength <= 5) {
			resultStrength = 0;
		} else if (5 < needStrength && needStrength <= 10) {
			resultStrength = 10;
		} else if (10 < needStrength && needStrength <= 20) {
			resultStrength = 20;
		} else if (20 < needStrength && needStrength <= 30) {
			resultStrength = 30;
		} else if (30 < needStrength && needStrength <= 40) {
			resultStrength = 40;
		} else if (40 < needStrength && needStrength <= 50) {
			resultStrength = 50;
		} else if (50 < needStrength && needStrength <= 60) {
			resultStrength = 60;
		} else if (60 < needStrength && needStrength <= 70) {
			resultStrength = 70;
		} else if (70 < needStrength && needStrength <= 80) {
			resultStrength = 80;
		} else if (80 < needStrength && needStrength <= 90) {
			resultStrength = 90;
		} else if (90 < needStrength && needStrength <= 100) {
			resultStrength = 100;
		} else {
			// Values below 0 or above 100 are returned unchanged, e.g. 120 stays 120. Inside the
			// range, 43 becomes 50 and 6 becomes 10.
			resultStrength = needStrength;
		}
		return resultStrength;
	}

	@Override public boolean isAvailable() {
		return true;
	}
}
