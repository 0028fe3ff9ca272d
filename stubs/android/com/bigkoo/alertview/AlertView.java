package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the AlertView library's dialog (the library is not served), written from its one
 * caller: a title, a message, and buttons. The buttons are the destructive ones, then the others,
 * then the cancel one when given; a press closes the dialog and tells the listener the button's
 * place among the destructive and other ones (0, 1, ...), or -1 for cancel. Only the Alert style
 * is used; it is drawn as an Android AlertDialog.
 */
public class AlertView {
	private static final int CANCEL_POSITION = -1;

	public enum Style {
		Alert
	}

	private final Context context;
	private final String title;
	private final String msg;
	private final String cancel;
	private final String[] destructive;
	private final String[] others;
	private final OnItemClickListener listener;
	private AlertDialog dialog;

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, OnItemClickListener listener) {
		this.title = title;
		this.msg = msg;
		this.cancel = cancel;
		this.destructive = destructive == null ? new String[0] : destructive;
		this.others = others == null ? new String[0] : others;
		this.context = context;
		this.listener = listener;
	}

	public void show() {
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.VERTICAL);
		int position = 0;
		for (String text : destructive) {
			buttons.addView(button(text, position++));
		}
		for (String text : others) {
			buttons.addView(button(text, position++));
		}
		if (cancel != null) {
			buttons.addView(button(cancel, CANCEL_POSITION));
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		if (msg != null) {
			builder.setMessage(msg);
		}
		dialog = builder.setView(buttons).create();
		dialog.show();
	}

	private void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private Button button(String text, final int position) {
		Button b = new Button(context);
		b.setText(text);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onItemClick(AlertView.this, position);
				}
			}
		});
		return b;
	}
}
