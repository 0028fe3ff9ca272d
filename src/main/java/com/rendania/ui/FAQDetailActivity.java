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
        // The charset is given in the MIME type. With a null encoding, the answer is passed as
        // plain HTML, not base64.
        web_faq_answer.loadData(faq.getAnswer(),"text/html; charset=UTF-8", null);
    }
}
