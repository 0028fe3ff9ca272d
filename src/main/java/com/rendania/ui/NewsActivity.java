/*
 * Shows two paged news lists in one pager: one requested with type "0" and one with type "1", each
 * bound to its own controller, list and page counter. On start the first type "0" page is
 * requested behind a loading dialog. Its first success requests the first type "1" page, so the
 * two initial loads run one after the other. Pull to refresh resets a page counter to 0 and the
 * result replaces the list; load more raises it and the result is appended, and a failed load-more
 * lowers it again. Tapping a row opens NewsDetailActivity with that News as the "News" extra.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.BaseAbsListAdapter;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.engine.http.task.NewsSearchTask;
import com.rendania.entitys.News;
import com.rendania.entitys.SYBViewPagerCotroller;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.view.SYBViewPager;
import com.rendania.view.ViewPagerController;
import com.rendania.view.XListView;
import com.mh.yunfangdao.R;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity {
	private ViewPagerController consult;// 咨询控制器
	private ViewPagerController privilege;// 优惠控制器
	private List<News> newsList;// 咨询列表数据
	private List<News> newsPrivilegeList;// 优惠列表数据
	private Dialog dialog;
	private TextView tv_title_center;
	private TextView tv_title_back;
	/**
	 * Page size sent with every search; kept as a string because it is passed next to the string
	 * page number.
	 */
	private static final String MAXRESULT="20";
	/**
	 * Sent as firstIndex. At 0 the success handler replaces the list; above 0 it appends to it.
	 */
	private int consultPage = 0;// 标识咨询向下拉进行刷新数据
	private int privalegePage = 0;// 标识优惠向下拉进行刷新数据
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_news);
		// 向服务器请求，并绑定控制器
		init();
	}

	/******************************* 初始化控件 ***********************************************/
	private void init() {
		dialog=DialogFactory.creatRequestDialog(this, "请稍等。。。");
		newsList = new ArrayList<News>();
		newsPrivilegeList = new ArrayList<News>();
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText(R.string.news);
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView)findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsActivity.this.finish();
			}
		});
		SYBViewPager viewPager=(SYBViewPager)findViewById(R.id.myiewpager);
		// Each controller gets an adapter built over its own list, so loading one list never
		// touches the other.
		consult = new ViewPagerController(this, "资讯列表", getListAdapter(newsList));
		consult.init();
		privilege = new ViewPagerController(this,"最新优惠",getListAdapter(newsPrivilegeList));
		privilege.init();
		refreshListener();
		//bind the listView
		ArrayList<SYBViewPagerCotroller> views=new ArrayList<SYBViewPagerCotroller>();
		views.add(consult);
		views.add(privilege);
		viewPager.setViews(views, 0);
		dialog.show();
		// Only the type "0" list is requested here; the type "1" list is first requested from this
		// request's success handler, guarded by isFirstIn.
		getNewsList(consult.getAdapter(), newsList, consultPage+"", "0");// 尝试获取网络数据
}

	/*********************************** 监听器 ***********************************************/
	private void refreshListener() {
		consult.getListView().setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				consultPage = 0;
				getNewsList(consult.getAdapter(), newsList, consultPage+"", "0");// 尝试获取网络数据
			}

			@Override
			public void onLoadMore() {
				// Example: after the first page, two load-mores send firstIndex "1" and then "2",
				// each appended to newsList.
				consultPage++;
				getNewsList(consult.getAdapter(), newsList, consultPage+"", "0");// 尝试获取网络数据
			}
		});
		consult.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one above the data indexes: position 0 opens nothing, and
				// position n opens item n-1.
				if (position != 0) {
					Intent intent=new Intent(NewsActivity.this,NewsDetailActivity.class);
					intent.putExtra("News",newsList.get(position-1));
					startActivity(intent);
				}
			}});
		privilege.getListView().setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				privalegePage = 0;
				getNewsPrivilegeList(privilege.getAdapter(), newsPrivilegeList, privalegePage + "", "1");// 尝试获取网络数据
			}
			@Override
			public void onLoadMore() {
				privalegePage++;
				getNewsPrivilegeList(privilege.getAdapter(), newsPrivilegeList, privalegePage + "", "1");// 尝试获取网络数据
			}
		});
		privilege.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position != 0) {
					Intent intent=new Intent(NewsActivity.this,NewsDetailActivity.class);
					intent.putExtra("News",newsPrivilegeList.get(position-1));
					startActivity(intent);
				}
			}});
	}
	@Override
	protected void onDestroy() {
		privilege.release();
		super.onDestroy();
	}

	/********************************** 适配器 ************************************************/
	/**
	 * 获取新闻列表的适配器对象
	 */
	private BaseAbsListAdapter getListAdapter(final List<News> newsItems) {
		return new BaseAbsListAdapter(
				NewsActivity.this, newsItems) {
			@Override
			public View inflate(final int position, View convertView,ViewGroup parent) {
				News news=(News)list.get(position);
				ViewHolder holder;
				if (convertView == null) {
					convertView=LayoutInflater.from(NewsActivity.this).inflate(R.layout.news1_lv_item, null);
					holder=new ViewHolder();
					holder.findView(convertView);
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder)convertView.getTag();
				}
				// Visibility is set on both branches because a recycled view keeps the state of
				// the row it showed before.
				if(StringUtils.isEmpty(news.getSubTitle())){
					holder.title.setVisibility(View.GONE);
				}else{
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(news.getSubTitle());
				}
				holder.time.setText(news.getCreateTime());
				holder.doc.setText(news.getMainTitle());
				String imgURL=news.getNewsIcon();
				// Glide shows the placeholder until the icon loads, and binding the request to the
				// activity ties it to the activity's lifecycle.
				Glide
				.with(NewsActivity.this)
				.load(imgURL)
				.placeholder(R.drawable.umeng_socialize_share_pic)
				.into(holder.img);	
				return convertView;
			}
			
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**************************** 网络获取数据 *******************************************************/
	boolean isFirstIn=true;

	private void getNewsList(final BaseAbsListAdapter adapter,final List<News> newsList,String firstIndex,String type) {
		new NewsSearchTask().searchNews(firstIndex, MAXRESULT, type, "5723648", new HttpBackListener() {
			@Override
			public void onSuccess(String result) {
				// Both indicators are stopped whichever one, refresh or load more, started this
				// request.
				consult.getListView().stopLoadMore();
				consult.getListView().stopRefresh();
				if(dialog.isShowing())
					dialog.dismiss();
				parseList(result);
			}
			private void parseList(String result) {
				Log.d("最新咨询","服务器返回内容："+result);
				// Clearing only on page 0 is what makes refresh replace the rows and load more
				// append to them.
				if(consultPage==0)
				newsList.clear();
				newsList.addAll(BaseResponseHandler.parseList(result,new TypeToken<List<News>>(){}));
				adapter.notifyDataSetChanged();
				if(isFirstIn)
				{
					getNewsPrivilegeList(privilege.getAdapter(), newsPrivilegeList, privalegePage + "", "1");// 尝试获取网络数据
					isFirstIn=!isFirstIn;
				}
			}
			@Override
			public void onFail(int statusCode, String data) {
				ErrorHintUtil.hintEnter(37,NewsActivity.this,statusCode,data);
				consult.getListView().stopLoadMore();
				consult.getListView().stopRefresh();
				if(dialog.isShowing())
					dialog.dismiss();
				// 加载更多失败时页码退回，下次仍加载这一页
				if(consultPage>0)
					consultPage--;
			}
		});
	}
	
	private void getNewsPrivilegeList(final BaseAbsListAdapter adapter,final List<News> newsPrivilegeList,String firstIndex,String type) {
		new NewsSearchTask().searchNews(firstIndex, MAXRESULT, type, "5723648", new HttpBackListener() {
			@Override
			public void onSuccess(String result) {
				privilege.getListView().stopLoadMore();
				privilege.getListView().stopRefresh();
				if(dialog.isShowing())
					dialog.dismiss();
				// An empty body leaves the current rows in place; the type "0" handler has no such
				// check.
				if(!StringUtils.isEmpty(result))
				{
					parseList(result);
				}
			}					
			private void parseList(String result) {
				if(privalegePage==0)
				newsPrivilegeList.clear();
				newsPrivilegeList.addAll(BaseResponseHandler.parseList(result,new TypeToken<List<News>>(){}));
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onFail(int statusCode, String data) {
				ErrorHintUtil.hintEnter(38,NewsActivity.this,statusCode,data);
				privilege.getListView().stopLoadMore();
				privilege.getListView().stopRefresh();
				// Same page rollback as the type "0" list: a failed load-more is retried at the
				// same page next time.
				if(privalegePage>0)
					privalegePage--;
			}
		});
	}
	/**
	 * Shared by the rows of both lists, since both adapters inflate the same item layout.
	 */
	private class ViewHolder{
		TextView title;
		TextView time;
		TextView doc;
		ImageView img;
		public void findView(View convertView) {
			title=(TextView)convertView.findViewById(R.id.tv_news_item_title);
			time=(TextView)convertView.findViewById(R.id.tv_news_item_time);
			img=(ImageView)convertView.findViewById(R.id.iv_news_item_thumb);
			doc=(TextView)convertView.findViewById(R.id.tv_news_item_desc);
		}
	}
}
