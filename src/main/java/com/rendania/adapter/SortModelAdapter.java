package com.rendania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendania.vo.CarModelInfo;
import com.mh.yunfangdao.R;

import java.util.List;

/**
 * 车型列表，每行显示车型名称。
 */
public class SortModelAdapter extends BaseAdapter {
	private List<CarModelInfo> list;
	private Context mContext;

	public SortModelAdapter(Context mContext, List<CarModelInfo> list) {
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
		tvTitle.setText(list.get(position).getcar_type_name());
		return view;
	}
}
