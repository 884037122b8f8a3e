/*
 * Passing only a layout id makes ArrayAdapter show each string in that layout's root view, which
 * must be a TextView, or getView throws IllegalStateException.
 */
package com.quadalia.mediclinic.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter whose item layout has a TextView root; the same layout serves the closed
 * spinner and the dropdown rows.
 */
public class MySpinnerAdapter extends ArrayAdapter<String> {

	public MySpinnerAdapter(Context ctx, int txtViewResourceId, List<String> objects) {
		super(ctx, txtViewResourceId, objects);
	}

}
