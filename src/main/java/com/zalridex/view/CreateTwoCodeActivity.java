/*
 * Shows the signed-in user's nickname, gender icon and avatar, builds a QR code image that
 * contains the avatar, and offers a share popup. readUserInfos loads the nickname, id and gender
 * from the mfquser preference file before initView uses them. initView picks a PNG path that is
 * unique per launch and starts the avatar download. The QR code is generated on a worker thread
 * and the share button is made visible only after the avatar has loaded, so both depend on that
 * download. The popup items route back into the same onClick, and leaving through back deletes the
 * generated PNG.
 */
package com.zalridex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.util.BASE64Util;
import com.zalridex.util.DensityUtil;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.T;

import java.io.File;
import java.util.Map;

/**
 * generate two-dimensional code
 */
public class CreateTwoCodeActivity extends BaseActivity implements View.OnClickListener{
    
    @ViewInject(R.id.common_back_rl)
    private RelativeLayout back;// return
    
    @ViewInject(R.id.show_QDC)
    private ImageView show_qdc;// two-dimensional code pictures
    
    @ViewInject(R.id.user_head)
    private ImageView show_head;// head
    
    @ViewInject(R.id.user_message)
    private RelativeLayout userMessage;
    @ViewInject(R.id.user_name)
    private TextView username;// username
    @ViewInject(R.id.user_sex)
    private ImageView show_sex;// user sex
    @ViewInject(R.id.common_head_title)
    private TextView showtitle;// title
    @ViewInject(R.id.share_friend)
    private TextView share_friend;// share invite friends
    
    private SharedPreferencesUtils sharedPreferencesUtils;
    private String sex;// user sex
    private String nickname;// user nick name
    /**
     * Stored as an Integer in preferences. readUserInfos casts and unboxes it, so the key must
     * hold an Integer.
     */
    private int userId;// user id
    /**
     * Passed to QR generation. It is assigned only in the load callback, immediately before
     * showTwoDimensionCode runs.
     */
    private Bitmap head_bitmap;// head bitmap
    /**
     * Built with the current time in milliseconds, so each launch writes its own file. deleteTDC
     * removes that file when the user leaves through back.
     */
    private String filePath;// two-dimensional code picture png path
    /**
     * Set when the share button is tapped and appended to the invite link. It keeps its previous
     * value if encoding throws.
     */
    private String UrlUid;// encryption uid
    private LinearLayout shareWechatLayout;
    private LinearLayout shareMomentsLayout;
    private LinearLayout shareSinaLayout;
    private LinearLayout shareCancelLayout;
    /**
     * Created lazily on the first share and then reused, so the item listeners are bound only
     * once.
     */
    private PopupWindow popupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_dimension_code);
        ViewUtils.inject(this);
        readUserInfos();
        initView();
    }

    /**
     * get user info
     */
    private void readUserInfos() {
        sharedPreferencesUtils = new SharedPreferencesUtils(this);
        // The map holds the whole preference file. sex decides the gender icon in initView, and
        // userId feeds the avatar URL, the QR link and the share id.
        Map<String, ?> map = sharedPreferencesUtils.readSharedPerences("mfquser");
        nickname = (String) map.get("nickname");
        userId = (Integer) map.get("userId");
        sex = (String)map.get("sex");
        Log.e("创建二维码性别", String.valueOf(sex));
    }

    /**
     * initialize view
     */
    private void initView() {
        // Create the path to the two-dimensional code picture
        filePath = QRCodeUtil.getFileRoot(CreateTwoCodeActivity.this) + File.separator
                + "qr_mfyg" + System.currentTimeMillis() + ".png";
        
        showtitle.setText(R.string.wode_two_code);
        // An icon is shown only for the two exact gender strings. null or any other value hides
        // the icon view entirely.
        if ("男".equals(sex)) {
            show_sex.setImageDrawable(getResources().getDrawable(R.drawable.zx_nan));
        } else if("女".equals(sex)){
            show_sex.setImageDrawable(getResources().getDrawable(R.drawable.zx_nv));
        } else {
            show_sex.setVisibility(View.GONE);
        }
        username.setText(nickname);
        // The avatar is fetched by user id from the download endpoint.
        String path = "http://www.housing-app.example/common/download.action?downloadId=" + userId +
                "&downloadType=4&mediaType=6&fileName=f.jpg";
        loadHeadimg(path);
        
        // Only the back row and the share button are wired here. The popup items receive this
        // listener when showPopWindow first inflates the popup.
        back.setOnClickListener(this);
        share_friend.setOnClickListener(this);
    }

    /**
     * Load the head
     * @param headpath
     */
    private void loadHeadimg(String headpath) {
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        // The image is loaded asynchronously, and everything that depends on the avatar starts
        // from onLoadCompleted.
        bitmapUtils.display(show_head, headpath, new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				show_head.setImageBitmap(bitmap);
                head_bitmap = bitmap;
                // QR generation is chained to a successful avatar load. If the load fails, no QR
                // image is created and the share button keeps the visibility the layout gives it.
                showTwoDimensionCode();
                share_friend.setVisibility(View.VISIBLE);// Load After successful head then display the share button
			}
			
			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			}
		});
    }

    /**
     * Create a QR code.
     */
    private void showTwoDimensionCode() {
        // Encoding and writing a 1200 by 1200 image happens off the main thread. Both outcomes are
        // posted back through runOnUiThread, because views may only be changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
            	// userType is not declared in this class, so it comes from BaseActivity. It is
            	// joined to userId with an ampersand after the query mark.
            	String url = "http://www.housing-app.example/system/sharePlatformPage.action?" + userId + "&" + userType;
                boolean result = QRCodeUtil.createQRImage(url,
                        1200, 1200, head_bitmap, filePath);
                if (result) {
                    // Change the interface to show two-dimensional code pictures
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The image is read back from the file that QRCodeUtil wrote, rather
                            // than being kept in memory.
                            show_qdc.setImageBitmap(BitmapFactory.decodeFile(filePath));
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort(CreateTwoCodeActivity.this, "创建二维码失败");
                        }
                    });
                }
            }
        }).start();
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_back_rl:
			// The PNG is removed before finishing, so the generated image does not outlive the
			// screen on this path.
			deleteTDC();
			finish();// delete the two-dimensional code pictures and return
			break;
		case R.id.share_friend:
			try {
				// The user id is encoded with BASE64Util, and every '=' is replaced by '-'; for
				// example, an output ending in "==" ends in "--". If encoding throws, the popup
				// still opens with UrlUid unchanged.
				UrlUid = BASE64Util.encrypt(String.valueOf(userId), "YOUR_SECRET_KEY_").replace("=", "-");// Enter the user id and specify the secret key
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The popup is 340 by 170 dp at the bottom of the window. The window is dimmed to 0.8
			// alpha while the popup is shown.
			showPopWindow(share_friend, R.layout.pop_of_share, 340, 170, Gravity.BOTTOM);
			setWindowBackgroundBlure(true);
			break;
		case R.id.share_wechat_layout:
			// The popup is dismissed and the window undimmed before sharing starts. The dismiss
			// listener also undims, so alpha is reset either way.
			if (popupWindow != null) {
				popupWindow.dismiss();
				setWindowBackgroundBlure(false);
			}

			ShareModule shareModule = new ShareModule(this, "全球首款3D看房平台-安居汇", "快来扫码加我吧",
                        "http://www.housing-app.example/img/logo.png", "http://203.0.113.9/user/toCommRegPage.action?id="+UrlUid);
                // The integer selects the share target that matches the tapped item: 1, 2 or 3
                // across the three share cases.
                shareModule.startShare1(1);
			break;
		case R.id.share_wechat_moments_layout:
			if (popupWindow != null) {
				popupWindow.dismiss();
				setWindowBackgroundBlure(false);
			}

			ShareModule shareModule2 = new ShareModule(this, "全球首款3D看房平台-安居汇", "快来扫码加我吧",
	                        "http://www.housing-app.example/img/logo.png", "http://203.0.113.9/user/toCommRegPage.action?id="+UrlUid);
	                shareModule2.startShare1(2);
			break;
		case R.id.share_sina_layout:
			if (popupWindow != null) {
				popupWindow.dismiss();
				setWindowBackgroundBlure(false);
			}

			// This target receives the platform page link in place of the invite text used by the
			// other two.
			ShareModule shareModule3 = new ShareModule(this, "全球首款3D看房平台-安居汇", "http://www.housing-app.example/system/sharePlatformPage.action",
                        "http://www.housing-app.example/img/logo.png", "http://203.0.113.9/user/toCommRegPage.action?id="+UrlUid);
                shareModule3.startShare1(3);
			break;
		case R.id.share_cancel_layout:
			if (popupWindow != null) {
				// Cancel only dismisses the popup; undimming is left to the dismiss listener set
				// in showPopWindow.
				popupWindow.dismiss();
			}
			break;

		default:
			break;
		}
	}

    /**
     * Delete two-dimensional code pictures
     */
    private void deleteTDC() {
        // filePath is set in initView even when no QR image was ever written, and the exists check
        // covers that case.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }
    
    /**
	 * Show shares Box
	 * @param focus
	 * @param layout
	 * @param width
	 * @param height
	 * @param gravity
	 */
	private void showPopWindow(View focus, int layout, int width, int height, int gravity) {
		// Inflation and listener binding happen only on the first call. Later calls only reapply
		// size, animation, focus and position.
		if (popupWindow == null) {
			View view = LayoutInflater.from(this).inflate(layout, null);
			popupWindow = new PopupWindow(view);
			shareWechatLayout = (LinearLayout) view.findViewById(R.id.share_wechat_layout);
			shareMomentsLayout = (LinearLayout) view.findViewById(R.id.share_wechat_moments_layout);
			shareSinaLayout = (LinearLayout) view.findViewById(R.id.share_sina_layout);
			shareCancelLayout = (LinearLayout) view.findViewById(R.id.share_cancel_layout);
			shareWechatLayout.setOnClickListener(this);
			shareMomentsLayout.setOnClickListener(this);
			shareSinaLayout.setOnClickListener(this);
			shareCancelLayout.setOnClickListener(this);
		}
		// DensityUtil.dip2px converts the dp sizes into pixels for the current screen.
		popupWindow.setWidth(DensityUtil.dip2px(this, width));
		popupWindow.setHeight(DensityUtil.dip2px(this, height));

		popupWindow.setAnimationStyle(R.style.AnimationPreview3);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the focusable popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);

		popupWindow.showAtLocation(focus, gravity, 0, 0);
		// Restores full alpha whichever way the popup closes: an outside touch, back, or an item
		// click.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowBackgroundBlure(false);
			}
		});
	}
	
	/**
	 * Set the window background Vague
	 * @param blure
	 */
	private void setWindowBackgroundBlure(boolean blure) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dimming is done through the window alpha: 0.8 while the popup is shown and 1 otherwise.
		lp.alpha = blure ? 0.8f : 1f;
		getWindow().setAttributes(lp);
	}

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, and deleteTDC then removes the PNG.
        super.onBackPressed();
        deleteTDC();
        finish();
    }
}
