/*
 * Shows car model names, one per row, from a list of CarModelInfo; SortNameAdapter builds each row
 * and asks getName for its text.
 */
package com.rendania.adapter;

import android.content.Context;

import com.rendania.vo.CarModelInfo;

import java.util.List;

/**
 * 车型列表，每行显示车型名称。
 */
public class SortModelAdapter extends SortNameAdapter {

	public SortModelAdapter(Context mContext, List<CarModelInfo> list) {
		super(mContext, list);
	}

	@Override
	protected String getName(int position) {
		return ((CarModelInfo) list.get(position)).getcar_type_name();
	}
}
