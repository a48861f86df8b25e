package com.jpbrothers.android.engine.filter;

/**
 * Stand-in for the maker's GPU engine: the parameters a filter is built with. The managers only
 * hand it on, so it holds nothing.
 */
public class FilterParams {
}
