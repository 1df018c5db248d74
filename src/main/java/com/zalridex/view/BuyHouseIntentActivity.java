/*
 * Displays another user's home-buying preferences (location, room count and price range) for the
 * id in the "id" extra. A single POST on creation returns JSON that is parsed into
 * BuyHouseIntentBean. Only the first IntentData entry fills the three text views, and each view
 * shows a not-filled label when there is no entry.
 */
package com.zalridex.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.zalridex.bean.BuyHouseIntentBean;
import com.zalridex.bean.IntentData;
import com.zalridex.util.NetworkUtils;

import java.util.List;

public class BuyHouseIntentActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_tab)
	private TextView tabTv;
	@ViewInject(R.id.tv_location)
	private TextView locationTv;
	@ViewInject(R.id.tv_price)
	private TextView priceTv;
	@ViewInject(R.id.tv_housetype)
	private TextView houseTypetv;

	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyhouse);
		ViewUtils.inject(this);
		initView();

	}

	private void initView() {
		tabTv.setText("购房意向");
		// A missing extra gives 0; unlike BelongHouseActivity, the request is still sent with that
		// value.
		userId = getIntent().getIntExtra("id", 0);
		Log.e("查询别人购房意向", userId + "");
		LoadBuyHOuseIntent();

	}

	private void LoadBuyHOuseIntent() {
		RequestParams param = NetworkUtils.getRequestParams();
		param.addBodyParameter("userId", userId + "");
		String url = "http://www.estate-app.example/user/queryBuyIntention.action";
		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Shows BaseActivity's dialog, which both result callbacks dismiss.
				startProgressDialog("正在加载");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("cheng chng", arg1);
				stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				stopProgressDialog();
				System.out.println("--购房意向" + result);
				BuyHouseIntentBean buyIntent = JSONObject.parseObject(result,
						BuyHouseIntentBean.class);
				// A null or empty data list takes the else branch and marks all three fields as
				// not filled.
				List<IntentData> data = buyIntent.getData();
				if (data != null && data.size() != 0) {
					locationTv.setText(data.get(0).getCountyName());
					// modeType is a numeric string: 0 means any, 1 to 5 the room count, and 6 more
					// than five. Any other number leaves the view's text unchanged.
					int modeType = Integer.parseInt(data.get(0).getModeType());
					switch (modeType) {
					case 0:
						houseTypetv.setText("任意");
						break;
					case 1:
						houseTypetv.setText("一室");
						break;
					case 2:
						houseTypetv.setText("二室");
						break;
					case 3:
						houseTypetv.setText("三室");
						break;
					case 4:
						houseTypetv.setText("四室");
						break;
					case 5:
						houseTypetv.setText("五室");
						break;
					case 6:
						houseTypetv.setText("五室以上");
						break;

					default:
						break;
					}

					String priceRange = data.get(0).getPriceRange();
					// A range is "low-high" with 0 for an open end. For example, "600000-1200000"
					// shows the 60-120万 label and "5000000-0" the above-500万 label. "0" alone
					// means no limit, and a range that matches none of the tests leaves the text
					// unchanged.
					if ("0".equals(priceRange)) {
						priceTv.setText("无限制");
					}else {
						if (priceRange.equals("0-600000")) {
							priceTv.setText("60万以下");
						}
						if (priceRange.equals("600000-1200000")) {
							priceTv.setText("60-120万");
						}
						if (priceRange.endsWith("1200000-2000000")) {
							priceTv.setText("120-200万");
						}
						if (priceRange.endsWith("2000000-3000000")) {
							priceTv.setText("200-300万");
						}
						if (priceRange.endsWith("3000000-5000000")) {
							priceTv.setText("300-500万");
						}
						if (priceRange.endsWith("5000000-0")) {
							priceTv.setText("500万以上");
						}
					}
				} else {
					locationTv.setText("未填");
					houseTypetv.setText("未填");
					priceTv.setText("未填");
				}

			}
		});

	}

	@OnClick({ R.id.rl_direct_activity })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_direct_activity:
			finish();
			break;

		default:
			break;
		}

	}

}
