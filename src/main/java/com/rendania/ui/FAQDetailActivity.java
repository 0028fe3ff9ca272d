package com.rendania.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.rendania.app.BaseActivity;
import com.rendania.entitys.FaqList;
import com.mh.yunfangdao.R;

public class FAQDetailActivity extends BaseActivity {
    private TextView tv_title_center;
    private TextView tv_title_back;
    private WebView web_faq_answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fqa_detail);
        initView();
    }
    private void initView(){
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText("解答详情");
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        web_faq_answer = (WebView) findViewById(R.id.web_faq_answer);
        // The caller must put a FaqList under "faqItem". It is used without a null check.
        FaqList faq= (FaqList) getIntent().getSerializableExtra("faqItem");
        // Loaded as it is, not as a data URL, so "#", "%" and "?" in the HTML are not read as
        // URL syntax. The charset is given as the encoding.
        web_faq_answer.loadDataWithBaseURL(null, faq.getAnswer(),"text/html", "UTF-8", null);
    }
}
