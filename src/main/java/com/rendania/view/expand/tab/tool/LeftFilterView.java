package com.rendania.view.expand.tab.tool;

import android.content.Context;

import java.util.List;

/**
 * 报警类型筛选：列出类型名称，点选后回调该项的名称与位置。
 * The list given is kept, so rows added to it later show the next time the view opens.
 */
public class LeftFilterView extends FilterListView {

	public LeftFilterView(Context context, List<String> items) {
		super(context, items);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		setListener(onSelectListener);
	}

	public interface OnSelectListener extends Listener {
		/**
		 * @param value 选中的值（该项文字）
		 * @param showText 标签上显示的文字
		 * @param position 选中项的位置
		 */
		void getValue(String value, String showText, int position);
	}
}
