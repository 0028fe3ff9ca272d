/*
 * Runs the personal center: shows the user's phone and avatar, routes row taps to other screens,
 * replaces the avatar and logs out. The avatar change is a chain of activity results: camera or
 * gallery, then the system crop, whose returned bitmap is uploaded with a server-issued token. The
 * new key is then saved on the server, and only after that are the in-memory user and the image
 * view updated. Logout asks whether other phones may log in, sends the choice, clears the stored
 * account and relaunches the app. AppContext.mUser is the user state read and written throughout.
 */
package com.rendania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendania.app.AppContext;
import com.rendania.app.AppManager;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.LoginTask;
import com.rendania.engine.http.task.UpLoadPictureTask;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.ExampleUtil;
import com.rendania.util.HintDialogUtils;
import com.rendania.util.SheredPreferencesUtils;
import com.rendania.util.StartOtherAPP;
import com.rendania.util.Toasttool;
import com.rendania.util.UploadManagerUtil;
import com.mh.yunfangdao.R;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    private View ll_change_password;
    private View ll_version_info;
    private View ll_sign_out;
    private View ll_technology_support;
    //打开相机的请求码
    private static final int PHOTO_REQUEST_CAMERA = 1;
    //打开本地相册的请求码
    private static final int PHOTO_REQUEST_GALLERY = 2;
    //裁剪图片的请求码
    private static final int PHOTO_REQUEST_CUT = 3;
    //拍照存储的文件名
    private static final String PHOTO_FILE_NAME = "temp_photo.png";
    //弹出框管理者
    private PopupWindow pop = null;
    //调用照相机返回图片文件
    private File tempFile;
    /**
     * Cropped avatar set in onActivityResult and read later by upload and its nested callbacks, so
     * those callbacks use whatever bitmap this field holds when they run.
     */
    private Bitmap bitmap;
    /**
     * Inner layout of the photo popup: it is animated in when the popup opens and its animation is
     * cleared when the popup closes.
     */
    private LinearLayout ll_popup;
    //个人中心界面的布局
    private View contentView;
    private TextView tv_title_back;
    private TextView tv_title_center;
    private TextView tv_person_phone;
    private LinearLayout ll_picture;
    private ImageView iv_picture;
    private View ll_pay_history;
    /**
     * Single reusable progress dialog for logout, built once in initDialog; requestLogout sets its
     * text again before each show.
     */
    private Dialog mDialog=null;
    /**
     * Recreated on each upload by showUpLoadDialog; every callback path of upload dismisses it
     * after a null check.
     */
    private Dialog upLoadDialog = null;
    /**
     * Key of the newly uploaded image as returned by the storage service. Constants.IMG_URL is put
     * in front of it both when saving it on the server and when storing it on the user.
     */
    private String headUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //界面
        contentView =  getLayoutInflater().inflate(R.layout.activity_personal_center,null);
        // The inflated root is kept in contentView because the popup needs a parent view to anchor
        // to in showAtLocation.
        setContentView(contentView);
        initView();
    }

    /**
     * Binds the title bar and every clickable row to this activity as the single click listener.
     * The phone number comes from AppContext.mUser, which must already be set when this screen
     * opens.
     */
    private void initView() {
        tv_title_center=(TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText("个人中心");
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_back=(TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(this);
        tv_person_phone=findView(R.id.tv_person_phone);
        tv_person_phone.setText(AppContext.mUser.getMobile());
        ll_picture = findView(R.id.ll_picture);
        ll_picture.setOnClickListener(this);
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        ll_pay_history = findView(R.id.ll_pay_history);
        ll_pay_history.setOnClickListener(this);
        ll_change_password = findView(R.id.ll_change_password);
        ll_change_password.setOnClickListener(this);
        ll_version_info = findView(R.id.ll_version_info);
        ll_version_info.setOnClickListener(this);
        ll_sign_out = findView(R.id.ll_sign_out);
        ll_sign_out.setOnClickListener(this);
        ll_technology_support = findView(R.id.ll_technology_support);
        ll_technology_support.setOnClickListener(this);
        findView(R.id.ll_news).setOnClickListener(this);
        findView(R.id.ll_about).setOnClickListener(this);
        // The logout dialog and the photo popup are both built here once, before any click can
        // need them.
        initDialog();
        initPop();
        }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the avatar from the user's head URI on every resume, so a changed URI shows when
        // returning to this screen; the logo drawable is shown until the image loads.
        Glide.with(this).load(AppContext.mUser.getHeadUri()).placeholder(R.drawable.tiejiangjun_logo).into(iv_picture);
    }

    /**加载中弹出框*/
    private void initDialog() {
        // Any earlier instance is dismissed first, so at most one logout dialog exists.
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog=null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "注销登录..");
    }

    /**上传图片弹出框*/
    private void showUpLoadDialog() {
        // Dismisses any earlier upload dialog before making a new one, so repeated uploads never
        // stack dialogs.
        if (null != upLoadDialog) {
            upLoadDialog.dismiss();
            upLoadDialog=null;
        }
        upLoadDialog = DialogFactory.creatRequestDialog(this, "上传头像，请稍候");
        upLoadDialog.show();
    }

    /**
     * popupWindow对话框样式初始化
     */
    private void initPop() {
        //初始化PopuwWindow
        pop = new PopupWindow(this);

        //初始化布局
        View view = getLayoutInflater().inflate(R.layout.item_person_picture_select,null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup_select_photo);
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable plus setOutsideTouchable lets a tap outside the popup dismiss it;
        // setFocusable lets it take key events such as back.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        //popup注册事件
        view.findViewById(R.id.parent_popup_select).setOnClickListener(this);
        view.findViewById(R.id.item_select_photo_graph).setOnClickListener(this);
        view.findViewById(R.id.item_select_photo_album).setOnClickListener(this);
        view.findViewById(R.id.item_select_photo_cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Receives clicks both from this screen's rows and from the popup's items, since all of
        // them register this activity as their listener.
        switch (v.getId()) {
            case R.id.tv_title_back://返回上一级
                finish();
                break;
            case R.id.ll_picture://点击头像
                //弹出对话框
                ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
                // Opens the popup at the bottom of the screen, full width, while the inner layout
                // plays its slide-in animation.
                pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.parent_popup_select://取消，关闭
                dissmissPopup();
                break;
            case R.id.item_select_photo_graph://拍照
                startCapture();
                dissmissPopup();
                break;
            case R.id.item_select_photo_album://从相册中选择
                startAlbum();
                dissmissPopup();
                break;
            case R.id.item_select_photo_cancel://取消
                dissmissPopup();
                break;
            case R.id.ll_pay_history:
                startActivity(PayHistoryActivity.class);
                break;
            case R.id.ll_technology_support://技术支持
                startActivity(TroubleshootingActivity.class);
                break;
            case R.id.ll_version_info://版本信息
                startActivity(VersionInfoActivity.class);
                break;
            case R.id.ll_news://资讯与优惠
                startActivity(NewsActivity.class);
                break;
            case R.id.ll_about://关于我们
                startActivity(AboutActivity.class);
                break;
            case R.id.ll_change_password://修改密码
                startActivity(ChangePasswordActivity.class);
                break;
            case R.id.ll_sign_out://退出当前账号
                showDialog();
                break;
        }
    }

    /**
     * 开始拍照
     */
    private void startCapture() {
        // The camera writes the full photo to PHOTO_FILE_NAME in external storage.
        // onActivityResult rebuilds the same path to read it, since the result Intent is not used
        // for the photo.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * 从相册中选择
     */
    private void startAlbum() {
        // ACTION_PICK with an image type returns the chosen image's Uri in the result Intent's
        // data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 裁剪弹出框消失
     */
    private void dissmissPopup() {
        // Clearing the animation after dismissing keeps the slide-in from replaying its last state
        // the next time the popup opens.
        pop.dismiss();
        ll_popup.clearAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code moves the avatar flow one step: camera and gallery results both go to
        // crop, and the crop result starts the upload.
        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:
                // The camera photo is cropped only if external storage is mounted and the user did
                // not cancel. tempFile is remembered so the crop step can delete the photo
                // afterwards.
                if (hasSdcard()) {
                    tempFile = new File(Environment.getExternalStorageDirectory(),
                            PHOTO_FILE_NAME);
                    Uri uri = Uri.fromFile(tempFile);
                    if (resultCode != Activity.RESULT_CANCELED) {
                        crop(uri);
                    }
                } else {
                    Toasttool.showToast(this, "未找到存储卡，无法存储照片！");
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                // A cancelled pick returns no data, so nothing is cropped.
                if (data != null) {
                    Uri uri = data.getData();
                    this.crop(uri);
                }
                break;
            case PHOTO_REQUEST_CUT:
                // The field is cleared first so a failed crop never uploads an earlier bitmap. A
                // cancelled crop gives null data: the exception is caught and, with bitmap still
                // null, nothing is uploaded. Because the bitmap is read before the file delete, an
                // exception from the delete is also caught and the finally block still uploads it.
                bitmap = null;
                try {
                    bitmap = data.getParcelableExtra("data");
                    boolean delete = tempFile.delete(); // 删掉照片
                    System.out.println("delete = " + delete);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 上传bitmap到服务器
                    if (null != bitmap) {
                        upload();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs three steps, each started from the previous callback: fetch an upload token, put the
     * PNG bytes under a new key with that token, then save the new URL on the server. The upload
     * dialog is dismissed on every exit from each step, whether it succeeds or fails.
     */
    public void upload() {
            showUpLoadDialog();
            UpLoadPictureTask upLoadPictureTask = new UpLoadPictureTask();
            upLoadPictureTask.getUpLoadPictureToken(new HttpBackListener() {

                    @Override
                    public void onSuccess(String result) {
                        Log.d("获取上传Token成功", "----");
                        try {

                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                // PNG is lossless, so the quality argument 100 has no effect on
                                // the output.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                                out.close();
                                byte[] data = out.toByteArray();

                                // The key is the user name followed by 17 timestamp digits (year
                                // down to milliseconds) and .png; for user name abc that is abc,
                                // then the 17 digits, then .png. Repeated uploads by one user
                                // therefore get distinct keys unless they fall in the same
                                // millisecond.
                                SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                                String timeStampSuffix = timeStampFormat.format(new Date(
                                        System.currentTimeMillis()));
                                String picName = AppContext.mUser.getUserName() + timeStampSuffix + ".png";

                                UploadManager uploadManager = UploadManagerUtil.newUploadManager();
                                // The body returned by the token request is passed as the upload
                                // token, and the last argument passes no upload options.
                                uploadManager.put(data, picName, result,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info,
                                                                 JSONObject res) {
                                                // res包含hash、key等信息，具体字段取决于上传策略的设置
                                                Log.i("qiniu", key + ",\r\n " + info
                                                        + ",\r\n " + res);
                                                // A failed upload (network error, bad token) has
                                                // no response: nothing is saved.
                                                if (null == res) {
                                                    if (null != upLoadDialog) {
                                                        upLoadDialog.dismiss();
                                                    }
                                                    return;
                                                }
                                                try {
                                                    // The key returned by the storage service becomes
                                                    // the new head path. A response without it throws
                                                    // JSONException, which only dismisses the dialog and
                                                    // logs.
                                                    headUri = res.getString("key");
                                                    UpLoadPictureTask upPictureTask
                                                            = new UpLoadPictureTask();
                                                    // 去掉图片地址前缀（Constants.IMG_URL），只保留旧图片的key
                                                    String oldPictureUri = StringUtils
                                                            .isEmpty(AppContext.mUser.getHeadUri())
                                                            ? "":AppContext.mUser.getHeadUri().substring(Constants.IMG_URL.length());
                                                    // The old key is taken by cutting
                                                    // Constants.IMG_URL's length off the stored head
                                                    // URI, so that URI is expected to begin with the
                                                    // prefix: with prefix P and a stored URI of P
                                                    // followed by k1, the old key is k1. An empty head
                                                    // URI sends an empty string. The new value sent is
                                                    // the prefix plus the new key.
                                                    upPictureTask.saveUpLoadPictureUrl(
                                                            oldPictureUri,
                                                            Constants.IMG_URL + headUri,
                                                            new HttpBackListener() {
                                                                @Override
                                                                public void onSuccess(String result) {
                                                                    if (null != upLoadDialog) {
                                                                        upLoadDialog.dismiss();
                                                                    }
                                                                    Log.d("保存图片成功",result);
                                                                    Log.d("用户信息",AppContext.mUser.toString());
                                                                    // The user's head URI is updated only after the
                                                                    // server accepts the new URL, so onResume loads the
                                                                    // new image from then on. The view is set from the
                                                                    // local bitmap rather than downloading it again.
                                                                    AppContext.mUser.setHeadUri(Constants.IMG_URL+headUri);
                                                                    Log.d("用户信息",AppContext.mUser.toString());
                                                                    iv_picture.setImageBitmap(bitmap);
                                                                }

                                                                @Override
                                                                public void onFail(int errorCode, String errorDes) {
                                                                    if (null != upLoadDialog) {
                                                                        upLoadDialog.dismiss();
                                                                    }
                                                                    ErrorHintUtil.hintEnter(40,PersonalCenterActivity.this,errorCode,errorDes);
                                                                }
                                                            });
                                                } catch (JSONException e) {
                                                    if (null != upLoadDialog) {
                                                        upLoadDialog.dismiss();
                                                    }
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, null);

                        } catch (Exception e) {
                            // Any exception before or during the put dismisses the dialog and is
                            // logged, without a message.
                            if (null != upLoadDialog) {
                                upLoadDialog.dismiss();
                            }
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(int errorCode, String errorDes) {
                        if (null != upLoadDialog) {
                            upLoadDialog.dismiss();
                        }
                        // Token failure is reported with this screen's code 41, distinct from code
                        // 40 used when saving the URL fails.
                        ErrorHintUtil.hintEnter(41,PersonalCenterActivity.this,errorCode,errorDes);

                    }
                });
    }

    /**
     * dialog警告框 ，确认是否退出 。
     */
    private void showDialog() {
       // Both buttons close the hint and log out and differ only in the type sent: "0" for 不允许,
       // which does not allow other phones to log in, and "1" for 允许, which allows them.
       HintDialogUtils.showDialog(this,
               "退出后是否允许其他手机登录","不允许", new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       HintDialogUtils.dissmissDialog();
                       //向服务器发送退出命令
                       requestLogout(0+"");
                   }
               },"允许", new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       HintDialogUtils.dissmissDialog();
                       requestLogout(1+"");
                   }
               });

    }

    /**
     * Sends the chosen type together with the device identifier from ExampleUtil.getImei. The same
     * mDialog covers both outcomes and is dismissed first in each callback.
     */
    public void requestLogout(String type){
        DialogFactory.setTip("注销登录...", mDialog);
        mDialog.show();
        LoginTask loginTask = new LoginTask();
        loginTask.logout(type,ExampleUtil.getImei(this,""), new HttpBackListener() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before the activities are finished, so its window is not
                // left attached to a finished activity. Then the stored account is blanked, all
                // tracked activities are finished, the app is relaunched by its own package name,
                // and AppManager.AppExit is called.
                mDialog.dismiss();
                //2，清除配置的用户信息
                SheredPreferencesUtils util = new SheredPreferencesUtils("UserAccount");
                //设置用户信息
                util.setSharedPreferencesUser("");

                //3,清除集合中的Activity
                AppManager.finishAllActivity();
                //按包名重新启动应用
                StartOtherAPP.doStartApplicationWithPackageName(
                        PersonalCenterActivity.this,
                        PersonalCenterActivity.this.getPackageName());
                //4，完全退出应用程序
                AppManager.AppExit(AppContext.context);
            }

            @Override
            public void onFail(int errorCode, String errorDes) {
                mDialog.dismiss();
                // A 401 opens the login screen and blanks the stored account without finishing the
                // other activities or exiting. Any other error only shows a toast, and the user
                // stays logged in.
                if(401==errorCode){
                    //错误码401
                    startActivity(Login.class);
                    SheredPreferencesUtils util = new SheredPreferencesUtils("UserAccount");
                    //清除用户信息
                    util.setSharedPreferencesUser("");
                }else{
                    Toasttool.showToast(PersonalCenterActivity.this,"登出失败");
                }
            }
        });
    }

    /**
     * 调用系统截图工具
     */
    private void crop(Uri uri) {
        // Asks the system crop activity for a square scaled to 250 by 250 pixels. Because
        // return-data is set, the bitmap comes back inside the result Intent, which is why the
        // PHOTO_REQUEST_CUT branch reads the "data" extra instead of a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 输出是X方向的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);// 输出X方向的像素
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("noFaceDetection", true); //  去除所有头像识别
        intent.putExtra("return-data", true);// true:不返回uri，false：返回uri
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 判读存储卡是否存在
     */
    private boolean hasSdcard() {
        // Only the fully mounted state counts; read-only or removed storage makes the camera
        // branch show a toast instead of cropping.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
