/*
 * Fetches a flat list of installation-drawing records, groups them into a brand → style → model
 * tree, and lets the user drill down through three lists to a swipeable pager of large images.
 * getInstallPicList fills the nested options lists, which all share the same brand and style
 * indices. onItemClick hides the current level, fills the next one from those lists, and stores
 * the chosen indices in brand and style. The last click builds a pager from the chosen record's
 * pictures. onBackEvent undoes one step, based on which view is currently visible.
 */
package com.rendania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.InstallationAdapter;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.engine.http.task.FactorySettingTask;
import com.rendania.entitys.InstallPicBean;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.rendania.util.WrappingTarget;
import com.mh.yunfangdao.R;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;
import com.shizhefei.view.viewpager.RecyclingPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstallationDrawingActivity extends Activity implements AdapterView.OnItemClickListener {

    private TextView tv_title_back,tv_title_center;

    private InstallationAdapter mBrandAdapter,mStyleAdapter,mModelAdapter;
    private ListView mBrandLv,mStyleLv,mModelLv;

    private ViewPager mPicVp;

    /**
     * Distinct brand labels, each with "品牌" appended, kept in the order they first appear in the
     * response.
     */
    ArrayList<String> options1 = new ArrayList();
    /**
     * One list of distinct style labels (with "系列" appended) for each brand, at the same index as
     * that brand in options1.
     */
    ArrayList<ArrayList<String>> options2 = new ArrayList<>();
    ArrayList<String> options2ShowList = new ArrayList();
    /**
     * Model names indexed as [brand][style][model]; options3Bean holds the matching records at the
     * same three indices, so a model position also picks its record.
     */
    ArrayList<ArrayList<ArrayList<String>>> options3 = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<InstallPicBean>>> options3Bean = new ArrayList<>();
    /**
     * Together with options2ShowList, this is refilled with clear/addAll rather than reassigned,
     * keeping the list object that was passed to its adapter.
     */
    ArrayList<String> options3ShowList = new ArrayList();
    List<String> picList = new ArrayList<>();

    RecyclingPagerAdapter mPicAdapter;

    /**
     * Indices chosen at the brand and style levels; the later levels read options3 and
     * options3Bean with them.
     */
    private int brand=0,style=0;

    private Dialog mDialog;
    /**
     * 选择安装图纸
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installation_drawing);
        initView();
    }

    protected void initView() {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText("安装图纸");
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackEvent();
            }
        });
        // The request starts before the adapters are built; the brand adapter below is given
        // options1, which the success callback fills before it notifies mBrandAdapter.
        getInstallPicList();
        mBrandLv = (ListView) findViewById(R.id.lv_install_brand);
        mBrandLv.setVisibility(View.VISIBLE);
        mBrandAdapter = new InstallationAdapter(this,options1);
        mBrandLv.setAdapter(mBrandAdapter);
        mBrandLv.setOnItemClickListener(this);

        mStyleLv = (ListView) findViewById(R.id.lv_install_style);
        mStyleAdapter = new InstallationAdapter(this,options2ShowList);
        mStyleLv.setAdapter(mStyleAdapter);
        mStyleLv.setOnItemClickListener(this);

        mModelLv = (ListView) findViewById(R.id.lv_install_model);
        mModelAdapter = new InstallationAdapter(this,options3ShowList);
        mModelLv.setAdapter(mModelAdapter);
        mModelLv.setOnItemClickListener(this);

        mPicVp = (ViewPager) findViewById(R.id.vp_install_pic);
    }

    private void getInstallPicList() {
        showLoadingDialog();
        new FactorySettingTask().getInstallPicList(new HttpBackListener() {
            @Override
            public void onSuccess(String data) {
                hideLoadingDialog();
                final List<InstallPicBean> installPicBeanList = BaseResponseHandler.parseList(data, new TypeToken<List<InstallPicBean>>(){});
                // Collects distinct brand labels; contains() keeps duplicates out, so two records
                // with the same brand yield one entry.
                for (InstallPicBean bean : installPicBeanList) {
                    if (!options1.contains(bean.getBrand()+"品牌")) {
                        options1.add(bean.getBrand()+"品牌");
                    }
                }
                // For records (A,X,m1), (A,Y,m2), (B,X,m3): options1 is [A品牌, B品牌] and options2 is
                // [[X系列, Y系列], [X系列]]. Styles are deduplicated per brand only, so X系列 appears
                // under both brands.
                for (int i = 0; i < options1.size(); i++) {
                    ArrayList<String> options2Items = new ArrayList<>();
                    for (InstallPicBean bean : installPicBeanList) {
                        if (StringUtils.isEquals(bean.getBrand()+"品牌",options1.get(i))&&
                                !options2Items.contains(bean.getStyle()+"系列")) {
                            options2Items.add(bean.getStyle()+"系列");
                        }
                    }
                    options2.add(options2Items);
                }

                // Continuing the example, options3 becomes [[[m1],[m2]],[[m3]]]. Models are not
                // deduplicated: every matching record adds its model and itself, so the name list
                // and the bean list stay the same length.
                for (int i=0;i < options1.size();i++) {//遍历第一级
                    ArrayList<ArrayList<String>> options3Items = new ArrayList<>();
                    ArrayList<ArrayList<InstallPicBean>> options3Beans = new ArrayList<>();
                    for (int j = 0; j < options2.get(i).size(); j++) {//遍历第二级
                        ArrayList<String> options2Items = new ArrayList<>();
                        ArrayList<InstallPicBean> options2Beans = new ArrayList<>();
                        for (InstallPicBean bean : installPicBeanList) {
                            if (StringUtils.isEquals(bean.getBrand()+"品牌",options1.get(i)) && StringUtils.isEquals(bean.getStyle()+"系列",options2.get(i).get(j))) {
                                options2Items.add(bean.getModel());
                                options2Beans.add(bean);
                            }
                        }
                        options3Items.add(options2Items);
                        options3Beans.add(options2Beans);
                    }
                    options3.add(options3Items);
                    options3Bean.add(options3Beans);
                }
                // Only the brand list is refreshed here; the style and model lists are filled on
                // click.
                mBrandAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String error) {
                // On failure the dialog closes and the lists stay empty, so the brand list shows
                // nothing.
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // All three lists share this listener, so the clicked list's view id selects the level.
        switch (parent.getId()) {
            case R.id.lv_install_brand:
                mBrandLv.setVisibility(View.GONE);
                mStyleLv.setVisibility(View.VISIBLE);
                options2ShowList.clear();
                // A brand position is a valid index into options2 because both lists were built
                // with the same brand index.
                options2ShowList.addAll(options2.get(position));
                brand = position;
                mStyleAdapter.notifyDataSetChanged();
                break;
            case R.id.lv_install_style:
                mStyleLv.setVisibility(View.GONE);
                mModelLv.setVisibility(View.VISIBLE);
                options3ShowList.clear();
                // Uses the brand saved at the previous level, because position here is a style
                // index within that brand.
                options3ShowList.addAll(options3.get(brand).get(position));
                style = position;
                mModelAdapter.notifyDataSetChanged();
                break;
            case R.id.lv_install_model:
                mModelLv.setVisibility(View.GONE);
                mPicVp.setVisibility(View.VISIBLE);
                // The chosen record supplies the list of picture sources that the pager shows, one
                // per page.
                picList = options3Bean.get(brand).get(style).get(position).getString();
                // A new adapter is created on every model click, so each time the pager shows only
                // the newly chosen record's pictures.
                mPicAdapter = new RecyclingPagerAdapter() {
                    @Override
                    public View getView(int position, View convertView, ViewGroup container) {
                        final LargeImageView largeImageView;
                        // Reuses the recycled page view when there is one, cancelling the download
                        // it still waits for (its target is kept in its tag), and inflates a new
                        // one only otherwise.
                        if (convertView == null) {
                            largeImageView = (LargeImageView) getLayoutInflater().inflate(R.layout.item_installation_pic, container, false);
                        } else {
                            largeImageView = (LargeImageView) convertView;
                            Glide.clear((Target<?>) largeImageView.getTag());
                        }
                        // downloadOnly fetches the image as a file rather than a decoded bitmap.
                        // LargeImageView then decodes from that file through
                        // FileBitmapDecoderFactory, so large drawings are not loaded whole at
                        // screen size.
                        largeImageView.setTag(Glide.with(InstallationDrawingActivity.this)
                            .load(picList.get(position))
                            .downloadOnly(new WrappingTarget<File>(null) {
                                @Override
                                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                    super.onResourceReady(resource, glideAnimation);
                                    largeImageView.setImage(new FileBitmapDecoderFactory(resource));
                                }

                                @Override
                                public void getSize(SizeReadyCallback cb) {
                                    // In Glide 3, Integer.MIN_VALUE for both sizes is
                                    // Target.SIZE_ORIGINAL, so the download is requested at the
                                    // image's original size instead of waiting for a view
                                    // measurement.
                                    cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
                                }
                            }));
                        return largeImageView;
                    }

                    @Override
                    public int getCount() {
                        // Reads picList when called, so the count follows the record chosen in the
                        // last model click.
                        return picList.size();
                    }
                };
                mPicVp.setAdapter(mPicAdapter);
                break;
        }
    }

    /**
     * The dialog is created on first use and reused afterwards.
     */
    public void showLoadingDialog() {
        if (mDialog == null) {
            mDialog = DialogFactory.creatRequestDialog(this, "");
        }
        mDialog.show();
    }

    /**
     * Relies on showLoadingDialog having created mDialog first; getInstallPicList calls them in
     * that order.
     */
    public void hideLoadingDialog(){
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the title back button. Returning true
        // consumes the key, so the activity finishes only when onBackEvent calls finish().
        if(keyCode == KeyEvent.KEYCODE_BACK){
            onBackEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackEvent() {
        // Visibility is checked from the top level down. The final else branch covers the pager,
        // e.g. back from the pictures shows the model list again, and a second back shows the
        // style list.
        if (mBrandLv.getVisibility() == View.VISIBLE) {
            finish();
        } else if(mStyleLv.getVisibility() == View.VISIBLE){
            mStyleLv.setVisibility(View.GONE);
            mBrandLv.setVisibility(View.VISIBLE);
        } else if(mModelLv.getVisibility() == View.VISIBLE){
            mModelLv.setVisibility(View.GONE);
            mStyleLv.setVisibility(View.VISIBLE);
        } else {
            mPicVp.setVisibility(View.GONE);
            mModelLv.setVisibility(View.VISIBLE);
        }
    }
}
