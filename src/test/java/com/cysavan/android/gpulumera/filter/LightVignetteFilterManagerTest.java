/*
 * Runs Robolectric tests of LightVignetteFilterManager: the singleton, the list loaded from
 * filter.json, restoring the saved filter, building filters with light, vignette and texture
 * bitmaps, the random build cycle, moves that wrap, and strength rounding. Each test writes its
 * preferences first and then calls open(). getInstance reads those preferences when it creates the
 * manager, and setUp clears BaseFilterManager.instance so that every test gets a new manager.
 * Expected bitmaps are decoded from raw resources and compared with sameAs.
 */
package com.cysavan.android.gpulumera.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.jpbrothers.android.engine.filter.FilterParams;
import com.jpbrothers.android.engine.filter.ImageFilter;
import com.jpbrothers.android.filter.manager.FilterManager.Position;
import com.jpbrothers.android.filter.manager.collection.FilterCollection.Result;
import com.jpbrothers.android.filter.model.FilterInfo;
import com.jpbrothers.android.pictail.sub8.R;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LightVignetteFilterManagerTest {
	private final FilterParams params = new FilterParams();
	private Context context;
	private SharedPreferences prefs;

	@Before public void setUp() {
		// Without this the cached manager from an earlier test is handed back, and preferences
		// written after this point would never be read.
		BaseFilterManager.instance = null;
		context = RuntimeEnvironment.getApplication();
		prefs = context.getSharedPreferences("filter", Context.MODE_PRIVATE);
	}

	private LightVignetteFilterManager open(String lastFilter) {
		// commit rather than apply, so the name is stored before the manager reads it; null keeps
		// whatever name is already saved.
		if (lastFilter != null) prefs.edit().putString("lastBeautyFilterNameClassic", lastFilter).commit();
		return LightVignetteFilterManager.getInstance(context);
	}

	private Bitmap raw(String name) {
		// getIdentifier returns 0 for a name with no raw resource.
		return BitmapFactory.decodeResource(context.getResources(),
			context.getResources().getIdentifier(name, "raw", context.getPackageName()));
	}

	/**
	 * Expects a build to have saved a light index from 1 to 25, and the light bitmap to match it;
	 * for example, index 7 must give raw light_7.
	 */
	private void assertLight(ImageFilter filter) {
		int light = prefs.getInt("lightIndex2", -1);
		assertTrue(1 <= light && light <= 25);
		assertTrue(filter.light.sameAs(raw("light_" + light)));
	}

	@Test public void opensManagerWithEveryJsonEntryInOrder() throws Exception {
		// No manager exists yet, so null comes back; after open, the same call returns the cached
		// instance.
		assertNull(LightVignetteFilterManager.getInstance(null));
		LightVignetteFilterManager manager = open(null);
		assertSame(manager, LightVignetteFilterManager.getInstance(null));

		JSONArray json = new JSONArray(new String(
			context.getAssets().open("filter.json").readAllBytes(), "UTF-8"));
		// Every JSON entry lands in category 0, in file order, with its position as its index.
		List<FilterInfo> filters = manager.getGroup(0).getFilters();
		assertEquals(json.length(), filters.size());
		for (int i = 0; i < filters.size(); i++) {
			FilterInfo info = filters.get(i);
			assertEquals(json.getJSONObject(i).getString("id"), info.getName());
			assertEquals(Color.parseColor(json.getJSONObject(i).getString("color")), info.getColor());
			assertEquals(i, info.getIndex());
			assertEquals(0, info.getCategory());
			assertTrue(info.isPreviewEnabled());
		}
		// Entry 0 is Original and entry 7 is Retro 07, whose display name RT07 and thumbnail come
		// from the manager.
		FilterInfo original = filters.get(0), retro07 = filters.get(7);
		assertEquals("RT07", retro07.getDisplayName());
		assertEquals(R.drawable.thumb_retro_07, retro07.getThumbnailResId());
		assertEquals(100, retro07.getStrength());
		assertFalse(retro07.isStrengthDisabled());
		// No thumb_original and no strength in the JSON.
		assertEquals(R.drawable.zoo_original, original.getThumbnailResId());
		assertTrue(original.isStrengthDisabled());
	}

	@Test public void savedStrengthBeatsTheJson() {
		// A value stored under beauty_<category>_<name> in the strength preferences overrides the
		// JSON strength.
		context.getSharedPreferences("strength", Context.MODE_PRIVATE).edit()
			.putInt("beauty_0_Retro 03", 40).commit();
		assertEquals(40, open(null).getGroup(0).findByName("Retro 03").getStrength());
	}

	@Test public void restoresTheLastFilter() {
		LightVignetteFilterManager manager = open("Retro 05");
		assertEquals("Retro 05", manager.getSelectedFilter().getName());
		// A restored filter is both the selection and the current filter, with position START.
		assertSame(manager.getSelectedFilter(), manager.getCurrentFilter());
		assertEquals(Position.START, manager.getPosition());
	}

	@Test public void restoresRetro01WhenNothingIsSaved() {
		assertEquals("Retro 01", open(null).getCurrentFilter().getName());
	}

	@Test public void readsBlingBlingAsCykikAndLeavesAnUnknownNameUnselected() {
		assertEquals("Cykik", open("BlingBling").getSelectedFilter().getName());
		// Cleared again so that the second open reads the newly saved name.
		BaseFilterManager.instance = null;
		LightVignetteFilterManager manager = open("Retro 99");
		assertNull(manager.getSelectedFilter());
		// An unknown saved name selects nothing, so the index is -1.
		assertEquals(-1, manager.getSelectedIndex());
	}

	@Test public void buildsTheCurrentFilterWithTheSavedLightAndVignette() {
		// Light index 7 and vignette mode 2 are expected to survive the build unchanged.
		prefs.edit().putInt("lightIndex2", 7).putInt("vignette", 2).commit();
		LightVignetteFilterManager manager = open("Retro 05");
		ImageFilter filter = manager.buildFilter(params, true);
		assertTrue(filter.bitmap.sameAs(raw("retro_05")));
		assertTrue(filter.light.sameAs(raw("light_7")));
		assertEquals(7, prefs.getInt("lightIndex2", -1));
		assertTrue(filter.applyVignette);
		assertEquals(2, prefs.getInt("vignette", 0));
		// Retro 05 has no texture and no square mask.
		assertNull(filter.texture);

		// Mode 1 together with a square frame is the case that gets the vignette mask.
		prefs.edit().putInt("vignette", 1).commit();
		BaseFilterManager.instance = null;
		manager = open(null);
		manager.setSquare(true);
		filter = manager.buildFilter(params, true);
		assertTrue(filter.vignetteMask.sameAs(raw("vignette")));
		assertEquals(1, prefs.getInt("vignette", 0));
	}

	@Test public void zeroStrengthTakesNoSavedLight() {
		prefs.edit().putInt("lightIndex2", 7).commit();
		context.getSharedPreferences("strength", Context.MODE_PRIVATE).edit()
			.putInt("beauty_0_Retro 05", 0).commit();
		// Strength 0 drops the light even though index 7 is saved.
		assertNull(open("Retro 05").buildFilter(params, true).light);
	}

	@Test public void randomizeClearsTheSavedLight() {
		prefs.edit().putInt("lightIndex2", 7).commit();
		LightVignetteFilterManager manager = open("Retro 05");
		manager.setRandomize(true);
		assertNull(manager.buildFilter(params, true).light);
		// With randomize on, a plain build takes no light and stores -1 in place of the saved
		// index.
		assertEquals(-1, prefs.getInt("lightIndex2", 0));
	}

	@Test public void texturesOnlyForRetro16To25() {
		assertNull(open("Retro 15").buildFilter(params, true).texture);
		// Retro 16 and Retro 25, both ends of the textured range, each get texture_4 as the second
		// texture.
		for (String name : new String[] {"Retro 16", "Retro 25"}) {
			BaseFilterManager.instance = null;
			ImageFilter filter = open(name).buildRandomFilter(params, true);
			assertNotNull(filter.texture);
			assertTrue(filter.texture2.sameAs(raw("texture_4")));
		}
	}

	@Test public void originalStaysPlain() {
		LightVignetteFilterManager manager = open("Original");
		// Original gets no filter bitmap and no light from either kind of build.
		for (ImageFilter filter : new ImageFilter[] {manager.buildFilter(params, true),
			manager.buildRandomFilter(params, true)}) {
			assertNull(filter.bitmap);
			assertNull(filter.light);
		}
	}

	@Test public void randomBuildsSkipTheLightOnTheFifthCallOfSix() {
		LightVignetteFilterManager manager = open(null);
		// reset starts the count of random builds that the fifth-call skip depends on.
		manager.reset();
		for (int call = 1; call <= 6; call++) {
			ImageFilter filter = manager.buildRandomFilter(params, true);
			// Calls 1 to 4 and 6 save a light; the fifth saves -1 for both the light and the
			// vignette.
			if (call == 5) {
				assertNull(filter.light);
				assertEquals(-1, prefs.getInt("lightIndex2", 0));
				assertEquals(-1, prefs.getInt("vignette", 0));
			} else {
				assertLight(filter);
			}
		}
	}

	@Test public void plainBuildAfterTheFifthRandomBuildHasNoLight() {
		LightVignetteFilterManager manager = open(null);
		manager.reset();
		for (int call = 1; call <= 5; call++) manager.buildRandomFilter(params, true);
		// The light cleared by the fifth random build is still cleared for a plain build after
		// randomize is turned off.
		manager.setRandomize(false);
		assertNull(manager.buildFilter(params, true).light);
		assertEquals(-1, prefs.getInt("lightIndex2", 0));
	}

	@Test public void randomVignetteMaskOnlyWhenSquare() {
		// With both vignette preferences set to 1, a random build that is not square stores mode 2
		// and gets no mask.
		prefs.edit().putInt("normalVignette", 1).putInt("squareVignette", 1).commit();
		LightVignetteFilterManager manager = open(null);
		ImageFilter filter = manager.buildRandomFilter(params, true);
		assertTrue(filter.applyVignette);
		assertNull(filter.vignetteMask);
		assertEquals(2, prefs.getInt("vignette", -1));

		manager.setSquare(true);
		filter = manager.buildRandomFilter(params, true);
		assertTrue(filter.applyVignette);
		// A square random build gets a mask exactly when the mode it stores is 1.
		assertEquals(prefs.getInt("vignette", -1) == 1, filter.vignetteMask != null);
	}

	@Test public void movesAndWrapsTheSelection() {
		LightVignetteFilterManager manager = open(null);
		// From Retro 01 at index 1, one move forward reaches Retro 02 at index 2.
		assertEquals(Result.MOVED, manager.moveNext(false));
		assertEquals("Retro 02", manager.getCurrentFilter().getName());
		assertEquals(Position.NEXT, manager.getPosition());

		manager.movePrevious(false);
		manager.movePrevious(false);
		// Two moves back reach index 0, and the third wraps to the last entry, Cykik.
		assertEquals(Result.WRAPPED, manager.movePrevious(false));
		assertEquals("Cykik", manager.getSelectedFilter().getName());
		assertSame(manager.getSelectedFilter(), manager.getCurrentFilter());
		assertEquals(Position.PREVIOUS, manager.getPosition());
		// Moving forward from the last entry wraps to Original at index 0.
		assertEquals(Result.WRAPPED, manager.moveNext(false));
		assertEquals("Original", manager.getCurrentFilter().getName());
	}

	@Test public void moveRebuildsTheListAndRestartsTheRandomCycle() {
		LightVignetteFilterManager manager = open(null);
		manager.reset();
		for (int call = 1; call <= 4; call++) manager.buildRandomFilter(params, true);
		manager.getStrengthPreferences().edit().putInt("beauty_0_Retro 02", 30).commit();
		// true rebuilds the list, so the strength of 30 saved after loading is read.
		manager.moveNext(true);
		FilterInfo current = manager.getCurrentFilter();
		assertEquals("Retro 02", current.getName());
		assertEquals(30, current.getStrength());
		// The current filter is the entry from the rebuilt list, not the old one.
		assertSame(manager.getGroup(0).getFilters().get(2), current);
		// Only four random builds happened before the move, so this is the fifth; it still has a
		// light because the move restarted the count.
		assertLight(manager.buildRandomFilter(params, true));
	}

	@Test public void roundsStrengthUpToTens() {
		LightVignetteFilterManager manager = open(null);
		// Values from 1 to 100 round up to a multiple of ten (6 gives 10, 41 gives 50), 5 gives 0,
		// and values outside that range, such as 101 and -3, come back unchanged.
		int[][] cases = {{5, 0}, {6, 10}, {41, 50}, {100, 100}, {101, 101}, {-3, -3}};
		for (int[] c : cases) assertEquals(c[1], manager.roundStrength(c[0]));
	}
}
