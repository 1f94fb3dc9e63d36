package com.bririlix.shelflife;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates through a LayoutInflater and gives the inflated views the current HotTheme skin.
 */
public class HotLayoutInflater {
	private final LayoutInflater mInflater;

	private HotLayoutInflater(LayoutInflater inflater) {
		mInflater = inflater;
	}

	public static HotLayoutInflater wrap(LayoutInflater inflater) {
		return new HotLayoutInflater(inflater);
	}

	public View inflate(int resource, ViewGroup root) {
		View view = mInflater.inflate(resource, root);
		HotTheme.manage(view);
		return view;
	}
}
