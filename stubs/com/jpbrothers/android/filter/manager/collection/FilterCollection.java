package com.jpbrothers.android.filter.manager.collection;

import com.jpbrothers.android.filter.model.FilterInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's unpublished filter library: the filters by category, each category a
 * Group with its own selection.
 */
public class FilterCollection<T extends FilterInfo> {
	/** What a move did: moved one on or back, wrapped around an end, or nothing (empty group). */
	public enum Result {
		MOVED, WRAPPED, NONE
	}

	private final Map<Object, Group> groups = new LinkedHashMap<>();

	public class Group {
		private final List<T> filters = new ArrayList<>();
		private int selectedIndex = -1;
		private T selected;

		public List<T> getFilters() {
			return filters;
		}

		/** The filter with this name, or null. */
		public T findByName(String name) {
			for (T filter : filters) {
				if (filter.getName().equals(name)) return filter;
			}
			return null;
		}

		public int indexOf(T filter) {
			return filters.indexOf(filter);
		}

		public void select(int index, T filter) {
			selectedIndex = index;
			selected = filter;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		public T getSelected() {
			return selected;
		}

		/** Moves the selection by step (1 or -1), wrapping at the ends. */
		public Result move(int step) {
			int size = filters.size();
			if (size == 0) return Result.NONE;
			int index = selectedIndex + step;
			Result result = Result.MOVED;
			if (index < 0 || index >= size) {
				index = (index + size) % size;
				result = Result.WRAPPED;
			}
			select(index, filters.get(index));
			return result;
		}
	}

	public void add(Object category, T filter) {
		groups.computeIfAbsent(category, key -> new Group()).filters.add(filter);
	}

	/** The category's group, or null. */
	public Group getGroup(Object category) {
		return groups.get(category);
	}

	public void clear() {
		groups.clear();
	}
}
