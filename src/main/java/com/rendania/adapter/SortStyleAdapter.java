package com.rendania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendania.vo.CarStyleInfo;
import com.mh.yunfangdao.R;

import java.util.List;

/**
 * 车系列表，每行显示车系名称。
 */
public class SortStyleAdapter extends BaseAdapter {
	private List<CarStyleInfo> list;
	private Context mContext;

	public SortStyleAdapter(Context mContext, List<CarStyleInfo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		TextView tvTitle;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.sort_name_row, parent, false);
			tvTitle = (TextView) view.findViewById(R.id.sort_row_title);
			view.setTag(tvTitle);
		} else {
			tvTitle = (TextView) view.getTag();
		}
		tvTitle.setText(list.get(position).getCar_system_name());
		return view;
	}
}
