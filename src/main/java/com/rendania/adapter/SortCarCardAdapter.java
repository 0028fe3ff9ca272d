/*
 * Shows car brands as rows of icon and name, grouped by the sort letter each CarCardInfo carries.
 * inflate builds a row once through the private ViewHolder kept in the view's tag, refills it on
 * reuse, shows the letter header only where the letter differs from the row above, and loads the
 * icon with Glide. getPositionForSection walks the same list to find where a letter's group
 * begins.
 */
package com.rendania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendania.vo.CarCardInfo;
import com.mh.yunfangdao.R;

import java.util.List;

/**
 * 汽车品牌列表（按拼音首字母分组）。
 * The rows must come sorted by letter (PinyinComparator); the first row of each letter shows the
 * letter as a group header. {@link #updateListView} swaps in a filtered list.
 */
public class SortCarCardAdapter extends BaseAbsListAdapter {

	public SortCarCardAdapter(Context mContext, List<CarCardInfo> list) {
		super(mContext, list);
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<CarCardInfo> list) {
		// From here on the adapter reads this new list instance, so later in-place changes to the
		// old list no longer show.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View inflate(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		final CarCardInfo mContent = (CarCardInfo) list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.sort_car_card_row, parent, false);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.sort_row_letter);
			viewHolder.ivIcon = (ImageView) view.findViewById(R.id.sort_row_icon);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.sort_row_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 该分类首字母第一次出现的位置显示分组字母
		String letter = getLetter(position);
		// For letters A, A, B, rows 0 and 2 show the header and row 1 hides it; testing position 0
		// first keeps getLetter from reading index -1.
		if (position == 0 || !letter.equals(getLetter(position - 1))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(letter);
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.tvTitle.setText(mContent.getCar_card_name());
		Glide.with(context).load(mContent.getCar_card_icon_url()).into(viewHolder.ivIcon);
		return view;
	}

	private String getLetter(int position) {
		return ((CarCardInfo) list.get(position)).getSortLetters();
	}

	/**
	 * 根据分类的首字母的Char值获取其第一次出现该首字母的位置，没有时返回-1
	 */
	public int getPositionForSection(int section) {
		// The scan runs from the top, so on a sorted list the first hit is the group start:
		// letters A, A, B and section 'B' give 2.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = getLetter(i).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	private static class ViewHolder {
		TextView tvLetter;
		ImageView ivIcon;
		TextView tvTitle;
	}
}
