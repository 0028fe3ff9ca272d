package com.rendania.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter whose rows come from one layout ({@link #getItemViewId()}). Each row view gets its
 * holder once ({@link #createViewHolder}), kept in the view's tag, and is then filled by
 * {@link #fillView}. Subclasses keep their own data and give its size in getCount.
 */
public abstract class ListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public ListAdapter(Activity activity) {
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * The data stays in the subclass, so there is no item object here; fillView gets null.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View root = convertView;
		if (root == null) {
			root = inflater.inflate(getItemViewId(), parent, false);
			holder = createViewHolder(root);
			root.setTag(holder);
		} else {
			holder = (ViewHolder) root.getTag();
		}
		fillView(root, getItem(position), holder, position);
		return root;
	}

	/** The row layout. */
	protected abstract int getItemViewId();

	/** Finds the row's views once, when the row view is made. */
	protected abstract ViewHolder createViewHolder(View root);

	/** Shows position's data in a (possibly recycled) row. */
	protected abstract void fillView(View root, Object item, ViewHolder holder, int position);

	/**
	 * Base for the per-row view holders of subclasses.
	 */
	public static class ViewHolder {
	}
}
