package com.jpbrothers.android.filter.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.jpbrothers.android.engine.filter.FilterParams;
import com.jpbrothers.android.engine.filter.ImageFilter;
import com.jpbrothers.android.filter.manager.collection.FilterCollection;
import com.jpbrothers.android.filter.model.FilterInfo;

/**
 * Stand-in for the maker's unpublished filter library: keeps the filter list by category, the
 * selection in each, the current filter that builds use, and the preferences the managers read.
 */
public abstract class FilterManager {
	/** Where the selection stands: START after setup, NEXT or PREVIOUS after a move. */
	public enum Position {
		START, NEXT, PREVIOUS
	}

	private final Context context;
	private final FilterCollection<FilterInfo> filters = new FilterCollection<>();
	private final SharedPreferences strengthPreferences;
	private int currentCategory;
	private FilterInfo currentFilter;
	private Position position;

	protected final SharedPreferences preferences;
	protected final SharedPreferences.Editor editor;
	protected boolean flag;
	protected boolean randomize;

	protected FilterManager(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("filter", Context.MODE_PRIVATE);
		editor = preferences.edit();
		strengthPreferences = context.getSharedPreferences("strength", Context.MODE_PRIVATE);
	}

	/** Loads the filter list and sets up the defaults, as the flags say. */
	protected void configure(boolean load, boolean defaults) {
		if (load) loadFilterJson();
		if (defaults) setupDefaults();
	}

	/** Loads the list again (cleared first) and sets up the defaults again, as the flags say. */
	protected void rebuild(boolean defaults, boolean load) {
		if (load) filters.clear();
		configure(load, defaults);
	}

	protected abstract ImageFilter createFilter(FilterParams param, FilterInfo info, boolean show);

	protected ImageFilter createRandomFilter(FilterParams param, FilterInfo info, boolean show) {
		return createFilter(param, info, show);
	}

	protected abstract void setupDefaults();

	protected abstract void loadPreference(String key, String defaultName, Object indexObj);

	protected abstract void loadFilterJson();

	public abstract FilterCollection.Result moveNext(boolean bReBuild);

	public abstract FilterCollection.Result movePrevious(boolean bReBuild);

	public abstract int roundStrength(int needStrength);

	public abstract boolean isAvailable();

	public void reset() {
	}

	public ImageFilter buildFilter(FilterParams param, boolean show) {
		return createFilter(param, currentFilter, show);
	}

	public ImageFilter buildRandomFilter(FilterParams param, boolean show) {
		return createRandomFilter(param, currentFilter, show);
	}

	public void setRandomize(boolean randomize) {
		this.randomize = randomize;
	}

	public Context getContext() {
		return context;
	}

	public Resources getResources() {
		return context.getResources();
	}

	public SharedPreferences getStrengthPreferences() {
		return strengthPreferences;
	}

	protected void addFilter(int section, FilterInfo info) {
		filters.add(section, info);
	}

	/** The category's group, or null. */
	public FilterCollection<FilterInfo>.Group getGroup(Object category) {
		return filters.getGroup(category);
	}

	protected int indexOf(FilterCollection<FilterInfo>.Group group, FilterInfo info) {
		return group.indexOf(info);
	}

	public void selectCategory(int category) {
		currentCategory = category;
	}

	public int getCurrentCategory() {
		return currentCategory;
	}

	/** The selection in the current category, or null. */
	public FilterInfo getSelectedFilter() {
		FilterCollection<FilterInfo>.Group group = getGroup(currentCategory);
		return group == null ? null : group.getSelected();
	}

	/** The selected index in the current category, or -1. */
	public int getSelectedIndex() {
		FilterCollection<FilterInfo>.Group group = getGroup(currentCategory);
		return group == null ? -1 : group.getSelectedIndex();
	}

	public FilterInfo getCurrentFilter() {
		return currentFilter;
	}

	protected void setCurrentFilter(FilterInfo info) {
		currentFilter = info;
	}

	public Position getPosition() {
		return position;
	}

	protected void setPosition(Position position) {
		this.position = position;
	}

	protected FilterCollection.Result getNext() {
		return move(1);
	}

	protected FilterCollection.Result getPrevious() {
		return move(-1);
	}

	private FilterCollection.Result move(int step) {
		FilterCollection<FilterInfo>.Group group = getGroup(currentCategory);
		return group == null ? FilterCollection.Result.NONE : group.move(step);
	}

	/**
	 * Selects index again in category after a rebuild, makes it the current filter and sets the
	 * position from the direction. A move that did nothing restores nothing.
	 */
	protected void restoreSelection(FilterCollection.Result result, int category, int index,
		boolean forward) {
		FilterCollection<FilterInfo>.Group group = getGroup(category);
		if (group == null || result == FilterCollection.Result.NONE) return;
		FilterInfo info = group.getFilters().get(index);
		group.select(index, info);
		setCurrentFilter(info);
		setPosition(forward ? Position.NEXT : Position.PREVIOUS);
	}
}
