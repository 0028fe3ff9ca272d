/*
 * Supplies the sort choices; RightFilterView reports each choice's position as its value.
 */
package com.rendania.view.expand.tab.tool;

import java.util.ArrayList;

/**
 * 筛选条件的数据。
 */
public class FilterDataSource {

	/**
	 * 排序方式；其序号即查询时的 sort 值，0 为默认排序。
	 */
	public static ArrayList<String> createSortFilterItems() {
		ArrayList<String> items = new ArrayList<String>();
		items.add("默认排序");
		items.add("时间倒序");
		items.add("时间正序");
		return items;
	}
}
