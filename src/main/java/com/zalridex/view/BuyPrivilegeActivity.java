/*
 * Shows price offers for one project gathered from other sites. The project id comes from the
 * intent extras, and a POST fetches page 1 with up to 20 entries. The reply fills a count header
 * and a list. Tapping a row opens OpenWebActivity with that entry's link as "url" and its site
 * name as "title".
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zalridex.adapter.PrivilegeAdapter;
import com.zalridex.bean.HousePriviBean;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 此界面对应于 购房优惠
 */
public class BuyPrivilegeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	// 返回
	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backLayout;
	@ViewInject(R.id.common_head_title)
	private TextView titleTv;
	// 共多少条优惠
	@ViewInject(R.id.privi_count_tv)
	private TextView countTv;
	// 购房优惠 列表
	@ViewInject(R.id.privilege_lv)
	private ListView listView;
	
	private PrivilegeAdapter adapter;
	
	private List<HousePriviBean> list;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		// Window features have to be requested before setContentView adds content, so these calls
		// come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_buy_privilege);
		
		ViewUtils.inject(this);
		
		init();
	}

	private void init() {
		titleTv.setText("优惠比价");
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The caller must put "projectId" into the extras as a string; it is sent unchanged as the
		// request's project id.
		String projectId = extras.getString("projectId");
		initData(projectId);
	}

	private void initData(String projectId) {
		RequestParams requestParams = NetworkUtils.getRequestParams();
		requestParams.addBodyParameter("projectId", projectId);
		// Only the first page of 20 is requested, so the list shows at most 20 rows even when the
		// header's totalCount is larger.
		requestParams.addBodyParameter("pageNo", "1");
		requestParams.addBodyParameter("pageSize", "20");

		String url = "http://www.estate-app.example/project/compareOtherSite.action";

		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						stopProgressDialog();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						stopProgressDialog();
						String result = responseInfo.result;

						L.d("BuyPrivilegeActivity", result);

						if (StringUtil.isNotEmpty(result)) {
							JSONObject jsonObject = JSONObject.parseObject(result);
							String operFlag = jsonObject.getString("operFlag");
							// Any operFlag other than "1000" is ignored, leaving both the header
							// and the list empty.
							if ("1000".equals(operFlag)) {
								int totalCount = jsonObject.getIntValue("totalCount");
								initTotalCount(totalCount);
								// Assigned before the adapter is built; onItemClick later indexes
								// this same field by row position.
								list = (ArrayList<HousePriviBean>) JSONArray.parseArray(jsonObject.getString("data"), HousePriviBean.class);
								adapter = new PrivilegeAdapter(BuyPrivilegeActivity.this, list);
								listView.setAdapter(adapter);
							}
						}
					}
					
					@Override
					public void onStart() {
						super.onStart();
						startProgressDialog("正在加载");
					}
		});
	}

	private void initTotalCount(int totalCount) {
		// Colors only the number. For totalCount 12 the text is "共 12 条购房优惠", the digits sit at
		// indexes 2 and 3, and the span covers 2 up to 2 + 2, exclusive.
		SpannableStringBuilder style = new SpannableStringBuilder("共 " + totalCount + " 条购房优惠");
		
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color2));
		String tostr = totalCount+"";
		style.setSpan(foregroundColorSpan, 2, 2+tostr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		countTv.setText(style);
	}

	@OnClick({R.id.common_back_rl})
	@Override
	public void onClick(View v) {
		// Only the header's back area is routed here; any other id falls through with no action.
		switch (v.getId()) {
		case R.id.common_back_rl://返回
			finish();
			break;
		}
	}
	
	@OnItemClick({R.id.privilege_lv}) 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows exist only after onSuccess has set the adapter, which is also where list is
		// assigned, so the lookup by position has a list to read.
		Intent intent = new Intent(this, OpenWebActivity.class);
		intent.putExtra("url", list.get(position).getLinkAddress());
		intent.putExtra("title", list.get(position).getSiteName());
		startActivity(intent);
	}
}
