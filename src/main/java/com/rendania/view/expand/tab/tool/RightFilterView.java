package com.rendania.view.expand.tab.tool;

import android.content.Context;

import java.util.List;

/**
 * 排序筛选：列出排序方式，点选后回调其序号（作为值）、名称与位置。
 */
public class RightFilterView extends FilterListView {

	public RightFilterView(Context context, List<String> items) {
		super(context, items);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		setListener(onSelectListener);
	}

	/** The value is the sort's number. */
	@Override
	String valueOf(int position, String text) {
		return String.valueOf(position);
	}

	public interface OnSelectListener extends Listener {
		/**
		 * @param value 排序方式的序号
		 * @param showText 标签上显示的文字
		 * @param position 选中项的位置
		 */
		void getValue(String value, String showText, int position);
	}
}
