/*
 * Shows each list element's toString() text in the single TextView of an item_installation row,
 * using the list and layoutInflater inherited from BaseAbsListAdapter.
 */
package com.rendania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mh.yunfangdao.R;

import java.util.List;

public class InstallationAdapter extends BaseAbsListAdapter {

    public InstallationAdapter(Context context, List<?> list) {
        super(context, list);
    }

    @Override
    public View inflate(int position, View view, ViewGroup parent) {
        MyHolder holder = null;
        // A recycled row already carries its MyHolder in its tag, so only a new row is inflated
        // and looked up; the tag set here must be a MyHolder or the cast below fails.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_installation,
                    null);
            holder = new MyHolder();
            holder.mPlaceholderTv = (TextView) view.findViewById(R.id.tv_placeholder);
            view.setTag(holder);
        } else {
            holder = (MyHolder) view.getTag();
        }
        holder.mPlaceholderTv.setText(list.get(position).toString());
        return view;
    }

    private class MyHolder {
        TextView mPlaceholderTv;
    }

}
