/*
 * Lists PayServiceBean packages by name and price and highlights one chosen row. A flag vector
 * parallel to the item list records the choice. changeState updates the flags and redraws the
 * list, and fillView colours each row from its flag.
 */
package com.rendania.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rendania.entitys.PayServiceBean;
import com.mh.yunfangdao.R;

import java.util.List;
import java.util.Vector;

public class MyAdapter extends ListAdapter {
	private Activity activity;
	private List<PayServiceBean> demodels;
	/**
	 * One selection flag per item index, filled only in the constructor, so it matches the list
	 * size at construction; after any changeState call exactly one flag is true.
	 */
	private Vector<Boolean> vector;
	/**
	 * Index last passed to changeState, or -1 before the first call; it is the only index that can
	 * hold a true flag.
	 */
	private int lastPosition;

	public MyAdapter(Activity activity, List<PayServiceBean> demodels) {
		super(activity);
		lastPosition = -1;
		this.activity = activity;
		this.demodels = demodels;
		vector = new Vector<Boolean>();
		for (int i = 0; i < demodels.size(); i++)
			vector.add(false);

	}

	@Override
	public int getCount() {
		return demodels.size();
	}

	@Override
	protected com.rendania.adapter.ListAdapter.ViewHolder createViewHolder(
			View root) {
		demodelHolder hold = new demodelHolder();
		hold.tv_meal_name = (TextView) root.findViewById(R.id.tv_meal_name);
		hold.tv_meal_price = (TextView) root.findViewById(R.id.tv_meal_price);
		return hold;
	}

	@Override
	protected void fillView(View root, Object item,ViewHolder holder, int position) {
		demodelHolder hold = (demodelHolder) holder;
		// Text is set only for a non-empty pack name; an empty one leaves the row blank.
		if (!"".equals(demodels.get(position).getPackName())) {
			hold.tv_meal_name.setText(demodels.get(position).getPackName());
			// The price follows a fixed prefix character and is drawn with fake bold, which
			// applies only to rows with a pack name.
			hold.tv_meal_price.setText("\uffe5" + demodels.get(position).getPrice());
			hold.tv_meal_price.getPaint().setFakeBoldText(true);
		} else {
			hold.tv_meal_name.setText("");
			hold.tv_meal_price.setText("");
		}

		// Both colours are set on every bind, so a row shown earlier as selected loses the blue
		// once its flag is false.
		if (vector.elementAt(position).booleanValue()) {
			hold.tv_meal_name.setTextColor(activity.getResources().getColor(
					R.color.blue_text));
			hold.tv_meal_price.setTextColor(activity.getResources().getColor(
					R.color.blue_text));
		} else {
			hold.tv_meal_name.setTextColor(activity.getResources().getColor(
					R.color.tjj_text_color));
			hold.tv_meal_price.setTextColor(activity.getResources().getColor(
					R.color.tjj_text_color));
		}
	}

	@Override
	protected int getItemViewId() {
		return R.layout.item;
	}

	/**
	 * Clears the previous choice, then toggles the given row, so the row always ends selected:
	 * calling with 2 then 2 clears and re-toggles index 2, leaving it true, and calling with 2
	 * then 5 leaves only 5 true.
	 */
	public void changeState(int position) {
		if (lastPosition != -1)
			vector.setElementAt(false, lastPosition);
		vector.setElementAt(!vector.elementAt(position), position);
		lastPosition = position;
		notifyDataSetChanged();
	}

	private class demodelHolder extends ViewHolder {
		private TextView tv_meal_name;
		private TextView tv_meal_price;
	}

}
