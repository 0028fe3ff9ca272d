package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PickerView library's options picker (the library is not served), written from
 * its caller: up to three linked levels of items, shown as wheels (Android NumberPickers) in a
 * dialog titled as set, with "确定" and "取消". The second level shows the list for the chosen
 * first-level item and the third the list for the chosen second-level item (the lists are always
 * treated as linked). A missing level (null) is not shown and is reported as 0. "确定" tells the
 * listener the chosen places, but not when a shown level has nothing to choose. The initial
 * places are clamped to the lists; after a choice the picker opens on it next time.
 */
public class OptionsPickerView<T> {
	private final Context context;
	private ArrayList<T> items1;
	private ArrayList<ArrayList<T>> items2;
	private ArrayList<ArrayList<ArrayList<T>>> items3;
	private String title;
	private boolean cyclic1, cyclic2, cyclic3;
	private int select1, select2, select3;
	private OnOptionsSelectListener listener;

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	public OptionsPickerView(Context context) {
		this.context = context;
	}

	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
			ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
		items1 = options1Items;
		items2 = options2Items;
		items3 = options3Items;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		this.cyclic1 = cyclic1;
		this.cyclic2 = cyclic2;
		this.cyclic3 = cyclic3;
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		select1 = option1;
		select2 = option2;
		select3 = option3;
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		final NumberPicker wheel1 = wheel();
		final NumberPicker wheel2 = wheel();
		final NumberPicker wheel3 = wheel();
		row.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(wheel3, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		fill(wheel1, items1, select1, cyclic1);
		fill(wheel2, level2(wheel1.getValue()), select2, cyclic2);
		fill(wheel3, level3(wheel1.getValue(), wheel2.getValue()), select3, cyclic3);
		wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fill(wheel2, level2(newVal), wheel2.getValue(), cyclic2);
				fill(wheel3, level3(newVal, wheel2.getValue()), wheel3.getValue(), cyclic3);
			}
		});
		wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fill(wheel3, level3(wheel1.getValue(), newVal), wheel3.getValue(), cyclic3);
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setView(row)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						choose(wheel1, wheel2, wheel3);
					}
				})
				.create()
				.show();
	}

	private void choose(NumberPicker wheel1, NumberPicker wheel2, NumberPicker wheel3) {
		int o1 = wheel1.getValue();
		int o2 = wheel2.getValue();
		int o3 = wheel3.getValue();
		// A shown level with nothing in it gives nothing to report.
		if (size(items1) == 0) {
			return;
		}
		if (items2 != null && size(level2(o1)) == 0) {
			return;
		}
		if (items3 != null && size(level3(o1, o2)) == 0) {
			return;
		}
		select1 = o1;
		select2 = o2;
		select3 = o3;
		if (listener != null) {
			listener.onOptionsSelect(o1, o2, o3);
		}
	}

	private List<T> level2(int o1) {
		if (items2 == null || o1 < 0 || o1 >= items2.size()) {
			return null;
		}
		return items2.get(o1);
	}

	private List<T> level3(int o1, int o2) {
		if (items3 == null || o1 < 0 || o1 >= items3.size()) {
			return null;
		}
		List<ArrayList<T>> lists = items3.get(o1);
		if (lists == null || o2 < 0 || o2 >= lists.size()) {
			return null;
		}
		return lists.get(o2);
	}

	private NumberPicker wheel() {
		NumberPicker wheel = new NumberPicker(context);
		wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		return wheel;
	}

	/** Shows the items on the wheel at the given place (clamped); an empty or missing list hides the wheel and reads 0. */
	private void fill(NumberPicker wheel, List<T> items, int select, boolean cyclic) {
		int n = size(items);
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		if (n == 0) {
			wheel.setMaxValue(0);
			wheel.setValue(0);
			wheel.setVisibility(View.GONE);
			return;
		}
		String[] names = new String[n];
		for (int i = 0; i < n; i++) {
			names[i] = String.valueOf(items.get(i));
		}
		wheel.setMaxValue(n - 1);
		wheel.setDisplayedValues(names);
		wheel.setWrapSelectorWheel(cyclic);
		wheel.setValue(Math.max(0, Math.min(n - 1, select)));
		wheel.setVisibility(View.VISIBLE);
	}

	private static int size(List<?> items) {
		return items == null ? 0 : items.size();
	}
}
