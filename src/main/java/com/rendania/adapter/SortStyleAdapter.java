/*
 * Shows car series names, one per row, from a list of CarStyleInfo; SortNameAdapter builds each
 * row and asks getName for its text.
 */
package com.rendania.adapter;

import android.content.Context;

import com.rendania.vo.CarStyleInfo;

import java.util.List;

/**
 * 车系列表，每行显示车系名称。
 */
public class SortStyleAdapter extends SortNameAdapter {

	public SortStyleAdapter(Context mContext, List<CarStyleInfo> list) {
		super(mContext, list);
	}

	@Override
	protected String getName(int position) {
		return ((CarStyleInfo) list.get(position)).getCar_system_name();
	}
}
