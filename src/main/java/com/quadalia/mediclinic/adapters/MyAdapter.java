/*
 * Supplies a spinner's rows from a list of strings. The closed spinner uses the base ArrayAdapter
 * view built from the given resource id, while each dropdown row is built by getCustomView from
 * the spinner_item layout.
 */
package com.quadalia.mediclinic.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quadalia.mediclinic.R;

import java.util.ArrayList;

public class MyAdapter extends ArrayAdapter<String> {
	ArrayList<String> spinnerData;
	Activity ctx = null;

	/**
	 * The context must be an Activity, because it is cast here and its inflater builds the
	 * dropdown rows.
	 */
	public MyAdapter(Context ctx, int txtViewResourceId, ArrayList<String> objects) {
		super(ctx, txtViewResourceId, objects);
		spinnerData=objects;
		this.ctx=(Activity) ctx;
	}

	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		return getCustomView(position, cnvtView, prnt);
	}

	@Override
	public View getView(int pos, View cnvtView, ViewGroup prnt) {
		return super.getView(pos, cnvtView, prnt);
	}

	/**
	 * Inflates a new row on every call, ignoring convertView, and shows the string at that
	 * position.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		View mySpinner = ctx.getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
		TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_spinner);
		main_text.setText(spinnerData.get(position));
		return mySpinner;
	}

}
