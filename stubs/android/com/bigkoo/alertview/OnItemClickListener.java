package com.bigkoo.alertview;

/**
 * Stand-in for the AlertView library's click listener (the library is not served): told which
 * button was pressed, with the AlertView as the item.
 */
public interface OnItemClickListener {

	void onItemClick(Object o, int position);
}
