/*
 * Stores one filter entry as plain fields; each setter saves its value as given and each getter
 * returns it.
 */
package com.jpbrothers.android.filter.model;

/**
 * Stand-in for the maker's unpublished filter library: one entry of the filter list.
 */
public class FilterInfo {
	private String name;
	private String displayName;
	private int index;
	private int color;
	private int category;
	private int thumbnailResId;
	private int strength;
	private boolean strengthDisabled;
	private boolean previewEnabled;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getThumbnailResId() {
		return thumbnailResId;
	}

	public void setThumbnailResId(int thumbnailResId) {
		this.thumbnailResId = thumbnailResId;
	}

	public int getStrength() {
		return strength;
	}

	public void setStrength(int strength) {
		this.strength = strength;
	}

	public boolean isStrengthDisabled() {
		return strengthDisabled;
	}

	public void setStrengthDisabled(boolean strengthDisabled) {
		this.strengthDisabled = strengthDisabled;
	}

	public boolean isPreviewEnabled() {
		return previewEnabled;
	}

	public void setPreviewEnabled(boolean previewEnabled) {
		this.previewEnabled = previewEnabled;
	}
}
