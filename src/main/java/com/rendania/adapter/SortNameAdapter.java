package com.rendania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mh.yunfangdao.R;

import java.util.List;

/**
 * A list whose rows (sort_name_row) show one name each: the series list and the model list.
 * Subclasses give the name of a row in {@link #getName}.
 */
public abstract class SortNameAdapter extends BaseAbsListAdapter {

	public SortNameAdapter(Context context, List<?> list) {
		super(context, list);
	}

	/** The name shown in position's row. */
	protected abstract String getName(int position);

	@Override
	public View inflate(int position, View view, ViewGroup parent) {
		TextView tvTitle;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.sort_name_row, parent, false);
			tvTitle = (TextView) view.findViewById(R.id.sort_row_title);
			view.setTag(tvTitle);
		} else {
			tvTitle = (TextView) view.getTag();
		}
		tvTitle.setText(getName(position));
		return view;
	}
}
