/*
 * Makes each built filter a composite: the lookup bitmap plus an optional light overlay, an
 * optional vignette, and, for the names Retro 16 to Retro 25, two textures. When not randomizing,
 * createFilter reuses the light and vignette last chosen, held in the static lightIndex and
 * vignetteIndex. createRandomFilter draws fresh ones on a six-step frame cycle. Both write their
 * choice back to those fields and to preferences under "lightIndex2" and "vignette", which the
 * constructor reads on creation. reset restarts the frame cycle, and the base moveNext and
 * movePrevious call it.
 */
package com.cysavan.android.gpulumera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.jpbrothers.android.engine.filter.FilterFactory;
import com.jpbrothers.android.engine.filter.FilterParams;
import com.jpbrothers.android.engine.filter.ImageFilter;
import com.jpbrothers.android.filter.model.FilterInfo;
import com.jpbrothers.android.pictail.sub8.R;
import com.jpbrothers.base.util.log.Logger;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class LightVignetteFilterManager extends BaseFilterManager {
	/**
	 * Number N of the chosen light_N overlay, or -1 for none. It is static, so it outlives the
	 * instance.
	 */
	private static int lightIndex = -1;
	/**
	 * Vignette choice: -1 is none, 0 is applied without a mask bitmap, 1 is applied with the raw
	 * vignette mask, and 2 is applied on the non-square path, which passes no mask.
	 */
	private static int vignetteIndex = -1;
	/**
	 * Step in the createRandomFilter cycle, 0 to 5.
	 */
	private static int frameCounter = 0;

	/**
	 * Each value N gives a 1-in-N draw through Random.nextInt(N), so it must be positive. The
	 * defaults are 1 in 5 and 1 in 3 for vignettes and 1 in 4 for lights; the constructor replaces
	 * them with stored preferences.
	 */
	private int squareVignetteChance = 5;
	private int normalVignetteChance = 3;
	private int squareLightChance = 4;
	private int normalLightChance = 4;

	private LightVignetteFilterManager(Context context) {
		super(context);

		// A failed read is only printed, and any value not yet assigned keeps its default.
		try {
			lightIndex = preferences.getInt("lightIndex2", -1);
			Logger.debug("robin index : " + lightIndex);
			vignetteIndex = preferences.getInt("vignette", -1);
			squareVignetteChance = preferences.getInt("squareVignette", 5);
			normalVignetteChance = preferences.getInt("normalVignette", 3);
			squareLightChance = preferences.getInt("squareLight", 4);
			normalLightChance = preferences.getInt("normalLight", 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Double-checked creation under the shared lock. It returns null when nothing exists yet and
	 * context is null.
	 */
	public static LightVignetteFilterManager getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null && context != null) {
					instance = new LightVignetteFilterManager(context);
				}
			}
		}

		return (LightVignetteFilterManager) instance;
	}

	@Override protected ImageFilter createFilter(FilterParams param, FilterInfo info, boolean show) {
		if (info == null) return null;

		String name = info.getName();

		if (name != null && name.equalsIgnoreCase("original")) {
			return FilterFactory.getInstance().buildFilter(getContext(), param, show, null);
		}

		Random rand = new Random();

		int resId = getResources().getIdentifier(name.replace(" ", "_").toLowerCase(), "raw",
			getContext().getPackageName());

		Bitmap bitmap = FilterFactory.getInstance().decodeBitmap(getResources(), resId);

		// Reuse the saved light overlay unless randomizing
		String light = "";
		// Randomizing clears and saves the light choice, leaving light empty so no overlay is
		// built.
		if (!randomize) {
			if (0 <= lightIndex) {
				light = "light_" + lightIndex;
			}
		} else {
			lightIndex = -1;
			editor.putInt("lightIndex2", lightIndex).apply();
		}

		Bitmap lightBitmap = null;
		// light is non-empty only when not randomizing and lightIndex is non-negative, so inside
		// this block the second operand of each test holds and the saved overlay is decoded again.
		// For example, lightIndex 7 gives raw/light_7, and split recovers 7 to write back. A zero
		// strength skips the overlay but keeps the saved index.
		if (light != null && !light.isEmpty() && info.getStrength() != 0) {
			if (square) {
				if ((rand.nextInt(squareLightChance) == 0) || (!randomize && 0 <= lightIndex)) {
					resId = getResources().getIdentifier(light.replace(" ", "_").toLowerCase(),
						"raw", getContext().getPackageName());
					lightBitmap = FilterFactory.getInstance().decodeBitmap(getResources(), resId);
					lightIndex = Integer.valueOf(light.split("_")[1]);
					editor.putInt("lightIndex2", lightIndex).apply();
				} else {
					lightIndex = -1;
					editor.putInt("lightIndex2", lightIndex).apply();
				}
			} else {
				if ((rand.nextInt(normalLightChance) == 0) || (!randomize && 0 <= lightIndex)) {
					resId = getResources().getIdentifier(light.replace(" ", "_").toLowerCase(),
						"raw", getContext().getPackageName());
					lightBitmap = FilterFactory.getInstance().decodeBitmap(getResources(), resId);
					lightIndex = Integer.valueOf(light.split("_")[1]);
					editor.putInt("lightIndex2", lightIndex).apply();
				} else {
					lightIndex = -1;
					editor.putInt("lightIndex2", lightIndex).apply();
				}
			}
		}

		Bitmap vignetteMask = null;
		boolean applyVignetteMask = false;
		// A saved vignetteIndex keeps the earlier choice. With nothing saved and a non-zero
		// strength, a new one is rolled.
		if (!randomize) {
			if (square) {
				if (!randomize && vignetteIndex >= 0) {
					applyVignetteMask = true;
					// A 2 saved on the non-square path is resolved here by a coin flip to 1 (with
					// mask) or 0 (without), and that result is stored below.
					if (vignetteIndex == 0) {
						vignetteMask = null;
					} else if (vignetteIndex == 1) {
						resId = getResources().getIdentifier("vignette", "raw", getContext().getPackageName());
						vignetteMask = FilterFactory.getInstance().decodeBitmap(getResources(), resId);
					} else {
						if (rand.nextBoolean()) {
							resId = getResources().getIdentifier("vignette", "raw", getContext()
								.getPackageName());
							vignetteMask = FilterFactory.getInstance().decodeBitmap(getResources(), resId);
							vignetteIndex = 1;
						} else {
							vignetteIndex = 0;
							vignetteMask = null;
						}
					}
				} else if (!randomize && info.getStrength() != 0) {
					// One roll in squareVignetteChance turns the vignette on, then a coin flip
					// picks the masked (1) or unmasked (0) form.
					if (rand.nextInt(squareVignetteChance) == 0) {
						applyVignetteMask = true;
						if (rand.nextBoolean()) {
							resId = getResources().getIdentifier("vignette", "raw", getContext().getPackageName());
							vignetteMask = FilterFactory.getInstance().decodeBitmap(getResources(), resId);
							vignetteIndex = 1;
						} else {
							vignetteIndex = 0;
							vignetteMask = null;
						}
					} else {
						vignetteIndex = -1;
						vignetteMask = null;
					}
				} else {
					vignetteIndex = -1;
					applyVignetteMask = false;
					vignetteMask = null;
				}
			} else {
				// Non-square keeps any saved choice but records it as 2, whatever form was saved.
				if (!randomize && vignetteIndex >= 0) {
					applyVignetteMask = true;
					vignetteIndex = 2;
				} else if (!randomize && info.getStrength() != 0) {
					if (rand.nextInt(normalVignetteChance) == 0) {
						applyVignetteMask = true;
						vignetteIndex = 2;
					} else {
						vignetteIndex = -1;
						applyVignetteMask = false;
						vignetteMask = null;
					}
				} else {
					vignetteIndex = -1;
					applyVignetteMask = false;
					vignetteMask = null;
				}
			}
		} else {
			vignetteIndex = -1;
			applyVignetteMask = false;
			vignetteMask = null;
		}
		// Stored on every path, including -1, so the next call sees this choice.
		editor.putInt("vignette", vignetteIndex).apply();

		boolean isRetro = name.equalsIgnoreCase("Retro 16") || name.equalsIgnoreCase("Retro 17")
			|| name.equalsIgnoreCase("Retro 18") || name.equalsIgnoreCase("Retro 19")
			|| name.equalsIgnoreCase("Retro 20") || name.equalsIgnoreCase("Retro 21")
			|| name.equalsIgnoreCase("Retro 22") || name.equalsIgnoreCase("Retro 23")
			|| name.equalsIgnoreCase("Retro 24") || name.equalsIgnoreCase("Retro 25");
		Bitmap _texture = null;
		Bitmap _texture2 = null;
		if (isRetro) {
			// The first texture is texture_1, texture_2 or texture_3 at random; the second is
			// always texture_4.
			String textureStr = "texture_" + (rand.nextInt(3) + 1);
			resId = getResources().getIdentifier(textureStr, "raw", getContext().getPackageName());
			_texture = FilterFactory.getInstance().decodeBitmap(getResources(), resId);

			textureStr = "texture_4";
			resId = getResources().getIdentifier(textureStr, "raw", getContext().getPackageName());
			_texture2 = FilterFactory.getInstance().decodeBitmap(getResources(), resId);
		}

		// Missing overlays and textures are passed as null along with the square and vignette
		// flags.
		return FilterFactory.getInstance().buildCompositeFilter(getContext(), param, show, bitmap, lightBitmap, vignetteMask,
			info.getStrength(), square, applyVignetteMask, _texture, _texture2);
	}

	/**
	 * Ignores the saved choices and the randomize flag, drawing a new light and vignette on each
	 * call; the result is saved for createFilter to reuse.
	 */
	@Override protected ImageFilter createRandomFilter(FilterParams param, FilterInfo info, boolean show) {
		if (info == null) return null;

		String name = info.getName();

		if (name != null && name.equalsIgnoreCase("original")) {
			return FilterFactory.getInstance().buildFilter(getContext(), param, show, null);
		}

		// After reset the counter runs 1, 2, 3, 4, 5, 0, 1 and so on. On the step where it is 5,
		// light and vignette are both cleared, so one call in six gets neither.
		++frameCounter;
		if (frameCounter > 5) frameCounter = 0;

		Random rand = new Random();

		int resId = getResources().getIdentifier(name.replace(" ", "_").toLowerCase(), "raw",
			getContext().getPackageName());

		Bitmap bitmap = FilterFactory.getInstance().decodeBitmap(getResources(), resId);

		// One of light_1 to light_25 is picked even when it ends up unused.
		String light = "light_" + (rand.nextInt(25) + 1);
		Logger.debug("robin light : " + light + " / " + frameCounter);

		Bitmap lightBitmap = null;
		if (frameCounter < 5) {
			// With zero strength, no light is built and lightIndex keeps its previous value.
			if (info.getStrength() != 0) {
				resId = getResources().getIdentifier(light.replace(" ", "_").toLowerCase(), "raw",
					getContext().getPackageName());
				lightBitmap = FilterFactory.getInstance().decodeBitmap(getResources(), resId);
				lightIndex = Integer.valueOf(light.split("_")[1]);
				editor.putInt("lightIndex2", lightIndex).apply();
			}
		} else {
			lightIndex = -1;
			editor.putInt("lightIndex2", lightIndex).apply();
		}

		Bitmap vignetteMask = null;
		boolean applyVignetteMask = false;
		if (frameCounter < 5) {
			if (square) {
				if (info.getStrength() != 0) {
					if (rand.nextInt(squareVignetteChance) == 0) {
						applyVignetteMask = true;
						if (rand.nextBoolean()) {
							resId = getResources().getIdentifier("vignette", "raw", getContext().getPackageName());
							vignetteMask = FilterFactory.getInstance().decodeBitmap(getResources(), resId);
							vignetteIndex = 1;
						} else {
							vignetteIndex = 0;
							vignetteMask = null;
						}
					} else {
						vignetteIndex = -1;
						vignetteMask = null;
					}
				} else {
					vignetteIndex = -1;
					applyVignetteMask = false;
					vignetteMask = null;
				}
			} else {
				if (info.getStrength() != 0) {
					if (rand.nextInt(normalVignetteChance) == 0) {
						applyVignetteMask = true;
						vignetteIndex = 2;
					} else {
						vignetteIndex = -1;
						applyVignetteMask = false;
						vignetteMask = null;
					}
				} else {
					vignetteIndex = -1;
					applyVignetteMask = false;
					vignetteMask = null;
				}
			}
		} else {
			vignetteIndex = -1;
			applyVignetteMask = false;
			vignetteMask = null;
		}
		// Saved so that a later createFilter without randomizing reuses this vignette, just as it
		// reuses lightIndex.
		editor.putInt("vignette", vignetteIndex).apply();

		boolean isRetro = name.equalsIgnoreCase("Retro 16") || name.equalsIgnoreCase("Retro 17")
			|| name.equalsIgnoreCase("Retro 18") || name.equalsIgnoreCase("Retro 19")
			|| name.equalsIgnoreCase("Retro 20") || name.equalsIgnoreCase("Retro 21")
			|| name.equalsIgnoreCase("Retro 22") || name.equalsIgnoreCase("Retro 23")
			|| name.equalsIgnoreCase("Retro 24") || name.equalsIgnoreCase("Retro 25");
		Bitmap _texture = null;
		Bitmap _texture2 = null;
		if (isRetro) {
			String textureStr = "texture_" + (rand.nextInt(3) + 1);
			resId = getResources().getIdentifier(textureStr, "raw", getContext().getPackageName());
			_texture = FilterFactory.getInstance().decodeBitmap(getResources(), resId);

			textureStr = "texture_4";
			resId = getResources().getIdentifier(textureStr, "raw", getContext().getPackageName());
			_texture2 = FilterFactory.getInstance().decodeBitmap(getResources(), resId);
		}

		return FilterFactory.getInstance().buildCompositeFilter(getContext(), param, show, bitmap, lightBitmap, vignetteMask,
			info.getStrength(), square, applyVignetteMask, _texture, _texture2);
	}

	public static void warmUp(Context context) {
	}

	/**
	 * Same as the base loader, except each FilterInfo also records its position i in the JSON
	 * array as its index.
	 */
	@Override protected void loadFilters(JSONArray jsonArray, int section) {
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObj = (JSONObject) jsonArray.get(i);

				String name = jObj.getString("id");
				String color = jObj.getString("color");

				String thumbName = "thumb_" + name.toLowerCase().replace(" ", "_");
				int resId = getResources().getIdentifier(thumbName, "drawable",
					getContext().getPackageName());

				int strength = -1;

				if (!jObj.isNull("strength")) {
					String key = "beauty_" + section + "_" + name;
					strength = getStrengthPreferences().getInt(key, jObj.getInt("strength"));
				}

				boolean peek = true;

				if (!jObj.isNull("isEnablePreviewFilter")) {
					peek = jObj.getBoolean("isEnablePreviewFilter");
				}

				String shortName = name.replace("Retro ", "RT");

				FilterInfo info = new FilterInfo();
				info.setDisplayName(shortName);
				info.setName(name);
				info.setIndex(i);
				info.setColor(Color.parseColor(color));
				info.setCategory(section);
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
			Logger.error("RB", "Exception e: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Restarts the frame cycle so the next createRandomFilter call counts from 1.
	 */
	@Override public void reset() {
		frameCounter = 0;
		super.reset();
	}
}
