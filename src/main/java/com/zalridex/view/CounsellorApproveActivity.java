/*
 * Runs a form for applying as a property counsellor: name, phone, city, project and company, plus
 * a portrait, an ID card image and an optional visiting card image. On start it shows images
 * cached under the user id in a cache folder. It fills the text fields from the
 * "counsellor_approve" preferences, or, when they are absent, from a server query that can also
 * download images not cached. The three image rows share one popup whose camera and album actions
 * depend on the type field, and onActivityResult routes picker, camera, crop and album results
 * back into the fields, cached files and views. Submitting validates the form and posts a
 * hand-built multipart request on a worker thread. The reply goes to handler on the main thread,
 * which saves the form, shows a dialog and, after a countdown, returns approveResult to the caller
 * and finishes.
 */
package com.zalridex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.bean.ApproveBean;
import com.zalridex.myview.ApproveSubmitDialog;
import com.zalridex.util.BaseUtil;
import com.zalridex.util.DensityUtil;
import com.zalridex.util.FileUtil;
import com.zalridex.util.ImageUtils;
import com.zalridex.util.KeyBoardUtil;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.StringUtil;
import com.zalridex.util.T;
import com.zalridex.util.VerifyUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form screen for the certification request. One onClick serves both the injected rows and the
 * popup items. The activity reports approveResult to its caller through setResult with
 * RESULT_COMPANY_INFO, both in onPause and when the post-submit countdown ends.
 */
public class CounsellorApproveActivity extends BaseActivity implements View.OnClickListener {
    // ResultCode
    public static final int RESULT_APPROVE_CITY = 3011;
    /**
     * Result codes are matched against resultCode in onActivityResult before requestCode is looked
     * at. RESULT_APPROVE_CITY and RESULT_APPROVE_HOUSE carry the city and project picks.
     * RESULT_COMPANY_INFO is both read as an incoming company pick and sent back by this activity.
     */
    public static final int RESULT_APPROVE_HOUSE = 3012;
    public static final int RESULT_APPROVE_CAPTURE = 3013;
    public static final int RESULT_PICK = 4011;
    public static final int RESULT_COMPANY_INFO = 5011;

    // RequestCode
    public static final int REQUEST_APPROVE_CITY = 3001;
    /**
     * Request codes tag the activities started here. onActivityResult consults them only when the
     * returned resultCode is none of the custom codes above and not RESULT_CANCELED, which is how
     * camera, crop and album results arrive.
     */
    public static final int REQUEST_APPROVE_HOUSE = 3002;
    public static final int REQUEST_APPROVE_PROTRAIT = 3003;
    public static final int REQUEST_APPROVE_ID_CARD = 3004;
    public static final int REQUEST_APPROVE_VISITING = 3005;
    public static final int REQUEST_CROP_IMG = 3006;
    public static final int REQUEST_PICK_PROTRAIT = 4001;
    public static final int REQUEST_PICK_ID_CARD = 4002;
    public static final int REQUEST_PICK_VISITING = 4003;
    public static final int REQUEST_COMPANY_INFO = 5001;

    // 网络请求相关
    private HttpHandler<String> httpHandler = null;
    /**
     * Created only in displayInfo's server branch. displayImageView relies on it, and that method
     * is reached only from readInfoFromServer, which is called only from that same branch.
     */
    private BitmapUtils bitmapUtils = null;

    private Context context = null;
    private LinearLayout takePortraitlayout = null;
    private LinearLayout albumLayout = null;
    private LinearLayout cancelLayout = null;
    /**
     * Built on the first showPopWindow call and reused afterwards, so the three item views are
     * looked up and wired only once. onClick dismisses it before acting on a camera or album
     * choice.
     */
    private PopupWindow popupWindow = null;

    // 用户信息
    private String realName = "";
    /**
     * Form values shared by displayInfo, readInfoFromServer, saveInfo, checkInfo and both submit
     * paths. getInputInfo overwrites name, phone and company from the edit texts right before
     * validation. City and project codes change only through stored data, the server reply or a
     * picker result.
     */
    private String phoneNum = "";
    private String cityCode = "";
    private String cityName = "";
    private String projectId = "";
    private String projectName = "";
    private String companyName = "";
    private String companyId = "";

    // 临时头像和证件照的Uri
    private Uri protraitUri = null;
    /**
     * File Uris in the cache folder, set in init whenever that folder exists or can be created,
     * even if the image file is not there yet. The camera, gallery and crop intents write straight
     * into them. checkInfo rejects the form when the portrait or ID card Uri is null or its file
     * is missing.
     */
    private Uri idCardUri = null;
    private Uri visitingCardUri = null;
    private ApproveSubmitDialog dialog = null;

    // 头像-身份证-名片上传是否已经存在
    private boolean isProtraitExist = false;
    /**
     * True when init found the matching cached file. readInfoFromServer then skips downloading
     * that image so the cached copy stays on screen.
     */
    private boolean isIdCardExist = false;
    private boolean isVisitingCardExist = false;
    // 当前审核状态
    private String approveResult = "";

    /**
     * Selects which image the shared popup acts on: 0 portrait, 1 ID card, 2 visiting card. It is
     * set when a row is tapped and read again in onActivityResult for REQUEST_CROP_IMG, so it must
     * not change between opening the popup and receiving the crop result.
     */
    private int type = 0;

    /**
     * ViewUtils.inject in onCreate assigns these annotated fields from the inflated layout, so
     * they stay null until setContentView and that call have both run.
     */
    @ViewInject(R.id.common_back_rl)
    private RelativeLayout backLayout;
    @ViewInject(R.id.common_head_title)
    private TextView titleTv;

    @ViewInject(R.id.approve_total_layout)
    private LinearLayout totalLayout;
    @ViewInject(R.id.approve_protrait_rl)
    private RelativeLayout protraitRl;
    @ViewInject(R.id.approve_protrait_iv)
    private ImageView protraitIv;

    @ViewInject(R.id.approve_name_rl)
    private RelativeLayout inputNameLayout;
    @ViewInject(R.id.approve_name_et)
    private EditText nameEt;

    @ViewInject(R.id.approve_phone_rl)
    private RelativeLayout inputPhoneLayout;
    @ViewInject(R.id.approve_phone_et)
    private EditText phoneEt;

    @ViewInject(R.id.approve_city_rl)
    private RelativeLayout cityRl;
    @ViewInject(R.id.approve_city_tv)
    private TextView cityTv;

    @ViewInject(R.id.approve_house_rl)
    private RelativeLayout houseRl;
    @ViewInject(R.id.approve_house_tv)
    private TextView houseTv;

    @ViewInject(R.id.approve_company_rl)
    private RelativeLayout companyRl;
    @ViewInject(R.id.approve_company_tv)
    private TextView companyTv;
    @ViewInject(R.id.approve_company_et)
    private EditText companyEt;

    @ViewInject(R.id.approve_id_card_rl)
    private RelativeLayout idCardRl;
    @ViewInject(R.id.approve_id_card_iv)
    private ImageView idCardIv;

    @ViewInject(R.id.approve_visiting_card_rl)
    private RelativeLayout visitingCardRl;
    @ViewInject(R.id.approve_visiting_card_iv)
    private ImageView visitingCardIv;

    @ViewInject(R.id.approve_submit_btn)
    private Button commitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counsellor_approve);

        // Injection follows setContentView because it looks up the annotated ids in the content
        // view. It must also precede init, which uses the injected views at once.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        // context is the activity itself; the submit callbacks use it for the short prompt shown
        // for errorCode 1.
        this.context = this;
        titleTv.setText("置业顾问认证");

        // 标记文件缓存路径，如果路径不存在则创建目录；判断头像或者证件照是否缓存在本地，如果缓存在本地则从本地读取图片
        File f = new File(FileUtil.getFolderPath(this, FileUtil.TYPE_CACHE, "publish"));
        // If the folder can be neither found nor created, all three Uris stay null, so checkInfo
        // later stops at the portrait check.
        if (f.exists() || f.mkdirs()) {
            // 判断当前的头像是否存在本地，如果存在本地则需要将本地头像加载出来
            File protraitFile = new File(f.getAbsolutePath(), userId + "_head" + ".jpg");
            protraitUri = Uri.fromFile(protraitFile);
            if (protraitFile.exists()) {
                isProtraitExist = true;

                // decodeUriAsBitmap gives null when the file cannot be opened or decoded. In that
                // case the view keeps its layout image, but the exist flag is already true, so no
                // download replaces it.
                Bitmap bt = decodeUriAsBitmap(protraitUri);
                if (bt != null) {
                    protraitIv.setImageBitmap(bt);
                }
            }

            // 判断当前的身份证照是否存在
            File idcardFile = new File(f.getAbsolutePath(), userId + "_idCard" + ".jpg");
            idCardUri = Uri.fromFile(idcardFile);
            if (idcardFile.exists()) {
                isIdCardExist = true;

                Bitmap bt = decodeUriAsBitmap(idCardUri);
                if (bt != null) {
                    idCardIv.setImageBitmap(bt);
                }
            }

            // 判断当前的名片照是否存在
            File visitingCardFile = new File(f.getAbsolutePath(), userId + "_visitingCard" + ".jpg");
            visitingCardUri = Uri.fromFile(visitingCardFile);
            if (visitingCardFile.exists()) {
                isVisitingCardExist = true;

                Bitmap bt = decodeUriAsBitmap(visitingCardUri);
                if (bt != null) {
                    visitingCardIv.setImageBitmap(bt);
                }
            }
        }

        // 展示用户的信息
        displayInfo();
    }

    /**
     * 展示用户审核的各项信息，优先从本地取，如果没有则需要从网络获取
     */
    private void displayInfo() {
        // 从本地读取审核信息
        SharedPreferences preferences = getSharedPreferences("counsellor_approve", MODE_PRIVATE);
        // The realName key marks the form as saved. While it is present, displayInfo never calls
        // the server. companyId is not part of the stored set.
        if (preferences.contains("realName")) {
            realName = preferences.getString("realName", "");
            phoneNum = preferences.getString("phoneNum", "");
            cityCode = preferences.getString("cityCode", "");
            cityName = preferences.getString("cityName", "");
            projectId = preferences.getString("projectId", "");
            projectName = preferences.getString("projectName", "");
            companyName = preferences.getString("companyName", "");

            // Only text is restored from preferences; the images on screen come from the cache
            // files init already loaded.
            nameEt.setText(realName);
            phoneEt.setText(phoneNum);
            cityTv.setText(cityName);
            houseTv.setText(projectName);
            companyEt.setText(companyName);
        } else {
            // 获取BitmapUtils对象
            bitmapUtils = NetworkUtils.getBitmapUtils(this);
            readInfoFromServer();
        }
    }

    /**
     * 从服务端读取置业顾问认证信息，其中包括用户的各项审核信息、头像-身份证-名片的下载
     */
    private void readInfoFromServer() {
        // onStart opens the progress dialog, and the failure, cancel and success callbacks each
        // close it, so the dialog does not outlive the request.
        RequestParams params = NetworkUtils.getRequestParams();
        NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                "http://www.server.example/user/queryCounselorApplyInfo.action", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BaseUtil.stopProgressDialog();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        BaseUtil.startProgressDialog(CounsellorApproveActivity.this, "");
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        BaseUtil.stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        if (StringUtil.isNotEmpty(result.result)) {
                            JSONObject object = JSONObject.parseObject(result.result);
                            // Only operFlag "1000" copies the reply into the fields and views;
                            // with another flag the fields keep their current values.
                            String errorCode = object.getString("operFlag");
                            if ("1000".equals(errorCode)) {
                                JSONObject infoObject = object.getJSONObject("data");

                                realName = infoObject.getString("userName");
                                phoneNum = infoObject.getString("mobilePhone");
                                cityCode = infoObject.getString("cityCode");
                                cityName = infoObject.getString("cityName");
                                projectId = infoObject.getString("projectId");
                                projectName = infoObject.getString("projectName");
                                companyName = infoObject.getString("company");

                                // A zero applyTime skips all image downloads, since the server
                                // path of each image is built from this value. fastjson's
                                // getLongValue yields 0 when the key is absent.
                                long time = infoObject.getLongValue("applyTime");
                                if (0 != time) {
                                    try {
                                        // A download needs both a non-empty server file name and
                                        // no cached copy. Exceptions from building or starting a
                                        // download are swallowed, so the text fields below are
                                        // still filled.
                                        if (!isProtraitExist && StringUtil.isNotEmpty(infoObject.getString("headImage"))) {
                                            displayImageView(protraitIv, infoObject.getString("headImage"), time);
                                        }

                                        if (!isIdCardExist && StringUtil.isNotEmpty(infoObject.getString("idImage"))) {
                                            displayImageView(idCardIv, infoObject.getString("idImage"), time);
                                        }

                                        if (!isVisitingCardExist && StringUtil.isNotEmpty(infoObject.getString("bcImage"))) {
                                            displayImageView(visitingCardIv, infoObject.getString("bcImage"), time);
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                // After this block, saveInfo runs for any non-empty reply, even
                                // one with another operFlag. It stores the current fields and
                                // creates the realName key, so the next launch reads preferences
                                // instead of calling the server.
                                nameEt.setText(realName);
                                phoneEt.setText(phoneNum);
                                cityTv.setText(cityName);
                                houseTv.setText(projectName);
                                companyEt.setText(companyName);
                            }

                            // 保存用户的审核信息
                            saveInfo();
                        }

                        BaseUtil.stopProgressDialog();
                    }
                });
    }

    /**
     * Builds the download URL from userId, the apply time and the server file name. For example,
     * time 1500 and name a.jpg give fileName=1500/a.jpg. bitmapUtils then fetches the image and
     * sets it on the view in the background.
     */
    private void displayImageView(ImageView imageView, String imageName, long time) {
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.server.example/common/download.action?").append("downloadId=").append(userId).append("&downloadType=12&mediaType=2&fileName=")
                .append(time).append("/").append(imageName);
        L.i("readInfoFromServer", builder.toString());
        bitmapUtils.display(imageView, builder.toString());
    }

    /**
     * Writes the seven form strings with commit, which blocks until the write finishes. companyId
     * and the images are not stored. Both displayInfo and handler's reply path rely on these keys.
     */
    private void saveInfo() {
        SharedPreferences sharedPreferences = getSharedPreferences("counsellor_approve", MODE_PRIVATE);
        sharedPreferences.edit().putString("realName", realName).putString("phoneNum", phoneNum)
                .putString("cityCode", cityCode).putString("cityName", cityName)
                .putString("projectId", projectId).putString("projectName", projectName)
                .putString("companyName", companyName).commit();
    }

    /**
     * Reads only the three free-text fields. City and project cannot be typed here and keep
     * whatever value the pickers, preferences or server gave them.
     */
    private void getInputInfo() {
        realName = nameEt.getText().toString();
        phoneNum = phoneEt.getText().toString();
        companyName = companyEt.getText().toString();
    }

    /**
     * Receives taps on the injected rows through the OnClick annotation and on the popup items.
     * showPopWindow registers the popup items with setOnClickListener because they belong to a
     * separately inflated layout.
     */
    @Override
    @OnClick({R.id.approve_total_layout, R.id.approve_protrait_rl, R.id.approve_name_rl, R.id.approve_phone_rl,
            R.id.approve_city_rl, R.id.approve_house_rl, R.id.approve_company_rl, R.id.approve_id_card_rl,
            R.id.approve_visiting_card_rl, R.id.pop_portrait_take, R.id.pop_portrait_album,
            R.id.pop_portrait_cancel, R.id.common_back_rl, R.id.approve_submit_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the form background only hides the keyboard.
            case R.id.approve_total_layout:
                KeyBoardUtil.closeKeybord(v, CounsellorApproveActivity.this);
                break;

            case R.id.approve_protrait_rl:
                KeyBoardUtil.closeKeybord(v, CounsellorApproveActivity.this);
                type = 0;
                // 345 and 140 are the popup size in dp, which showPopWindow converts. The window
                // is dimmed right after the popup shows and restored by the popup's dismiss
                // listener.
                showPopWindow(v, R.layout.pop_of_portrait, 345, 140, Gravity.BOTTOM);
                setWindowBackgroundBlure(true);
                break;

            case R.id.approve_name_rl:
                // Tapping anywhere on the row focuses the field and opens the keyboard, so the
                // whole row acts as the input target.
                nameEt.requestFocus();
                KeyBoardUtil.openKeybord(nameEt, this);
                break;

            case R.id.approve_phone_rl:
                phoneEt.requestFocus();
                KeyBoardUtil.openKeybord(phoneEt, this);
                break;

            case R.id.approve_city_rl:
                KeyBoardUtil.closeKeybord(v, CounsellorApproveActivity.this);
                Intent chooseCityIntent = new Intent(CounsellorApproveActivity.this, CityListActivity.class);
                // The type extra tells the picker where it was started from. onActivityResult
                // reads the pick when the resultCode is RESULT_APPROVE_CITY.
                chooseCityIntent.putExtra("type", "fromApprove");
                startActivityForResult(chooseCityIntent, REQUEST_APPROVE_CITY);
                break;

            case R.id.approve_house_rl:
                KeyBoardUtil.closeKeybord(v, CounsellorApproveActivity.this);
                Intent chooseProIntent = new Intent(CounsellorApproveActivity.this, SearchProjectActivity.class);
                chooseProIntent.putExtra("type", "fromApprove");
                // The project pick is read in onActivityResult when the resultCode is
                // RESULT_APPROVE_HOUSE, giving projectName and projectId.
                startActivityForResult(chooseProIntent, REQUEST_APPROVE_HOUSE);
                break;

            case R.id.approve_company_rl:
                companyEt.requestFocus();
                KeyBoardUtil.openKeybord(companyEt, this);
                break;

            case R.id.approve_id_card_rl:
                // Same popup as the portrait, but type 1 sends the capture to idCardUri and later
                // crops it to 3:2.
                type = 1;
                showPopWindow(v, R.layout.pop_of_portrait, 345, 140, Gravity.BOTTOM);
                setWindowBackgroundBlure(true);

                break;

            case R.id.approve_visiting_card_rl:
                type = 2;
                showPopWindow(v, R.layout.pop_of_portrait, 345, 140, Gravity.BOTTOM);
                setWindowBackgroundBlure(true);
                break;

            case R.id.approve_submit_btn:
                // 判断输入的信息是否合法
                getInputInfo();
                // The check reads the values just copied from the edit texts. Only when it passes
                // is submit started on a new thread, because submit does blocking
                // HttpURLConnection I/O, which Android does not allow on the main thread.
                if (checkInfo()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // submit reports by posting message 2 to handler. When it ends in
                                // an exception it only logs, and the screen shows nothing further.
                                submit();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }
                break;

            case R.id.common_back_rl:
                finish();
                break;

            case R.id.pop_portrait_take:
                // The popup is dismissed before launching, and its dismiss listener restores the
                // window alpha.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // Without external storage the camera is not launched, and a short prompt is shown
                // instead.
                if (FileUtil.hasSDCard()) {
                    // 调用系统中自带的照相机程序
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // 指明存储图片或视频的地址URI
                    switch (type) {
                        // EXTRA_OUTPUT makes the camera write the full image into the cached file.
                        // The result intent may then carry no data, and onActivityResult crops
                        // that file next.
                        case 0:
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, protraitUri);
                            startActivityForResult(captureIntent, REQUEST_APPROVE_PROTRAIT);
                            break;
                        case 1:
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, idCardUri);
                            startActivityForResult(captureIntent, REQUEST_APPROVE_ID_CARD);
                            break;
                        case 2:
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, visitingCardUri);
                            startActivityForResult(captureIntent, REQUEST_APPROVE_VISITING);
                            break;

                        default:
                            break;
                    }
                } else {
                    T.showShort(this, "没有SD卡");
                }
                break;
            case R.id.pop_portrait_album:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // ACTION_PICK with these crop extras asks the gallery to crop and write the result
                // straight to EXTRA_OUTPUT. return-data false keeps the bitmap out of the result
                // intent, so onActivityResult reads the file back instead.
                Intent intent = new Intent(Intent.ACTION_PICK, null);

                // 设置文件目录并进行裁剪
                intent.setType("image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("scale", true);
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", false);
                switch (type) {
                    case 0:
                        // The portrait crop is square and 600 by 600 pixels; the card cases below
                        // use a 3:2 frame at 900 by 600.
                        intent.putExtra("aspectX", 2);
                        intent.putExtra("aspectY", 2);
                        intent.putExtra("outputX", 600);
                        intent.putExtra("outputY", 600);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, protraitUri);
                        startActivityForResult(intent, REQUEST_PICK_PROTRAIT);
                        break;

                    case 1:
                        intent.putExtra("aspectX", 3);
                        intent.putExtra("aspectY", 2);
                        intent.putExtra("outputX", 900);
                        intent.putExtra("outputY", 600);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, idCardUri);
                        startActivityForResult(intent, REQUEST_PICK_ID_CARD);
                        break;

                    case 2:
                        intent.putExtra("aspectX", 3);
                        intent.putExtra("aspectY", 2);
                        intent.putExtra("outputX", 900);
                        intent.putExtra("outputY", 600);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, visitingCardUri);
                        startActivityForResult(intent, REQUEST_PICK_VISITING);
                        break;

                    default:
                        break;
                }

                break;

            case R.id.pop_portrait_cancel:
                // Cancel dismisses the popup and restores the window alpha itself; the dismiss
                // listener would restore it as well.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    setWindowBackgroundBlure(false);
                }
                break;
        }
    }

    /**
     * 构建PopWindow对话框
     *
     * @param parent  父View
     * @param resId   资源Id
     * @param w       弹出窗口的宽度
     * @param h       弹出窗口的高度
     * @param gravity Gravity
     */
    @SuppressWarnings("deprecation")
    private void showPopWindow(View parent, int resId, int w, int h, int gravity) {
        // 构建动态布局
        if (popupWindow == null) {
            // resId is inflated only on the first call. Later calls reuse the existing popup and
            // its views, whatever resId they pass.
            View view = LayoutInflater.from(this).inflate(resId, null);
            takePortraitlayout = (LinearLayout) view.findViewById(R.id.pop_portrait_take);
            albumLayout = (LinearLayout) view.findViewById(R.id.pop_portrait_album);
            cancelLayout = (LinearLayout) view.findViewById(R.id.pop_portrait_cancel);

            // These items live in the popup's own layout, not the activity's, so they are wired to
            // this activity's onClick by hand.
            takePortraitlayout.setOnClickListener(this);
            albumLayout.setOnClickListener(this);
            cancelLayout.setOnClickListener(this);

            popupWindow = new PopupWindow(view);
        }
        // The size is set on every call, so a later call with other w and h takes effect even
        // though the view is reused.
        popupWindow.setWidth(DensityUtil.dip2px(this, w));
        popupWindow.setHeight(DensityUtil.dip2px(this, h));

        // 设置入场动画
        popupWindow.setAnimationStyle(R.style.AnimationPreview3);

        // 设置焦点
        popupWindow.setFocusable(true);

        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);

        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 获取屏幕尺寸信息
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        // Gravity.BOTTOM with zero offsets places the popup at the bottom of the window that holds
        // parent.
        popupWindow.showAtLocation(parent, gravity, 0, 0);

        // The listener is set again on each show. It restores full opacity however the popup
        // closes, including outside taps.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popWindow消失屏幕变为不透明
                setWindowBackgroundBlure(false);
            }
        });
    }

    /**
     * 背景的变亮变暗
     *
     * @param b TRUE: 背景变暗; FALSE: 背景变亮
     */
    private void setWindowBackgroundBlure(boolean b) {
        // alpha applies to the whole activity window: 0.8 while the popup is open, 1.0 otherwise.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = b ? 0.8f : 1.0F;
        getWindow().setAttributes(lp);
    }

    /**
     * 检测输入的信息是否符合规则
     */
    private boolean checkInfo() {
        // Checks run in a fixed order and stop at the first failure with one prompt: name, phone
        // format via VerifyUtil, city code, project id, company, portrait file, then ID card file.
        // The visiting card is not checked.
        if (!StringUtil.isNotEmpty(realName)) {
            T.showShort(this, "请输入姓名");
            return false;
        }

        if (!VerifyUtil.isMobileNO(phoneNum)) {
            T.showShort(this, "请输入真实手机号");
            return false;
        }

        if (!StringUtil.isNotEmpty(cityCode)) {
            T.showShort(this, "请选择城市");
            return false;
        }

        if (!StringUtil.isNotEmpty(projectId)) {
            T.showShort(this, "请选择项目");
            return false;
        }

        if (!StringUtil.isNotEmpty(companyName)) {
            T.showShort(this, "请输入公司名称");
            return false;
        }

        // getPath of a file Uri is the cached file path, so this passes only when a capture, crop
        // or earlier run left the file on disk.
        if (protraitUri == null || !new File(protraitUri.getPath().toString()).exists()) {
            T.showShort(this, "请选择头像");
            return false;
        }

        if (idCardUri == null || !new File(idCardUri.getPath().toString()).exists()) {
            T.showShort(this, "请选择身份证");
            return false;
        }

        return true;
    }

    /**
     * 提交信息到服务器进行审核
     */
    private void submitInfoToServer() {
        // Same submission as submit, but through the xUtils client. The form goes in the info part
        // as ApproveBean's string form, and the images go as upload1, upload2 and upload3.
        RequestParams params = NetworkUtils.getRequestParams();

        File protraitFile = new File(FileUtil.getRealPathFromURI(this, protraitUri));
        File idCardFile = new File(FileUtil.getRealPathFromURI(this, idCardUri));
        File visitingCardFile = new File(FileUtil.getRealPathFromURI(this, visitingCardUri));

        // userId must be a decimal integer string here; otherwise Integer.parseInt throws
        // NumberFormatException before anything is sent.
        ApproveBean bean = new ApproveBean(phoneNum, projectId, Integer.parseInt(userId), realName, companyName,
                idCardFile.getName(), visitingCardFile.getName(), protraitFile.getName());

        // 添加文本信息
        params.addBodyParameter("info", bean.toString());

        // 添加图片
        params.addBodyParameter("upload1", protraitFile);
        params.addBodyParameter("upload2", idCardFile);
        if (visitingCardIv != null) {
            params.addBodyParameter("upload3", visitingCardFile);
        }

        NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                "http://www.server.example/user/applyCounselor.action", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BaseUtil.stopProgressDialog();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        BaseUtil.startProgressDialog(CounsellorApproveActivity.this, "正在提交信息...");
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        BaseUtil.stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        if (StringUtil.isNotEmpty(result.result)) {
                            JSONObject object = JSONObject.parseObject(result.result);
                            String errorCode = object.getString("operFlag");
                            // On operFlag "1000" the success dialog is shown and sized, and
                            // approveResult is set. A worker thread then counts down, dismisses
                            // the dialog and posts message 1, which returns to the caller.
                            if ("1000".equals(errorCode)) {
                                // 申请成功，提示请耐心等待
                                dialog = new ApproveSubmitDialog(CounsellorApproveActivity.this, R.layout.dialog_approve_success);
                                dialog.show();
                                resetDialogSize(dialog);
                                approveResult = "正在审核";

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With countdown at 2, the loop sleeps twice, taking it
                                        // from 2 to 1 to 0. It then dismisses the dialog and posts
                                        // message 1, so the dialog stays about two seconds.
                                        while (countdown >= 0) {
                                            if (countdown > 0) {
                                                try {
                                                    Thread.sleep(1000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                countdown--;
                                            } else {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }

                                                handler.sendEmptyMessage(1);
                                                break;
                                            }
                                        }
                                    }
                                }).start();
                            } else {
                                // errorCode selects the feedback: 1 gives a short prompt, 2 and 98
                                // show nothing, 3 and 4 show the upload-failure dialog, 99 the
                                // busy dialog, and any other code the network dialog.
                                String infoCode = object.getString("errorCode");
                                if ("1".equals(infoCode)) {
                                    T.showShort(context, "您已是置业顾问");
                                } else if ("2".equals(infoCode)) {
                                } else if ("4".equals(infoCode) || "3".equals(infoCode)) {
                                    dialog = new ApproveSubmitDialog(CounsellorApproveActivity.this,
                                            R.layout.dialog_approve_failure, "您的身份证或头像上传失败", "请重新上传");
                                    dialog.show();
                                    resetDialogSize(dialog);
                                } else if ("3".equals(infoCode) || "98".equals(infoCode)) {
                                } else if ("99".equals(infoCode)) {
                                    // 系统繁忙，请稍后再试
                                    dialog = new ApproveSubmitDialog(CounsellorApproveActivity.this,
                                            R.layout.dialog_approve_failure, "系统繁忙，请稍后再试", "");
                                    dialog.show();
                                } else {
                                    // 网络环境不佳，请稍后再尝试进行提交
                                    dialog = new ApproveSubmitDialog(CounsellorApproveActivity.this,
                                            R.layout.dialog_approve_failure, "您的网络环境不佳，请确认网络后",
                                            "再进行提交");
                                    dialog.show();
                                    resetDialogSize(dialog);
                                }
                            }
                        }

                        BaseUtil.stopProgressDialog();
                    }
                });
    }

    /**
     * 设置Dialog的尺寸
     *
     * @param dialog 当前的Dialog对象
     */
    private void resetDialogSize(Dialog dialog) {
        // Sets the dialog window to 240 dp wide with a transparent background, so only the dialog
        // layout's own shape shows. It is called here on dialogs that have already been shown.
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams windowparams = window.getAttributes();
        windowparams.width = DensityUtil.dip2px(this, 240);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(windowparams);
    }

    /**
     * Sends the form as multipart/form-data by hand over HttpURLConnection, on the worker thread
     * started from onClick. The body is one info part, then one part per existing image file, then
     * a closing boundary. The response text goes to handler as message 2.
     */
    private void submit() throws FileNotFoundException {
        String response = null;
        String urlServer = "http://www.server.example/user/applyCounselor.action";

        String end = "\r\n";
        String twoHyphens = "--";
        // Each part opens with two hyphens, this boundary and CRLF, and the body ends with
        // --*****-- and CRLF. For example, the info part is --*****, then Content-Disposition:
        // form-data; name="info", a blank line, the JSON and CRLF.
        String boundary = "*****";

        URL url = null;
        HttpURLConnection conn = null;
        OutputStream dos = null;
        FileInputStream fis = null;

        try {
            url = new URL(urlServer);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            // These headers carry the values from BaseUtil.getMac, NetworkUtils.getInfo and
            // userId. Every request property has to be set before connect(), which
            // HttpURLConnection enforces.
            conn.setRequestProperty("mfygMark", BaseUtil.getMac());
            conn.setRequestProperty("mobileInfo", NetworkUtils
                    .getInfo(getApplication()));
            conn.setRequestProperty("identInfo", userId);
            conn.setRequestProperty("latlng", "###");
            conn.setRequestProperty(
                    "content-type",
                    "multipart/form-data;boundary=" + boundary);
            conn.setRequestProperty("charset", "utf-8");
            conn.setUseCaches(false);

            conn.connect();

            dos = conn.getOutputStream();

            // Paths are resolved from the cache Uris. The file loop below skips an image whose
            // file does not exist, which lets the optional visiting card be absent.
            File protraitFile = new File(FileUtil.getRealPathFromURI(this, protraitUri));
            File idCardFile = new File(FileUtil.getRealPathFromURI(this, idCardUri));
            File visitingCardFile = new File(FileUtil.getRealPathFromURI(this, visitingCardUri));

            // 上传JSON数据
            String infoStr = new ApproveBean(phoneNum, projectId, Integer.parseInt(userId), realName,
                    companyName, idCardFile.getName(), visitingCardFile.getName(), protraitFile.getName()).toString();
            if (infoStr != null) {
                StringBuffer infoSb = new StringBuffer();
                infoSb.append(twoHyphens).append(boundary).append(end);
                infoSb.append("Content-Disposition: form-data; name=\"info\"")
                        .append(end).append(end).append(infoStr).append(end);
                dos.write(infoSb.toString().getBytes("UTF-8"));
                dos.flush();
            }

            // 上传文件
            File[] files = new File[]{protraitFile, idCardFile, visitingCardFile};
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.exists()) {
                        // 1. 上传路径、文件名等
                        StringBuffer sb = new StringBuffer();
                        sb.append(twoHyphens).append(boundary).append(end);
                        // All file parts share the field name upload, and only fileName differs.
                        // The parts go in the order portrait, ID card, visiting card.
                        sb.append(
                                "Content-Disposition: form-data; name=\"upload\"; fileName=\"")
                                .append(file.getName()).append("\"").append(end)
                                .append("Content-Type: application/octet-stream")
                                .append(end).append(end);
                        dos.write(sb.toString().getBytes("UTF-8"));

                        fis = new FileInputStream(file);

                        // Each file is read into a buffer sized to its length and written in one
                        // call, so memory use grows with the image size. The quality 50 rewrite in
                        // onActivityResult keeps these files smaller.
                        byte[] bts = new byte[(int) file.length()];
                        fis.read(bts);
                        dos.write(bts);
                        dos.write(end.getBytes());

                        dos.flush();

                        fis.close();
                    }
                }
            }

            // The closing delimiter adds two hyphens after the boundary and has to follow the last
            // part. Closing the stream ends the request body before getResponseCode is read.
            dos.write((twoHyphens + boundary + twoHyphens + end).getBytes());
            dos.flush();
            dos.close();

            // getResponseCode waits for the reply. A non-200 status still yields a response
            // string, read from the error stream with the platform default charset instead of
            // UTF-8.
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        conn.getInputStream(), "UTF-8"));
                StringBuffer sb = new StringBuffer();
                String s;
                while ((s = br.readLine()) != null) {
                    sb.append(s);
                }
                response = sb.toString();
            } else {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        conn.getErrorStream()));
                StringBuffer sb = new StringBuffer();
                String s;
                while ((s = br.readLine()) != null) {
                    sb.append(s);
                }
                response = sb.toString();
            }

            L.d("TestHttpUrlConnection", response);
            // The message carries the raw response text. handleMessage runs on the main thread,
            // where the dialogs can be shown.
            Message message = new Message();
            message.what = 2;
            message.obj = response;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************
     * 图片处理
     ***********************************************************************/

    /**
     * 使用系统的裁切图片功能
     *
     * @param outUri  输出文件的路径
     * @param outputX 宽度比例，输出宽度为其300倍
     * @param outputY 高度比例，输出高度为其300倍
     */
    private void cropImageUri(Uri outUri, int outputX, int outputY) {
        // The crop reads from and writes back to the same Uri, so the captured file is replaced by
        // its crop. For example, 3 and 2 give a 3:2 frame with 900 by 600 output, and 2 and 2 give
        // 600 by 600. The result returns as REQUEST_CROP_IMG, and type decides which image it
        // belongs to.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(outUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX * 300);
        intent.putExtra("outputY", outputY * 300);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CROP_IMG);
    }

    /**
     * 判断Uri获取的资源是否为图片并以Bitmap形式返回
     *
     * @param uri URI对象
     * @return Bitmap位图；如果Uri描述的内容不是图片则返回null
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        // Returns null both when the Uri cannot be opened and when the stream is not a decodable
        // image, so callers have to handle null.
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 提交成功后关闭对话框前的倒计时（秒）
     */
    private int countdown = 2;
    /**
     * Created on the main thread together with the activity, so both messages are handled there.
     * Message 1 sends approveResult back with RESULT_COMPANY_INFO and finishes; message 2 is the
     * reply from submit. The countdown field just above is decremented by the countdown threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent(CounsellorApproveActivity.this, PersonnalInfoActivity.class);
                intent.putExtra("approve_result", approveResult);
                setResult(RESULT_COMPANY_INFO, intent);
                finish();
            } else if (msg.what == 2) {
                // The form is stored as soon as message 2 arrives, before its content is checked,
                // so later launches read the fields from preferences.
                saveInfo();

                String result = (String) msg.obj;
                if (StringUtil.isNotEmpty(result)) {
                    JSONObject object = JSONObject.parseObject(result);
                    String errorCode = object.getString("operFlag");
                    // Same branches as submitInfoToServer's callback, except that the dialogs here
                    // are not resized with resetDialogSize.
                    if ("1000".equals(errorCode)) {
                        // 申请成功，提示请耐心等待
                        dialog = new ApproveSubmitDialog(CounsellorApproveActivity.this, R.layout.dialog_approve_success);
                        dialog.show();
                        approveResult = "正在审核";

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (countdown >= 0) {
                                    if (countdown > 0) {
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        countdown--;
                                    } else {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }

                                        handler.sendEmptyMessage(1);
                                        break;
                                    }
                                }
                            }
                        }).start();
                    } else {
                        String infoCode = object.getString("errorCode");
                        if ("1".equals(infoCode)) {
                            T.showShort(context, "您已是置业顾问");
                        } else if ("2".equals(infoCode)) {
                        } else if ("4".equals(infoCode) || "3".equals(infoCode)) {
                            dialog = new ApproveSubmitDialog(CounsellorApproveActivity.this,
                                    R.layout.dialog_approve_failure, "您的身份证或头像上传失败", "请重新上传");
                            dialog.show();
                        } else if ("3".equals(infoCode) || "98".equals(infoCode)) {
                        } else if ("99".equals(infoCode)) {
                            // 系统繁忙，请稍后再试
                            dialog = new ApproveSubmitDialog(CounsellorApproveActivity.this,
                                    R.layout.dialog_approve_failure, "系统繁忙，请稍后再试", "");
                            dialog.show();
                        } else {
                            // 网络环境不佳，请稍后再尝试进行提交
                            dialog = new ApproveSubmitDialog(CounsellorApproveActivity.this,
                                    R.layout.dialog_approve_failure, "您的网络环境不佳，请确认网络后",
                                    "再进行提交");
                            dialog.show();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // resultCode is checked first. Codes other than the custom ones and RESULT_CANCELED, such
        // as RESULT_OK from the camera, crop or gallery, fall to the default branch and are
        // dispatched by requestCode.
        switch (resultCode) {
            case RESULT_APPROVE_CITY:
                // The picker returns both a display name and a code. The code is what checkInfo
                // requires; the name is only shown and saved.
                cityTv.setText(intent.getExtras().getString("cityName", ""));
                cityName = intent.getExtras().getString("cityName", "");
                cityCode = intent.getExtras().getString("cityCode", "");
                break;

            case RESULT_APPROVE_HOUSE:
                // house_id becomes projectId, which checkInfo requires and both submissions send.
                houseTv.setText(intent.getExtras().getString("house_name", ""));
                projectName = intent.getExtras().getString("house_name", "");
                projectId = intent.getExtras().getString("house_id", "");
                break;

            case RESULT_COMPANY_INFO:
                // This pick updates only companyTv and companyId; the submitted company name still
                // comes from companyEt.
                companyTv.setText(intent.getExtras().getString("company_name", ""));
                companyId = intent.getExtras().getString("company_id", "");
                break;

            case RESULT_CANCELED:
                break;

            default:
                switch (requestCode) {
                    case REQUEST_APPROVE_PROTRAIT:
                        // With EXTRA_OUTPUT set, the camera may return a null intent, which still
                        // goes on to cropping. A non-null intent without extras ends here, and no
                        // crop starts.
                        if (intent != null && intent.getExtras() == null) {
                            return;
                        }

                        // The captured file is cropped in place. The aspect values 2 and 2 give a
                        // 600 by 600 square; the cards below use 3 and 2 for 900 by 600.
                        cropImageUri(protraitUri, 2, 2);
                        break;

                    case REQUEST_APPROVE_ID_CARD:
                        if (intent != null && intent.getExtras() == null) {
                            return;
                        }

                        cropImageUri(idCardUri, 3, 2);
                        break;

                    case REQUEST_APPROVE_VISITING:
                        if (intent != null && intent.getExtras() == null) {
                            return;
                        }

                        cropImageUri(visitingCardUri, 3, 2);
                        break;

                    case REQUEST_CROP_IMG:
                        // The crop result does not say which image it is for, so the type stored
                        // when the popup was opened decides.
                        switch (type) {
                            case 0:
                                if (protraitUri != null) {
                                    // The cropped file is decoded, rewritten over the same file as
                                    // JPEG quality 50 to shrink it, and then shown.
                                    Bitmap bm = decodeUriAsBitmap(protraitUri);
                                    File f = new File(protraitUri.getPath().toString());
                                    try {
                                        FileOutputStream out = new FileOutputStream(f);
                                        bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    protraitIv.setImageBitmap(bm);
                                }
                                break;

                            case 1:
                                if (idCardUri != null) {
                                    Bitmap bm = decodeUriAsBitmap(idCardUri);
                                    File f = new File(idCardUri.getPath().toString());
                                    try {
                                        FileOutputStream out = new FileOutputStream(f);
                                        bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    idCardIv.setImageBitmap(bm);
                                }
                                break;

                            case 2:
                                if (visitingCardUri != null) {
                                    Bitmap bm = null;

                                    try {
                                        // The visiting card is decoded through
                                        // ImageUtils.convertBitmap from the resolved file path,
                                        // not through decodeUriAsBitmap like the other two.
                                        bm = ImageUtils.convertBitmap(new File(FileUtil.getRealPathFromURI(this, visitingCardUri)));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    File f = new File(visitingCardUri.getPath().toString());
                                    try {
                                        FileOutputStream out = new FileOutputStream(f);
                                        bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    visitingCardIv.setImageBitmap(bm);
                                }
                                break;

                            default:
                                break;
                        }

                        break;

                    case REQUEST_PICK_PROTRAIT:
                        // The gallery has already cropped the pick into the cached Uri, so this
                        // branch needs only a result intent. It then recompresses and shows the
                        // file as the crop branch does.
                        if (intent != null) {
                            Bitmap bm = decodeUriAsBitmap(protraitUri);
                            File f = new File(protraitUri.getPath().toString());
                            try {
                                FileOutputStream out = new FileOutputStream(f);
                                bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            protraitIv.setImageBitmap(bm);
                        }
                        break;

                    case REQUEST_PICK_ID_CARD:
                        if (intent != null) {
                            Bitmap bm = decodeUriAsBitmap(idCardUri);
                            File f = new File(idCardUri.getPath().toString());
                            try {
                                FileOutputStream out = new FileOutputStream(f);
                                bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            idCardIv.setImageBitmap(bm);
                        }
                        break;

                    case REQUEST_PICK_VISITING:
                        if (intent != null) {
                            Bitmap bm = decodeUriAsBitmap(visitingCardUri);
                            File f = new File(visitingCardUri.getPath().toString());
                            try {
                                FileOutputStream out = new FileOutputStream(f);
                                bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            visitingCardIv.setImageBitmap(bm);
                        }
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Reads the image size first with inJustDecodeBounds, which decodes no pixels, then picks
     * inSampleSize from the longer side against 480 wide or 800 high. For a 1600 by 1200 image, w
     * > h and w > 480, so be = (int)(1600 / 480) = 3. A square image matches neither branch and
     * stays at 1. The sampled bitmap then goes to compressImage.
     */
    private Bitmap getImage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 以800*480分辨率为基准
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    /**
     * Encodes at JPEG quality 80 and, while the result is over 100 KB, re-encodes 10 points lower
     * each round: 80, 70, 60 and so on. The size test uses whole KB, so any result under 101 *
     * 1024 = 103424 bytes stops the loop. The final bytes are decoded into a new Bitmap, so the
     * returned image carries the JPEG loss but keeps its pixel size.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 质量压缩方法，初始质量为80，把压缩后的数据存放到baos中
        int options = 80;
        while (baos.toByteArray().length / 1024 > 100) {
            // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * Sets the result on each pause, so the caller receives approveResult however the user leaves,
     * including the back row. The value is the empty string unless a submission reached a success
     * branch.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Intent intent = new Intent(CounsellorApproveActivity.this, PersonnalInfoActivity.class);
        intent.putExtra("approve_result", approveResult);
        setResult(RESULT_COMPANY_INFO, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (httpHandler != null) {
            httpHandler.cancel();
        }

        finish();
    }
}
