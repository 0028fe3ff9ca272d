/*
 * Shows the help manual as a swipeable series of images whose count and base address come from the
 * shared AppContext.mAppConfigureBean. When that config reports zero help pages, onCreate first
 * fetches the app configuration, stores it back into AppContext and only then builds the pager;
 * otherwise the pager is built at once. initViewPager inflates one page per image and loads each
 * image with Glide, and the PagerAdapter hands those same page views to the ViewPager as they are
 * needed.
 */
package com.rendania.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.engine.http.task.AppConfigureTask;
import com.rendania.entitys.AppConfigureBean;
import com.rendania.net.HttpBackListener;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.Toasttool;
import com.rendania.util.Tools;
import com.mh.yunfangdao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助手册
 */
public class HelperPageActivity extends BaseActivity {

    private TextView tv_title_center;
    private TextView tv_title_back;
    private ViewPager viewPager;
    private List<View> views;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helper_page_activity);
        initTitle();
        // A count of 0 is taken to mean the configuration has not been loaded yet, so it is
        // requested before any page is built.
        if (AppContext.mAppConfigureBean.getHelpWebCount() == 0) {
            getAppConfigure();
        } else {
            initViewPager();
        }
    }


    private void initTitle() {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText("帮助手册");
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * 初始化ViewPager数据
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        views = new ArrayList<View>();
        Log.i("initViewPager", AppContext.mAppConfigureBean.toString());
        // Without a network only a toast is shown; the pages are still built and each image view
        // starts with the placeholder drawable.
        if (!Tools.isNetworkAvailable(this)) {
            Toasttool.showToast(this, "当前无网络连接，无法获取最新的帮助手册");

        }
        // Image names run from 1 to the count inclusive: with a count of 3 and a help base address
        // B, the pages load B/1.png, B/2.png and B/3.png.
        for (int i = 1; i < AppContext.mAppConfigureBean.getHelpWebCount() + 1; i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.helper_viewpager, null);
            ImageView img_pic = (ImageView) item.findViewById(R.id.head_ad);
            Glide.with(this)
                    .load(AppContext.mAppConfigureBean.getHelp() + "/" + i + ".png")
                    .placeholder(R.drawable.umeng_socialize_share_pic)
                    .into(img_pic);
            views.add(item);
        }
        viewPager.setAdapter(setPagerAdapter());
    }


    /**
     * PagerAdapter适配器
     */
    private PagerAdapter setPagerAdapter() {

        return new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view doubles as its own key, returned by instantiateItem, so a page
                // matches only when it is the very same object.
                return view == object;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object obj) {
                // The view stays in the views list, so instantiateItem can add the same view again
                // when the user swipes back to it.
                container.removeView(views.get(position)); //删除页卡
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));//添加页卡
                return views.get(position);
            }
        };
    }

    /**
     * 获取app配置信息
     */
    private void getAppConfigure() {
        new AppConfigureTask().getAppConfigure(new HttpBackListener() {
            @Override
            public void onSuccess(String data) {
                // Replaces the shared config. If the new count is still 0, the pager has no pages.
                // A screen left before the answer came builds no pager: Glide refuses a destroyed one.
                AppContext.mAppConfigureBean = BaseResponseHandler.parseObject(
                        data, AppConfigureBean.class);
                if (!isDestroyed()) {
                    initViewPager();
                }
            }

            @Override
            public void onFail(int statusCode, String data) {
                // Hands the failure to the shared error helper; on this path the pager is never
                // given an adapter, so no help pages appear.
                ErrorHintUtil.hintEnter(33, HelperPageActivity.this, statusCode, data);

            }
        });
    }


}
