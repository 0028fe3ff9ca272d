package com.rendania.view.expand.tab.tool;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * The body shared by the filter views: a list of choices over the caller's own list (the same
 * instance, read again each time the view is shown), the chosen one highlighted. A tap chooses
 * a row and tells the listener its value ({@link #valueOf}), its text and its position.
 */
abstract class FilterListView extends LinearLayout {

	private static final int COLOR_SELECTED = Color.parseColor("#3399FF");
	private static final int COLOR_NORMAL = Color.parseColor("#333333");

	private final List<String> items;
	private final ChoiceAdapter adapter;
	private int selectedPosition = 0;
	private Listener mOnSelectListener;

	FilterListView(Context context, List<String> items) {
		super(context);
		this.items = items;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		ListView listView = new ListView(context);
		listView.setCacheColorHint(Color.TRANSPARENT);
		adapter = new ChoiceAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				adapter.notifyDataSetChanged();
				onSelected(position, items.get(position));
			}
		});
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The caller's list may have changed while hidden: show its current content. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		adapter.notifyDataSetChanged();
	}

	void setListener(Listener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/** The value a chosen row reports: its text. */
	String valueOf(int position, String text) {
		return text;
	}

	/** A row was chosen. */
	private void onSelected(int position, String text) {
		mOnSelectListener.getValue(valueOf(position, text), text, position);
	}

	/** The base of the views' OnSelectListener. */
	interface Listener {
		void getValue(String value, String showText, int position);
	}

	private class ChoiceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(getContext());
				int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
						getResources().getDisplayMetrics());
				tv.setPadding(pad + pad / 2, pad, pad, pad);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
			tv.setText(items.get(position));
			boolean selected = position == selectedPosition;
			tv.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			tv.setBackgroundColor(selected ? Color.parseColor("#F0F0F0") : Color.WHITE);
			return tv;
		}
	}
}
