/*
 * Shows the full HTML body of one news item. The item passed in the launching Intent supplies only
 * its id, which is sent to the server, and the content field of the returned JSON is rendered in a
 * WebView. onCreate sets up the title bar first. init then finds the WebView before fillData
 * starts the request, so the view exists when the callback writes to it.
 */
package com.rendania.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rendania.app.BaseActivity;
import com.rendania.engine.http.task.NewsSearchTask;
import com.rendania.entitys.News;
import com.rendania.net.HttpBackListener;
import com.rendania.util.ErrorHintUtil;
import com.mh.yunfangdao.R;

public class NewsDetailActivity extends BaseActivity {
    private TextView tv_title_center;
    private TextView tv_title_back;
    ViewGroup head;
    TextView subtitle;
    TextView time;
    TextView content;
    WebView news_detatil_content_show;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_activity);
        setHead();
        init();
    }

    /**
     * Fills in the shared title bar from the layout: it shows the centred title and a back label
     * whose click just finishes this activity.
     */
    private void setHead() {
        tv_title_center=(TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText("资讯详情");
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_back=(TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void init() {
        news_detatil_content_show = (WebView) findViewById(R.id.web_news_detail_content_show);
        fillData();

    }


    private void fillData() {
        // The extra is read under the News class's simple name, so the sender must use that same
        // key. Only this object's id is used; the displayed content comes from the fresh request.
        News news = (News) getIntent().getSerializableExtra(News.class.getSimpleName());
        Log.d("ID:",news.getId());
        requestNewsItemData(news.getId());
    }

    private void requestNewsItemData(String id) {
        Log.d("执行查询", "----");
        NewsSearchTask task = new NewsSearchTask();
        // onSuccess parses the whole response body as a single News object and hands its content
        // to the WebView. onFail passes the error to ErrorHintUtil with this screen's fixed code
        // 39.
        task.searchNewsDetail(id, new HttpBackListener() {
            private News news;
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                news = gson.fromJson(result, News.class);

                //根据需求设置html代码
                String customHtml = news.getNewsContent();
                // Loaded as it is, not as a data URL, so "#", "%" and "?" in the HTML are not read
                // as URL syntax. The charset is given as the encoding.
                news_detatil_content_show.loadDataWithBaseURL(null,customHtml,"text/html","UTF-8",null);
            }

            @Override
            public void onFail(int errorCode, String errorDes) {
                ErrorHintUtil.hintEnter(39, NewsDetailActivity.this, errorCode, errorDes);
            }
        });
    }
}
