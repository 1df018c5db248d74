/*
 * Shows and edits the signed-in user's profile (avatar, nickname, sex, age) and sends the changes
 * to the server in one POST. On create, the screen is filled from values in the "mfquser"
 * preferences, and the avatar comes from a cached local file or is downloaded. Popups for sex,
 * photo source and age write their choice into text views. Camera, album and crop results all land
 * in one shared head.jpg file and set flag_img. The finish button runs upload(), which reads those
 * views and flags; on success UploadData() renames head.jpg to the cached avatar name, writes the
 * new values back to preferences and returns result code 2 to the caller.
 */
package com.zalridex.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.AsyncTask.MyHeadImagAsynctask;
import com.zalridex.R;
import com.zalridex.bean.Information;
import com.zalridex.myview.date.DateDialog;
import com.zalridex.util.BaseUtil;
import com.zalridex.util.DensityUtil;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.FileUtil;
import com.zalridex.util.ImageUtils;
import com.zalridex.util.KeyBoardUtil;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements View.OnClickListener so that rows inside the inflated popups, which are wired by hand
 * with setOnClickListener(this), reach the same onClick switch as the injected screen views.
 */
public class PersonnalInfoActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.common_head_title)
    private TextView titleTv;

    @ViewInject(R.id.common_back_rl)
    private RelativeLayout backRl;

    @ViewInject(R.id.personal_finish_iv)
    private Button finishIv;

    @ViewInject(R.id.per_info_head_iv)
    private ImageView headIv;

    @ViewInject(R.id.per_info_age)
    private TextView ageTv;

    @ViewInject(R.id.per_info_approve_state)
    private TextView approveStateTv;

    @ViewInject(R.id.per_info_approve_rl)
    private RelativeLayout approveRl;

    @ViewInject(R.id.per_info_coun_iv)
    private ImageView counIv;

    @ViewInject(R.id.per_info_compe_tv)
    private TextView compeTv;

    @ViewInject(R.id.per_info_competitive_rl)
    private RelativeLayout jplpRl;

    @ViewInject(R.id.ed_nickname)
    EditText et_nickname;

    @ViewInject(R.id.rl_tdc)
    private RelativeLayout tdc_card;

    @ViewInject(R.id.tv_sex)
    TextView tv_sex;

    @ViewInject(R.id.pop_cancel)
    LinearLayout popcancel;
    @ViewInject(R.id.ll_screen)
    private LinearLayout ll_screen;

    Button bt_cancel, bt_true;
    RadioButton rb_nan, rb_nv;

    /**
     * These row fields are first injected from the activity layout, but showwindow() overwrites
     * them with the rows of each newly inflated popup, so after a popup is shown they point at
     * that popup's views.
     */
    @ViewInject(R.id.ll_nan)
    LinearLayout ll_nan;
    @ViewInject(R.id.ll_nv)
    LinearLayout ll_nv;
    @ViewInject(R.id.ll_secret)
    LinearLayout ll_secret;
    @ViewInject(R.id.ll_sex)
    LinearLayout ll_sex;
    @ViewInject(R.id.ll_pic)
    LinearLayout ll_pic;
    @ViewInject(R.id.ll_takePic)
    LinearLayout ll_takePic;
    @ViewInject(R.id.ll_album)
    LinearLayout ll_album;
    /**
     * file is head.jpg in the publish folder, the shared target for camera, album and crop output;
     * headImageFile is the cached avatar under the per-user name. Both stay null unless
     * LoadPersonNalInfo ran with a non-zero user id.
     */
    private File file, headImageFile;
    /**
     * File URI of file, handed to the camera and album intents as their output and read back when
     * uploading.
     */
    private Uri cameraUri;
    /**
     * Set to true once a new avatar has been picked; upload() then attaches the image and sends
     * head flag "1", and the saved preferences get headflag 1.
     */
    private Boolean flag_img = false;
    private String myHeadImag = null;
    /**
     * Year, month and day for the date picker; the month is zero-based like Calendar.MONTH, so
     * updateDisplay adds one.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * path is the download URL for the avatar and pathName the file name of its local cached copy;
     * both are set only for a logged-in user.
     */
    private String path = null;
    private String pathName;
    /**
     * One popup instance shared by the age popup and the sex/photo popup; its dismiss listener
     * sets it back to null, so the next show inflates the requested layout afresh.
     */
    private PopupWindow popupWindow = null;
    private String ageString;
    private SharedPreferencesUtils sharedPreferencesUtils = null;
    /**
     * Head flag read from preferences; it is written back unchanged when no new avatar was chosen.
     */
    int headflag = 0;
    /**
     * Maximum nickname length counted in GBK bytes, not characters.
     */
    int num = 16;
    /**
     * Birthday sent by upload(); it stays empty unless one of the age-bracket rows is picked.
     */
    private String birthday = "";
    private LinearLayout popAge70Layout;
    private LinearLayout popAge80Layout;
    private LinearLayout popAge90Layout;
    private LinearLayout popAgeCancel;

    /**
     * RESULT_Code is the result handed to the caller after a successful save; DATE_DIALOG_ID is
     * the managed-dialog id used by onCreateDialog and onPrepareDialog.
     */
    private static final int RESULT_Code = 2;
    private static final int SHOW_DATAPICK = 0;
    private static final int DATE_DIALOG_ID = 1;

    public static final int RESULT_APPROVE_OVER = 5011; // 认证结束

    /**
     * Copies the chosen date into the date fields and renders it into ageTv; monthOfYear arrives
     * zero-based and is kept that way.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws an exception, so this order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_personnal_info);
        ExitApplication.getInstance().addActivity(this);
        // Injection has to run after setContentView so the @ViewInject fields can find their
        // views, and initData dereferences those fields, so it must come after.
        ViewUtils.inject(this);
        initData();

        // User type "3" asks the server for the approval state; every other type gets a fixed
        // approved label, the competitor-setting label and the counselor icon shown.
        if ("3".equals(userType)) {
            checkApproveState();
        } else {
            counIv.setVisibility(View.VISIBLE);
            approveStateTv.setText("已认证");
            compeTv.setText("设置竞品楼盘");
        }
    }

    private void initData() {
        sharedPreferencesUtils = new SharedPreferencesUtils(
                PersonnalInfoActivity.this);

        titleTv.setText("个人信息");
        // Seeds the date fields with today so a date picker opens on the current day.
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        LoadPersonNalInfo();

        // Keeps the nickname within num GBK bytes by removing the character just typed once the
        // limit is passed.
        et_nickname.addTextChangedListener(new TextWatcher() {

            private CharSequence temp = "";
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int i = num - (s.toString().getBytes("GBK").length);

                    selectionStart = et_nickname.getSelectionStart();
                    selectionEnd = et_nickname.getSelectionEnd();
                    Log.i("info", "temp-size:" + temp.toString().getBytes("GBK").length);
                    // 昵称按GBK字节数限制长度，超出时删除刚输入的字符
                    if (temp.toString().getBytes("GBK").length > num) {
                        Log.i("info", "edit=>end");
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionEnd;
                        // setText fires this watcher again with the shortened text, which then
                        // passes the byte check and stops the loop.
                        et_nickname.setText(s);
                        et_nickname.setSelection(tempSelection);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 登录后从sharedPreferencesUtils中获取值到界面显示
     */
    private void LoadPersonNalInfo() {
        RequestParams params = NetworkUtils.getRequestParams();

        // Expects the stored profile to hold userId and headflag as Integer values; unboxing a
        // missing entry throws a NullPointerException.
        Map<String, ?> map = sharedPreferencesUtils.readSharedPerences("mfquser");

        int UserId = (Integer) map.get("userId");

        String nickname = (String) map.get("nickname");

        String sign = (String) map.get("sign");

        headflag = (Integer) map.get("headflag");

        String sex = (String) map.get("sex");

        String birthDay = (String) map.get("birthDay");
        Log.i("info", "birthDay==>" + birthDay);
        // A user id of 0 means no one is logged in: only a toast is shown, and the views, file,
        // cameraUri and headImageFile are left unset.
        if (UserId != 0) {
            path = "http://www.housing-app.example/common/download.action?downloadId=" + UserId
                    + "&downloadType=4&mediaType=6&fileName=f.jpg";
            pathName = FileUtil.getHeadPath(UserId);
            // 保存头像
            File file_head = new File(FileUtil.getFolderPath(
                    PersonnalInfoActivity.this, 6,
                    "publish"));
            if (!file_head.exists()) {
                file_head.mkdirs();
            }

            // head.jpg is where new avatar picks are written; cameraUri points at it for the
            // camera and album intents.
            file = new File(file_head.getAbsolutePath(), "head.jpg");
            cameraUri = Uri.fromFile(file);
            headImageFile = new File(file_head.getAbsolutePath(),
                    pathName);
            // A cached avatar under pathName is shown straight from disk through a file URI;
            // without one, the async task is given the download URL and the file name.
            if (headImageFile.exists()) {
                ImageLoader.getInstance().displayImage("file:///" + headImageFile.getAbsolutePath(), headIv);
            } else {
                new MyHeadImagAsynctask(PersonnalInfoActivity.this, headIv).execute(path, pathName);
            }

            // The stored sex, birthday text and nickname go straight into the views, and upload()
            // later reads them back from there.
            tv_sex.setText(sex);
            ageTv.setText(birthDay);
            et_nickname.setText(nickname);
            params.addBodyParameter("userId", UserId + "");
        } else {
            Toast.makeText(this, "请先登录账号", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    @OnClick({R.id.ll_screen, R.id.rl_age, R.id.rl_image, R.id.per_info_head_iv, R.id.per_info_nick_layout, R.id.rl_sex, R.id.rl_tdc, R.id.per_info_competitive_rl,
            R.id.per_info_approve_rl, R.id.personal_finish_iv, R.id.common_back_rl})
    public void onClick(View v) {
        // Handles both the injected screen views listed in @OnClick and the popup rows registered
        // in showwindow() and showPopWindowOfAge().
        switch (v.getId()) {
            case R.id.ll_screen: // 点击空白部分，键盘隐藏，输入框失去焦点
                KeyBoardUtil.closeKeybord(v, PersonnalInfoActivity.this);
                break;
            case R.id.rl_age:
                // Width and height are in dp and converted to pixels inside showPopWindowOfAge;
                // the window is dimmed until the popup's dismiss listener restores it.
                showPopWindowOfAge(v, R.layout.pop_of_age, 345, 180,
                        Gravity.BOTTOM);
                setWindowBackgroundBlure(true);
                break;
            case R.id.rl_image:
                // Photo and sex share the pop_per layout; showwindow picks which section to show
                // from v's id, and the heights differ (140 dp here, 130 dp for sex).
                KeyBoardUtil.closeKeybord(et_nickname, PersonnalInfoActivity.this);
                showwindow(v, R.layout.pop_per, 345, 140, Gravity.BOTTOM);
                setWindowBackgroundBlure(true);
                break;
            case R.id.per_info_head_iv: {
                // The preview URL uses media type 2 and the stored userId, while the cached avatar
                // is downloaded with media type 6.
                String protraitPath = String.format(Locale.CHINA,
                        "http://www.housing-app.example/common/download.action?downloadId=%s&downloadType=%d&mediaType=%d&fileName=%s",
                        userId, 4, 2, "f.jpg");
                Intent zoomIntent = new Intent(PersonnalInfoActivity.this, ImageZoomActivity.class);
                zoomIntent.putExtra("image_path", protraitPath);
                startActivity(zoomIntent);
                break;
            }
            case R.id.per_info_nick_layout: {
                et_nickname.requestFocus();
                KeyBoardUtil.openKeybord(et_nickname, PersonnalInfoActivity.this);
                break;
            }
            case R.id.rl_sex:
                KeyBoardUtil.closeKeybord(et_nickname, PersonnalInfoActivity.this);
                showwindow(v, R.layout.pop_per, 345, 130, Gravity.BOTTOM);
                setWindowBackgroundBlure(true);
                break;
            case R.id.rl_tdc:
                startActivity(new Intent().setClass(this, CreateTwoCodeActivity.class));
                break;
            case R.id.per_info_competitive_rl: {
                // Only types "2" and "3" react to this row; any other user type does nothing.
                if ("2".equals(userType)) { // 跳转到设置竞品页面
                    Intent jplpIntent = new Intent(PersonnalInfoActivity.this, CompetitiveHouseActivity.class);
                    startActivity(jplpIntent);

                } else if ("3".equals(userType)) {  // 客户点击进入买房意向页面
                    checkBuyingIntention();
                }
                break;
            }
            case R.id.per_info_approve_rl: // 点击认证区域进入认证页面
            {
                Intent approveIntent = new Intent(PersonnalInfoActivity.this,
                        OpenWebActivity.class);
                approveIntent.putExtra("title", "置业顾问认证");
                approveIntent.putExtra("url", "http://www.housing-app.example/counselor.html");
                approveIntent.putExtra("fromApprove", true);
                startActivity(approveIntent);
                break;
            }
            case R.id.personal_finish_iv:
                // Only an exactly empty nickname is blocked; the progress dialog started here is
                // stopped by UploadData's callbacks.
                if ("".equals(et_nickname.getText().toString())) {
                    com.zalridex.util.T.showShort(getApplicationContext(), "昵称不能为空！");
                } else {
                    startProgressDialog("");
                    upload();
                }
                break;
            case R.id.common_back_rl:
                finish();
                break;

            // 选择年龄弹出的pop
            case R.id.pop_age_70:
                closePopWindow();
                // Each bracket sets the birthday string sent to the server and a label in ageTv;
                // after a save, preferences store the ageTv label, not this string.
                birthday = "19700101";
                ageTv.setText("70后");
                break;

            case R.id.pop_age_80:
                closePopWindow();
                birthday = "19800101";
                ageTv.setText("80后");
                break;

            case R.id.pop_age_90:
                closePopWindow();
                birthday = "19900101";
                ageTv.setText("90后");
                break;

            case R.id.pop_age_cancel:
                closePopWindow();
                break;

            case R.id.ll_nan:
                // The chosen label is mapped to a numeric code in upload(); the popup is dismissed
                // directly because it is on screen when its row is clicked.
                tv_sex.setText("男");
                popupWindow.dismiss();
                break;
            case R.id.ll_nv:
                tv_sex.setText("女");
                popupWindow.dismiss();
                break;
            case R.id.ll_secret:
                tv_sex.setText("保密");
                popupWindow.dismiss();
                break;
            case R.id.ll_takePic:
                // The camera is used only when external storage is mounted; it writes into
                // cameraUri, and result 1001 leads on to cropping. The popup is dismissed in every
                // branch.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    try {
                        Intent intent2 = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intent2.putExtra("orientation", 0);
                        intent2.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        startActivityForResult(intent2, 1001);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(PersonnalInfoActivity.this,
                                "没有找到储存目录", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PersonnalInfoActivity.this, "没有储存卡",
                            Toast.LENGTH_LONG).show();
                }
                popupWindow.dismiss();
                break;
            case R.id.ll_album:
                // Album pick with square crop extras at 150 px, saved to the same cameraUri; with
                // return-data false the image is read back from that file under request code 2.
                Intent intent2 = new Intent(Intent.ACTION_PICK, null);
                intent2.setType("image/*");
                intent2.putExtra("crop", "true");
                intent2.putExtra("aspectX", 1);
                intent2.putExtra("aspectY", 1);
                intent2.putExtra("outputX", 150);
                intent2.putExtra("outputY", 150);
                intent2.putExtra("scale", true);
                intent2.putExtra("return-data", false);
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent2.putExtra("outputFormat",
                        Bitmap.CompressFormat.JPEG.toString());
                intent2.putExtra("noFaceDetection", false);
                startActivityForResult(intent2, 2);
                popupWindow.dismiss();
                break;

            case R.id.pop_cancel: {
                popupWindow.dismiss();
                break;
            }
            default:
                break;
        }

    }

    /**
     * Null-safe dismiss, because the dismiss listener may already have set popupWindow to null.
     */
    private void closePopWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 查询客户买房意向
     */
    private void checkBuyingIntention() {
        // The server's answer is passed unparsed to BuyingIntentionActivity as the
        // "buyingIntention" extra; on failure only a toast is shown.
        RequestParams requestParams = NetworkUtils.getRequestParams();

        requestParams.addBodyParameter("userId", userId);

        HttpUtils httpUtils = NetworkUtils.getHttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.housing-app.example/user/queryBuyIntention.action",
                requestParams, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        startProgressDialog("正在加载");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        stopProgressDialog();
                        String result = responseInfo.result;
                        Log.e("接口中的数据", responseInfo.result);
                        Intent setBuyingIntention = new Intent();
                        setBuyingIntention.putExtra
                                ("buyingIntention", result);
                        setBuyingIntention.setClass(PersonnalInfoActivity.this, BuyingIntentionActivity.class);
                        startActivity(setBuyingIntention);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        stopProgressDialog();
                        com.zalridex.util.T.show(PersonnalInfoActivity.this, "网络连接失败", 2);
                    }
                });
    }

    /**
     * 时间选择自定义dialog
     */
    public void getDate() {
        // Reads ageTv as "Y. M. D", falls back to a built-in date when it is empty, opens the
        // wheel dialog at the bottom and writes the picked parts back in the same format;
        // dismissing restores the window alpha.
        setWindowBackgroundBlure(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        String curDate = ageTv.getText().toString();
        if (curDate == null || "".equals(curDate)) {
            curDate = "1992. 02. 14";
        }
        // date[0..2] hold year, month and day as displayed, so the month here is 1-based, unlike
        // mMonth.
        int[] date = getYMDArray(curDate, ". ");
        DateDialog dateDiolog = new DateDialog(PersonnalInfoActivity.this,
                new DateDialog.PriorityListener() {

                    @Override
                    public void refreshPriorityUI(String sltYear, String sltMonth, String sltDay) {
                        ageTv.setText(new StringBuilder().append(sltYear).append(". ")
                                .append(sltMonth).append(". ").append(sltDay));
                    }
                }, date[0], date[1], date[2], width, height, "");
        Window window = dateDiolog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimationPreview3);
        dateDiolog.setCancelable(true);
        dateDiolog.setCanceledOnTouchOutside(true);
        dateDiolog.show();
        dateDiolog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                setWindowBackgroundBlure(false);
            }
        });
    }

    /**
     * 返回年月日
     */
    public static int[] getYMDArray(String datetime, String splite) {
        // Fixed five slots; null or empty input returns all zeros, and unused slots stay 0.
        int[] date = new int[5];
        if (datetime == null || datetime.length() <= 0) {
            return date;
        }
        // split treats the separator as a regular expression, so the "." in ". " matches any
        // character followed by a space; "7. 08. 9" gives {7, 8, 9, 0, 0}.
        String[] dates = datetime.split(splite);

        int position = 0;
        for (String temp : dates) {
            // Integer.valueOf accepts leading zeros, so "08" becomes 8.
            date[position] = Integer.valueOf(temp).intValue();
            position++;
        }
        return date;
    }

    /**
     * Resets the date fields to today and shows the result in ageTv.
     */
    private void setDateTime() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDisplay();

    }

    private void updateDisplay() {
        // Month and day are zero-padded below 10: mMonth 2 and mDay 5 render as "03" and "05".
        ageTv.setText(new StringBuilder().append(mYear).append(". ")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                .append(". ").append(mDay < 10 ? "0" + mDay : mDay).append(""));

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // DATE_DIALOG_ID builds a DatePickerDialog seeded with the current date fields; any other
        // id returns null.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);

            default:
                break;
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;

            default:
                break;
        }
    }

    /**
     * 查询购房人认证状态并显示
     */
    private void checkApproveState() {
        RequestParams requestParams = NetworkUtils.getRequestParams();

        requestParams.addBodyParameter("userId", userId);

        HttpUtils httpUtils = NetworkUtils.getHttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.housing-app.example/user/queryCounselorApply.action",
                requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String s) {
                        L.d("PersonnalInfoActivity", "checkApproveState() -- onFailure");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.d("PersonnalInfoActivity", "checkApproveState() -- onSuccess\r\n" + responseInfo.result);
                        // An empty body, or an operFlag other than "1000", leaves the label
                        // unchanged; a failed request is only logged.
                        if (StringUtil.isNotEmpty(responseInfo.result)) {
                            String result = responseInfo.result;
                            JSONObject jsonObject = (JSONObject) JSONObject.parse(result);
                            String operFlag = jsonObject.getString("operFlag");
                            if ("1000".equals(operFlag)) { // 接口调用成功
                                String dealInfo = jsonObject.getString("dealInfo");
                                if ("1".equals(dealInfo)) {
                                    // 未认证时不改变显示
                                } else if ("2".equals(dealInfo)) {
                                    approveStateTv.setText("正在验证");
                                } else if ("3".equals(dealInfo)) {
                                    approveStateTv.setText("已认证");
                                } else if ("4".equals(dealInfo)) {
                                    approveStateTv.setText("认证失败");
                                }
                            }

                        }

                    }
                });
    }

    // 提交 修改 上传头像的方法 一起
    private void UploadData(RequestParams params) {
        System.out.println("进入上传");
        HttpUtils httpUtils = NetworkUtils.getHttpUtils();
        // Timeout is in milliseconds, giving 50 seconds, since the request may carry an image
        // file.
        httpUtils.configTimeout(50000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.housing-app.example/user/editInfomation.action", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        stopProgressDialog();
                        System.out.println("上传失败" + msg);
                        Toast.makeText(PersonnalInfoActivity.this, "上传失败",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        System.out.println("==上传==" + arg0.result);
                        JSONObject object;
                        try {
                            object = JSONObject.parseObject(arg0.result);
                            String operFlag = object.getString("operFlag");
                            if ("1000".equals(operFlag)) {
                                Toast.makeText(PersonnalInfoActivity.this, "修改成功",
                                        Toast.LENGTH_SHORT).show();
                                // Renames head.jpg to the per-user cache name in the same folder,
                                // so the next LoadPersonNalInfo finds headImageFile and shows the
                                // new avatar without downloading; renameTo just returns false when
                                // no head.jpg exists.
                                file.renameTo(new File(file.getParent()
                                        + File.separator
                                        + file.getName().replace("head.jpg",
                                        pathName)));
                                // Extras let the calling screen refresh its nickname and sex from
                                // this result.
                                Intent intent_info = new Intent();
                                intent_info.putExtra("upload", true);
                                intent_info.putExtra("nickname", et_nickname.getText().toString());
                                intent_info.putExtra("sex", tv_sex.getText().toString());

                                // headflag becomes 1 when a new avatar was sent, otherwise the
                                // earlier value; birthDay stores the ageTv text, either a bracket
                                // label or a "Y. M. D" string.
                                Map<String, Object> map2 = new HashMap<String, Object>();
                                map2.put("nickname", et_nickname.getText().toString());
                                if (flag_img) {
                                    Log.i("info", "上传头像");
                                    map2.put("headflag", 1);
                                } else {
                                    Log.i("info", "没上传头像");
                                    map2.put("headflag", headflag);
                                }

                                map2.put("sex", tv_sex.getText().toString());
                                Log.i("info",
                                        "tv_age==>"
                                                + ageTv.getText().toString()
                                                .replace(". ", ""));
                                map2.put("birthDay", ageTv.getText().toString());
                                sharedPreferencesUtils.writeSharedPerences(
                                        "mfquser", map2);
                                // The result is set before finish so the caller receives code 2
                                // together with these extras.
                                setResult(RESULT_Code, intent_info);
                                finish();
                            } else {

                                // Other operFlag values are only logged; the activity stays open
                                // and the dialog is stopped below.
                                String errorCode = object.getString("errorCode");

                                if ("98".equals(errorCode)) {
                                    Log.i("info", "参数有误");
                                }
                                if ("99".equals(errorCode)) {
                                    Log.i("info", "系统繁忙");
                                }
                            }
                            // The progress dialog is stopped on both branches, and the catch stops
                            // it too if parsing fails.
                            stopProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopProgressDialog();
                            Toast.makeText(PersonnalInfoActivity.this, "上传失败",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result that is not OK, including a cancelled camera, picker or crop, returns without
        // changing anything.
        if (resultCode != RESULT_OK) {
            System.out.println("-------------error");
            return;
        } else {
            // 从认证页面跳转回来并且认证完成
            if (RESULT_APPROVE_OVER == resultCode) {
                if (null != data.getExtras() && StringUtil.isNotEmpty(data.getExtras().getString("approve_result"))) {
                    approveStateTv.setText("");
                }
            } else {
                System.out.println("---------------else");
                // 2 is the album pick, 1001 the camera capture and 30 the crop started by
                // startPhotoZoom.
                switch (requestCode) {

                    case 2:

                        if (data != null) {

                            System.out.println("imageUri===>" + cameraUri);

                            // flag_img is set before the file is decoded, so upload() attaches
                            // cameraUri's file even if the preview below fails.
                            flag_img = true;

                            myHeadImag = FileUtil.getFolderPath(
                                    PersonnalInfoActivity.this,
                                    6, "publish")
                                    + File.separator + "head.jpg";

                            try {
                                Bitmap bitmap = ImageUtils.convertBitmap(new File(FileUtil.getRealPathFromURI(
                                        PersonnalInfoActivity.this, cameraUri)));
                                if(bitmap!=null){
                                    headIv.setImageBitmap(bitmap);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    case 1001:
                        // The captured photo already sits at cameraUri, so it is sent to cropping,
                        // whose result comes back as request 30.
                        if (cameraUri != null && FileUtil.hasSDCard()) {
                            startPhotoZoom(cameraUri);
                        }

                        break;
                    case 30:
                        if (data != null) {
                            flag_img = true;
                            // The crop returns its bitmap in the "data" extra, and setPicToView
                            // saves and shows it.
                            setPicToView(data);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void startPhotoZoom(Uri uri) {
        // Asks the system crop screen for a 1:1, 150x150 image returned inline as a bitmap
        // (return-data true) under request code 30.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 30);
    }

    /**
     * Writes the cropped bitmap to head.jpg as JPEG at quality 100, then decodes that file again
     * to show it in headIv.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        File fileName = null;
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            if (photo != null) {
                // 保存头像
                File file_head = new File(FileUtil.getFolderPath(
                        PersonnalInfoActivity.this, 6,
                        "publish"));
                if (!file_head.exists()) {
                    file_head.mkdirs();
                }
                fileName = new File(file_head.getAbsolutePath(),
                        "head.jpg");
                // 将图片保存到SD卡上
                try {
                    outStream = new FileOutputStream(fileName);
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outStream != null) {
                            outStream.flush();
                            outStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // With no "data" bitmap nothing is saved and the avatar view is left unchanged.
            if (fileName == null) {
                return;
            }

            // 从SD卡上读取图片设置成头像
            try {
                inStream = new FileInputStream(fileName.getAbsoluteFile());
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel instead of four, and inSampleSize 4 shrinks
                // each side by four, so a 150 px crop shows at about 37 px.
                opts.inTempStorage = new byte[100 * 1024];
                // 设置图片颜色显示优化方式
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inPurgeable = true;
                opts.inSampleSize = 4;
                opts.inInputShareable = true;

                Bitmap bit = BitmapFactory.decodeStream(inStream, null, opts);
                headIv.setImageBitmap(bit);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    // The original bitmap is recycled only after it has been written; headIv shows
                    // the decoded copy, not photo.
                    if (photo != null && !photo.isRecycled()) {
                        photo.recycle();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns null when the URI cannot be opened; otherwise whatever BitmapFactory decodes, which
     * may also be null.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver()
                    .openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * 年龄选择pop窗口
     */
    private void showPopWindowOfAge(View parent, int layout, int w, int h, int dip) {

        // A layout is inflated only when no popup exists; its rows send clicks to this activity's
        // onClick.
        if (popupWindow == null) {
            View view = LayoutInflater.from(this)
                    .inflate(layout, null);
            popAge70Layout = (LinearLayout) view.findViewById(R.id.pop_age_70);
            popAge80Layout = (LinearLayout) view.findViewById(R.id.pop_age_80);
            popAge90Layout = (LinearLayout) view.findViewById(R.id.pop_age_90);
            popAgeCancel = (LinearLayout) view.findViewById(R.id.pop_age_cancel);
            popAge70Layout.setOnClickListener(PersonnalInfoActivity.this);
            popAge80Layout.setOnClickListener(PersonnalInfoActivity.this);
            popAge90Layout.setOnClickListener(PersonnalInfoActivity.this);
            popAgeCancel.setOnClickListener(PersonnalInfoActivity.this);
            popupWindow = new PopupWindow(view);
        }
        // Sizes are given in dp and converted to pixels with DensityUtil.
        popupWindow.setWidth(DensityUtil.dip2px(PersonnalInfoActivity.this, w));
        popupWindow.setHeight(DensityUtil.dip2px(PersonnalInfoActivity.this, h));
        popupWindow.setAnimationStyle(R.style.AnimationPreview3);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets taps outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(dm);
        popupWindow.showAtLocation(parent, dip, 0, 0);

        // On dismiss the window alpha is restored and the field cleared, so the next popup is
        // built fresh.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowBackgroundBlure(false);
                popupWindow = null;
            }
        });
    }


    private void showwindow(View parent, int layout, int w, int h, int dip) {

        // Inflates pop_per and replaces the row fields with its views, so onClick's row cases
        // refer to this popup.
        if (popupWindow == null) {
            View view = LayoutInflater.from(PersonnalInfoActivity.this)
                    .inflate(layout, null);
            ll_sex = (LinearLayout) view.findViewById(R.id.ll_sex);
            ll_pic = (LinearLayout) view.findViewById(R.id.ll_pic);
            ll_nan = (LinearLayout) view.findViewById(R.id.ll_nan);
            ll_nv = (LinearLayout) view.findViewById(R.id.ll_nv);
            ll_secret = (LinearLayout) view.findViewById(R.id.ll_secret);
            ll_takePic = (LinearLayout) view.findViewById(R.id.ll_takePic);
            ll_album = (LinearLayout) view.findViewById(R.id.ll_album);
            popcancel = (LinearLayout) view.findViewById(R.id.pop_cancel);
            ll_nan.setOnClickListener(PersonnalInfoActivity.this);
            ll_nv.setOnClickListener(PersonnalInfoActivity.this);
            ll_secret.setOnClickListener(PersonnalInfoActivity.this);
            ll_takePic.setOnClickListener(PersonnalInfoActivity.this);
            ll_album.setOnClickListener(PersonnalInfoActivity.this);
            popcancel.setOnClickListener(PersonnalInfoActivity.this);
            popupWindow = new PopupWindow(view);
        }
        popupWindow.setWidth(DensityUtil.dip2px(PersonnalInfoActivity.this, w));
        popupWindow.setHeight(DensityUtil.dip2px(PersonnalInfoActivity.this, h));
        // rl_image shows only the photo rows and rl_sex only the sex rows; any other id leaves
        // both sections as inflated.
        switch (parent.getId()) {
            case R.id.rl_image:
                ll_sex.setVisibility(View.GONE);
                ll_pic.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_sex:
                ll_sex.setVisibility(View.VISIBLE);
                ll_pic.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        popupWindow.setAnimationStyle(R.style.AnimationPreview3);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(dm);
        popupWindow.showAtLocation(parent, dip, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowBackgroundBlure(false);
                popupWindow = null;
            }
        });
    }

    /**
     * 上传信息到服务器
     */
    private void upload() {
        // Sex codes: "男" is 1, "女" is 2, "保密" or an empty label is 8, and any other text stays 0.
        int sex_num = 0;
        String sex = tv_sex.getText().toString();
        RequestParams params = new RequestParams();
        // Each upload carries the "mfygMark" header taken from BaseUtil.getMac().
        params.addHeader("mfygMark", BaseUtil.getMac());
        if (sex.equals("男")) {
            sex_num = 1;
        } else if (sex.equals("女")) {
            sex_num = 2;
        } else if (sex.equals("保密") || "".equals(sex)) {
            sex_num = 8;
        }
        Log.i("info", "sex_num==>" + sex_num);
        String HeadFlag;
        System.out.println("flag_img-->"+flag_img);
        // The image file is attached only when a new avatar was picked, and it is resolved from
        // cameraUri to a real file path.
        if (!flag_img) {
            HeadFlag = "0";
        } else {
            HeadFlag = "1";
            params.addBodyParameter("upload", new File(FileUtil.getRealPathFromURI(this, cameraUri)));
        }

        Map<String, ?> map = sharedPreferencesUtils.readSharedPerences("mfquser");

        // The user id is read again from preferences; the nickname, sex code, birthday and head
        // flag are packed into Information, whose toString form is sent as "info".
        int UserId = (Integer) map.get("userId");

        Information info = new Information(et_nickname.getText().toString(), sex_num,
                "", UserId, "", birthday, "", HeadFlag);
        params.addBodyParameter("info", info.toString());
        Log.i("info", info.toString());

        UploadData(params);
    }

    private void setWindowBackgroundBlure(boolean isDim) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0.8 slightly fades the activity window while a popup or dialog is open, and 1.0
        // restores it.
        lp.alpha = isDim ? 0.8f : 1.0f;
        getWindow().setAttributes(lp);
    }
}
