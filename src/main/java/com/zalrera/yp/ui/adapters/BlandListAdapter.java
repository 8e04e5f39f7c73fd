package com.zalrera.yp.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A plain list of titles; the layout's root is the TextView.
 */
public class BlandListAdapter extends ArrayAdapter<String> {

	public BlandListAdapter(Context ctx, int layout, List<String> titles) {
		super(ctx, layout, titles);
	}
}
