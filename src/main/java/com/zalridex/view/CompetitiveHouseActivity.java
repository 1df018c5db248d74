/*
 * Lets the user choose up to three competing projects, one per slot, and reports the choice when
 * the user leaves the screen. On creation, the three stored names and ids are read from shared
 * preferences and shown. Tapping a slot starts SearchProjectActivity for a result, and
 * onActivityResult writes the returned name and id into that slot's fields and text view. On
 * leaving, by either the header back row or the hardware back key, the three ids are joined with
 * commas. If any slot has an id, the list is posted to the server and saved back to the same
 * preference file, and then the screen finishes.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.StringUtil;
import com.zalridex.util.T;

import java.util.HashMap;
import java.util.Map;

/**
 * Competing projects selection
 *
 */
public class CompetitiveHouseActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request codes passed to startActivityForResult, one per slot. onActivityResult dispatches on
	 * the RESULT_ codes below instead, so the search screen has to return 2011, 2012 or 2013 for
	 * slot 1, 2 or 3 to be filled.
	 */
	public static final int REQUEST_COMPETITIVE1 = 2001;
	public static final int REQUEST_COMPETITIVE2 = 2002;
	public static final int REQUEST_COMPETITIVE3 = 2003;
	public static final int RESULT_COMPETITIVE1 = 2011;
	public static final int RESULT_COMPETITIVE2 = 2012;
	public static final int RESULT_COMPETITIVE3 = 2013;

	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backRl;
	@ViewInject(R.id.common_head_title)
    private TextView titleTv;

    @ViewInject(R.id.competitive_house_rl1)
    private RelativeLayout layout1;
    @ViewInject(R.id.competitive_house_tv1)
    private TextView houseTv1;

    @ViewInject(R.id.competitive_house_rl2)
    private RelativeLayout layout2;
    @ViewInject(R.id.competitive_house_tv2)
    private TextView houseTv2;

    @ViewInject(R.id.competitive_house_rl3)
    private RelativeLayout layout3;
    @ViewInject(R.id.competitive_house_tv3)
    private TextView houseTv3;
    
    /**
     * Per-slot selection state, where an empty id means the slot has no project. These defaults
     * are overwritten first by readData and then by each search result.
     */
    private String projectId1 = "";
    private String projectName1 = "";
    private String projectId2 = "";
    private String projectName2 = "";
    private String projectId3 = "";
    private String projectName3 = "";
    
    /**
     * Comma-joined id list sent as projectIds. It always has three entries, so an empty middle
     * slot gives a value such as "12,,40".
     */
    private StringBuilder projectIds = new StringBuilder ();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competitive_house);
		ViewUtils.inject(this);
		init();
	}
	
	private void init() {
		titleTv.setText("竞品楼盘");
		// Runs after ViewUtils.inject, so the three text views already exist when readData fills
		// them.
		readData();
	}
	
	@OnClick({R.id.competitive_house_rl1, R.id.competitive_house_rl2, R.id.competitive_house_rl3, R.id.common_back_rl})
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.competitive_house_rl1:
			// Each slot tells the search screen the caller type and its own slot number (1 to 3)
			// through the which extra.
			intent = new Intent(this, SearchProjectActivity.class);
			intent.putExtra("type", "fromCompetitive");
			intent.putExtra("which", 1);
			startActivityForResult(intent, REQUEST_COMPETITIVE1);
			break;
		case R.id.competitive_house_rl2:
			intent = new Intent(this, SearchProjectActivity.class);
			intent.putExtra("type", "fromCompetitive");
			intent.putExtra("which", 2);
			startActivityForResult(intent, REQUEST_COMPETITIVE2);
			break;
		case R.id.competitive_house_rl3:
			intent = new Intent(this, SearchProjectActivity.class);
			intent.putExtra("type", "fromCompetitive");
			intent.putExtra("which", 3);
			startActivityForResult(intent, REQUEST_COMPETITIVE3);
			break;
		case R.id.common_back_rl:
			// The ids are joined even when all of them are empty, which gives ",,". The check
			// below then skips both upload and save, so the stored values stay as they were.
			projectIds.append(projectId1).append(",").append(projectId2).append(",").append(projectId3);
			if (StringUtil.isNotEmpty(projectId1) || StringUtil.isNotEmpty(projectId2) || StringUtil.isNotEmpty(projectId3)) {
				uploadDataToServer();
				// saveData runs right after the upload is queued, not after it succeeds, so the
				// local copy is stored whatever the server replies.
				saveData();
			}
			finish();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Because dispatch is on resultCode, a slot changes only when one of the three RESULT_
		// codes comes back. Any other code leaves every slot untouched.
		switch (resultCode) {
		case RESULT_COMPETITIVE1:
			// A missing name falls back to a fixed placeholder and a missing id to an empty
			// string, so that slot still counts as empty on exit.
			projectName1 = data.getExtras().getString("house_name", "待定");
			projectId1 = data.getExtras().getString("house_id", "");
			houseTv1.setText(projectName1);
			break;
			
		case RESULT_COMPETITIVE2:
			projectName2 = data.getExtras().getString("house_name", "待定");
			projectId2 = data.getExtras().getString("house_id", "");
			houseTv2.setText(projectName2);
			break;
			
		case RESULT_COMPETITIVE3:
			projectName3 = data.getExtras().getString("house_name", "待定");
			projectId3 = data.getExtras().getString("house_id", "");
			houseTv3.setText(projectName3);
			break;

		default:
			break;
		}
	}
	
	private void uploadDataToServer() {
		RequestParams params = NetworkUtils.getRequestParams();
		// userId is not declared here, so it is the field inherited from BaseActivity.
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("projectIds", projectIds.toString());
		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.housing-app.example/user/setCompeteProject.action", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	String result = responseInfo.result;
            	if (StringUtil.isNotEmpty(result)) {
            		try {
						JSONObject object = JSONObject.parseObject(result);
						String operFlag = object.getString("operFlag");
						// The reply's operFlag decides the outcome: 1000 shows a success toast and
						// finishes, and 1001 shows a failure toast. Any other flag, or a body that
						// fails to parse, produces no toast.
						if ("1000".equals(operFlag)) {
							T.showShort(CompetitiveHouseActivity.this, "信息提交成功");
							finish();
						} else if ("1001".equals(operFlag)) {
							T.showShort(CompetitiveHouseActivity.this, "信息提交失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}
            }
        });
	}
	
	private void readData() {
		SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(this);
		// Loads the whole mfq_competitive preference file as a map. Names are read
		// unconditionally, but ids are taken only when compet_house_id1 exists; otherwise the id
		// fields keep their empty defaults.
		Map<String, Object> map = (Map<String, Object>) sharedPreferencesUtils.readSharedPerences("mfq_competitive");
		projectName1 = (String) map.get("compet_house_name1");
		projectName2 = (String) map.get("compet_house_name2");
		projectName3 = (String) map.get("compet_house_name3");
		if (map.containsKey("compet_house_id1")) {
			projectId1 = (String) map.get("compet_house_id1");
			projectId2 = (String) map.get("compet_house_id2");
			projectId3 = (String) map.get("compet_house_id3");
		}
		
		houseTv1.setText(projectName1);
		houseTv2.setText(projectName2);
		houseTv3.setText(projectName3);
	}
	
	private void saveData() {
		SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(this);
		Map<String, Object> map = new HashMap<String, Object>();
		// All six keys are written together, so a later readData finds compet_house_id1 and loads
		// all three ids as a set.
		map.put("compet_house_id1", projectId1);
		map.put("compet_house_name1", projectName1);
		map.put("compet_house_id2", projectId2);
		map.put("compet_house_name2", projectName2);
		map.put("compet_house_id3", projectId3);
		map.put("compet_house_name3", projectName3);
		
		sharedPreferencesUtils.writeSharedPerences("mfq_competitive", map);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats the exit logic of the header back row. Returning true consumes the back key so
		// the default back handling does not also run, while every other key goes to the
		// superclass.
		boolean consume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			projectIds.append(projectId1).append(",").append(projectId2).append(",").append(projectId3);
			if (StringUtil.isNotEmpty(projectId1) || StringUtil.isNotEmpty(projectId2) || StringUtil.isNotEmpty(projectId3)) {
				uploadDataToServer();
				saveData();
			}
			finish();
			consume = true;
		}
		else {
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}
}
