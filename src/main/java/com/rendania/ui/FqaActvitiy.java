/*
 * Shows a list of frequently asked questions fetched from FQATask and lets the user search it.
 * initView builds the shared faqlist, hands that same list to the adapter and starts the first
 * request; onSuccess parses the JSON reply with Gson into FAQbean and then clears or extends
 * faqlist before telling the adapter to redraw. Tapping a row whose answer is not empty opens
 * FAQDetailActivity with that item. The search icon toggles the search field and, when the field
 * is closed, reloads from index 0 with the typed text. The waiting dialog must exist before
 * getFQAList runs, since each request shows it.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rendania.adapter.BaseAbsListAdapter;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.FQATask;
import com.rendania.entitys.FAQbean;
import com.rendania.entitys.FaqList;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.mh.yunfangdao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题
 */
public class FqaActvitiy extends BaseActivity implements View.OnClickListener {
	private TextView tv_title_back;
	private TextView tv_title_center;
	private EditText fqa_serch_edit_text;
	private ImageView  faq_serch_iv;// 搜索

	private List<FaqList> faqlist;
	private ListView listview_fqa_list;
	private BaseAbsListAdapter adapter;
	/**
	 * Start offset sent as the first index of a request; a value of 0 makes the reply replace the
	 * list instead of extending it.
	 */
	private int firstIndex = 0;
	private static final String TAG = "FqaActvitiy";

	private Dialog dialog;
	private FAQbean faqBean;
	/**
	 * Page size sent with every request, as the string "10".
	 */
	private int maxResults = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fqa);
		initView();

	}

	private void initView() {
		faq_serch_iv = (ImageView) findViewById(R.id.faq_serch_iv);
		faq_serch_iv.setOnClickListener(this);
		fqa_serch_edit_text = (EditText) findViewById(R.id.fqa_serch_edit_text);
		// Created before the first getFQAList call below, because that call shows this dialog at
		// once.
		dialog = DialogFactory.creatRequestDialog(this, "请稍等。。。");
		faqBean = new FAQbean();

		faqlist = new ArrayList<FaqList>();
		listview_fqa_list = (ListView) findViewById(R.id.listview_fqa_list);
		// The adapter keeps a reference to faqlist itself, so the clear and addAll in onSuccess
		// show up after notifyDataSetChanged without building a new adapter.
		adapter = getListAdapter(faqlist);
		listview_fqa_list.setAdapter(adapter);

		// Initial load: offset "0", size "10", no help id, and the search text, which is empty
		// until the user types.
		getFQAList(firstIndex + "", maxResults+ "", null, fqa_serch_edit_text
				.getText().toString());

		listview_fqa_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Rows with an empty answer stay on this screen; only rows with an answer open the
				// detail page.
				if (!StringUtils
						.isEmpty((faqlist.get(position).getAnswer()))) {

					Intent intent = new Intent(FqaActvitiy.this,
							FAQDetailActivity.class);
					// FaqList must implement Serializable.
					intent.putExtra("faqItem", faqlist.get(position));
					startActivity(intent);

				}

			}

		});

		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText("常见问题");
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fqa_serch_edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus closes the search field and restores the plain search icon, the
				// same state that a second tap on the icon produces.
				if (!hasFocus) {
					fqa_serch_edit_text.setVisibility(View.GONE);
					faq_serch_iv
							.setBackgroundResource(R.drawable.serch_image);
				}
			
			}
		});
	
	}

	/**
	 * 获取常见问题列表
	 */
	private void getFQAList(final String firstIndex, String maxResults,
			String helpId, String queryName) {
		dialog.show();

		try {
			new FQATask().getFAQList(firstIndex, maxResults, helpId,
					new String(queryName.getBytes(), "UTF-8"),
					new HttpBackListener() {

						@Override
						public void onSuccess(String result) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}

							Gson gson = new Gson();
							faqBean = gson.fromJson(result, FAQbean.class);
							Log.d(TAG, faqBean.toString());

							// Compared as a number, so "0" clears the old rows, while a later
							// offset such as "10" would append the new page after them.
							if (Integer.valueOf(firstIndex) == 0) {
								faqlist.clear();
							}
							faqlist.addAll(faqBean.getFaqList());
							adapter.notifyDataSetChanged();

						}

						@Override
						public void onFail(int statusCode, String data) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}

							Log.d(TAG, "statusCode=" + statusCode + ",data="
									+ data);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			// Dismissed here as well so the dialog does not stay up when building the request
			// throws.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

		}

	}

	private BaseAbsListAdapter getListAdapter(final List<FaqList> faqlist) {
		return new BaseAbsListAdapter(FqaActvitiy.this, faqlist) {

			@Override
			public View inflate(int position, View convertView, ViewGroup parent) {

				// Recycled rows reuse the Holder stored in their tag, so findViewById runs only
				// once per inflated row.
				Holder holder = null;
				if (convertView == null) {
					holder = new Holder();
					convertView = LayoutInflater.from(FqaActvitiy.this)
							.inflate(R.layout.faq_xlistview_item, null);
					holder.findView(convertView);

					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				FaqList faqitem = faqlist.get(position);
				holder.issue.setText(faqitem.getProblem());
				holder.answer.setText(faqitem.getBriefing());
				return convertView;
			}

		};
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.faq_serch_iv:
			// A tap while the field is hidden only shows and focuses it; a tap while it is shown
			// hides it and runs the search.
			if(fqa_serch_edit_text.getVisibility()==View.GONE)
			{
				fqa_serch_edit_text.setVisibility(View.VISIBLE);
				fqa_serch_edit_text.requestFocus();
				faq_serch_iv
				.setBackgroundResource(R.drawable.faq_serch_image_sel);
			}else
			{
				fqa_serch_edit_text.setVisibility(View.GONE);
				faq_serch_iv
				.setBackgroundResource(R.drawable.serch_image);
				
				// Resetting to 0 makes the reply replace the current rows with the search results.
				firstIndex=0;
				getFQAList(firstIndex + "", maxResults + "", null,fqa_serch_edit_text.getText().toString());
			}
			
			
			
			break;

		default:
			break;
		}

	}

	class Holder {
		private TextView issue;
		private TextView answer;

		public void findView(View convertView) {
			issue = (TextView) convertView.findViewById(R.id.tv_faq_issue);
			answer = (TextView) convertView.findViewById(R.id.tv_faq_answer);

		}

	}

}
