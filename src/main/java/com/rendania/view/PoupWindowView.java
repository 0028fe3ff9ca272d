package com.rendania.view;

import android.widget.PopupWindow;

/**
 * A PopupWindow of a given size; the caller sets its content, background and focus.
 */
public class PoupWindowView extends PopupWindow {

	public PoupWindowView(int width, int height) {
		super(width, height);
	}
}
