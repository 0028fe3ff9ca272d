package com.rendania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list its caller owns. The very list instance given is kept, so a caller
 * that clears or fills it in place and then calls notifyDataSetChanged sees the new rows.
 * Subclasses build each row in {@link #inflate}.
 */
public abstract class BaseAbsListAdapter extends BaseAdapter {

	@SuppressWarnings("rawtypes")
	protected List list;
	protected Context context;
	protected LayoutInflater layoutInflater;

	public BaseAbsListAdapter(Context context, List<?> list) {
		this.context = context;
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return inflate(position, convertView, parent);
	}

	/**
	 * Builds or refills the row view for position.
	 */
	public abstract View inflate(int position, View convertView, ViewGroup parent);
}
