/*
 * Shows the user's saved house-buying intention (county, room count, price band) and lets them
 * create or change it. onCreate starts an asynchronous county-list request. It then parses the
 * intention JSON passed in the launching intent, which fills the three labels and seeds
 * countyName, modeType and priceRange. Each chooser row opens ChoseDetailHouseActivity with intent
 * flag 1, 2 or 3, and onActivityResult writes the picked values back into the same fields. The
 * commit button creates a new intention when no record was passed in, and otherwise modifies the
 * first record if a chooser was opened. Unset choices are held as sentinels ("No", 9), which the
 * request builders send as "0".
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.bean.BuyHouseIntentBean;
import com.zalridex.bean.IntentData;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.T;

import java.util.List;

/**
 * 购房意向
 * 
 */
public class BuyingIntentionActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 主要功能：获取传递过来的意向，实现提交和修改功能 
	 */

	private static final int resultarea = 1;// 区域选择回调
	/**
	 * Together with resultarea, these values serve as request codes, and onActivityResult also
	 * matches them against the returned result code.
	 */
	private static final int resulthouse = 2;// 户型选择回调
	private static final int resultprice = 3;// 价格选择回调
	private static final int noresult = 4;
	/**
	 * Holds the raw county-list response once loadCountyFromNet succeeds; until then the area
	 * chooser is handed the literal "Not" as its action.
	 */
	private String jsonstring = "Not";// 城市区域数据

	@ViewInject(R.id.common_head_title)
	private TextView buyingtitle;
	/**
	 * The value 9 means no room count has been chosen. Both request builders send it as "0", and
	 * passBuyingIntention shows the "choose" prompt for it.
	 */
	private int modeType = 9;
	/**
	 * "No" marks that no county has been picked; both submit paths refuse to send a request while
	 * it remains.
	 */
	private String countyName = "No" ;
	private String countyCode ;
	private String cityColde;
	/**
	 * "No" marks that no price band has been picked; the request builders send it as "0".
	 */
	private String priceRange = "No";
	private String resultJson;
	/**
	 * Records parsed from the launch extra. An empty list makes commit create a new intention, and
	 * otherwise item 0 supplies the id that is modified.
	 */
	private List<IntentData> data;
	private Intent intent;
	@ViewInject(R.id.buying_commit)
	private Button buying_commit;
	@ViewInject(R.id.layout_chose_area)
	private RelativeLayout chosearea;
	@ViewInject(R.id.layout_chose_housetype)
	private RelativeLayout chosetype;
	@ViewInject(R.id.layout_chose_price)
	private RelativeLayout choseprice;
	@ViewInject(R.id.text_show_area)
	private TextView show_area;
	@ViewInject(R.id.text_show_type)
	private TextView show_house;
	@ViewInject(R.id.text_show_price)
	private TextView show_price;
	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backRl;
	// 是否修改过购房意向
	private boolean check = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buying_intention);
		ViewUtils.inject(this);
		// The county request runs asynchronously, so an area chooser opened before it succeeds
		// still receives the placeholder instead of the list.
		loadCountyFromNet();// 获取区域数据
		initView();
	}

	private void initView() {
		buyingtitle.setText(R.string.buyingIntention_title);
		intent = getIntent();
		resultJson = intent.getStringExtra("buyingIntention");
		// This must run during creation, because the commit handler reads data, which is only
		// assigned here.
		passBuyingIntention(resultJson);

	}

	@Override
	@OnClick({ R.id.common_back_rl, R.id.buying_commit,
			R.id.layout_chose_area, R.id.layout_chose_housetype,
			R.id.layout_chose_price })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_rl:
			finish();
			break;
		case R.id.buying_commit:
			// If a record exists and a chooser was opened, the record is modified. If a record
			// exists but nothing was opened, only a toast is shown. With no record, a new
			// intention is created.
			if (data.size() > 0) {
				if (check) {
					amendBuyIntention();
				} else {
					T.show(BuyingIntentionActivity.this, "未修改购房意向", 2000);
				}
			} else {
				commitBuyingIntention();
			}

			break;
		case R.id.layout_chose_area:// 选择区域
			Intent intent1 = new Intent(BuyingIntentionActivity.this,
					ChoseDetailHouseActivity.class);
			/** flag设置成1，表示区域跳转过去 */
			intent1.addFlags(1);
			/** action将区域数据经过json包装传过去 */
			intent1.setAction(jsonstring);
			startActivityForResult(intent1, resultarea);
			// The flag is raised before any result arrives, so backing out of the chooser still
			// counts as a change.
			check = true;

			break;
		case R.id.layout_chose_housetype:// 选择户型

			Intent intent2 = new Intent(BuyingIntentionActivity.this,
					ChoseDetailHouseActivity.class);
			/** flag设置成2，表示户型跳转过去 */
			intent2.addFlags(2);
			startActivityForResult(intent2, resulthouse);
			check = true;

			break;
		case R.id.layout_chose_price:// 选择价格

			Intent intent3 = new Intent(BuyingIntentionActivity.this,
					ChoseDetailHouseActivity.class);
			/** flag设置成3，表示价格跳转过去 */
			intent3.addFlags(3);
			startActivityForResult(intent3, resultprice);
			check = true;

			break;
		default:
			break;
		}
	}

	/**
	 * 修改购房意向
	 */
	private void amendBuyIntention() {
		// Only the first record is ever edited; its id selects it on the server.
		String id = data.get(0).getId();
		RequestParams requestParams = NetworkUtils.getRequestParams();
		requestParams.addBodyParameter("userId", userId + "");
		requestParams.addBodyParameter("id", id + "");
		// cityColde and countyCode are assigned only in onActivityResult. Until an area is picked,
		// the string concatenation sends them as "null".
		requestParams.addBodyParameter("cityCode", cityColde+"");
		requestParams.addBodyParameter("cityName", BaseApplication.cityName);
		requestParams.addBodyParameter("countyCode",countyCode+"");
		// This check comes after some parameters are already added; returning here simply drops
		// the request.
		if(countyName.equals("No")){
			T.show(this, "请添加你要选择的区域", 2000);
			return;
		}else{
			requestParams.addBodyParameter("countyName", countyName + "");
		}
		// Example: with modeType still 9 the server gets "0"; after choosing three rooms it gets
		// "3"; for the sixth option it gets "51".
		if(modeType==9){
			requestParams.addBodyParameter("modeType","0");
		}else{
			requestParams.addBodyParameter("modeType", modeType + "");
		}
		
		if(priceRange.equals("No")){
			requestParams.addBodyParameter("priceRange",  "0");
		}else{
			requestParams.addBodyParameter("priceRange", priceRange + "");
		}
		
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.house-app.example/user/modifyBuyIntention.action", requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						startProgressDialog("正在加载");
					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> arg0) {
						T.show(BuyingIntentionActivity.this, "修改购房意向成功", 2000);
						stopProgressDialog();
						// Clearing the flag means a second press without reopening a chooser shows
						// the "not modified" toast instead of resending.
						check = false;
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed modification only closes the dialog. Unlike commit, it shows no
						// message and leaves check set, so pressing again retries.
						stopProgressDialog();
					}
				});

	}

	/**
	 * 提交购房意向
	 */
	private void commitBuyingIntention() {
		if(countyName.equals("No")){
			T.show(this, "请添加你要选择的区域", 2000);
			return;
		}else{
		RequestParams requestParams = NetworkUtils.getRequestParams();
		requestParams.addBodyParameter("userId", userId + "");
		requestParams.addBodyParameter("cityCode", cityColde+"");
		requestParams.addBodyParameter("cityName", BaseApplication.cityName);
		requestParams.addBodyParameter("countyName", countyName + "");
		requestParams.addBodyParameter("countyCode", countyCode + "");
		if(modeType==9){
			requestParams.addBodyParameter("modeType","0");
		}else{
			requestParams.addBodyParameter("modeType", modeType + "");
		}
		
		if(priceRange.equals("No")){
			requestParams.addBodyParameter("priceRange",  "0");
		}else{
			requestParams.addBodyParameter("priceRange", priceRange + "");
		}
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.house-app.example/user/addBuyIntention.action", requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						startProgressDialog("正在加载");
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						stopProgressDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						stopProgressDialog();
						T.show(BuyingIntentionActivity.this, getString(R.string.network_anomalies), 2000);
					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> arg0) {
						T.show(BuyingIntentionActivity.this, "提交购房意向成功", 2000);
						// The area label is set again from countyName; the record list itself is
						// not updated.
						show_area.setText(countyName);
						stopProgressDialog();
					}
				});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 回调接收区域、户型、价格选择结果
		Bundle bundle;
		// The switch is on resultCode, so the chooser must return 1, 2 or 3 as its result code for
		// the pick to be applied; anything else is ignored.
		switch (resultCode) {
		case resultarea:
			bundle = data.getExtras();
			/** 接收区域 */
			countyName = bundle.getString("countyName");
			show_area.setText(bundle.getString("countyName"));
			countyCode = bundle.getString("countyCode");
			// These codes are only ever set here, so an intention that is loaded and then modified
			// without re-picking an area keeps them unset.
			cityColde = bundle.getString("cityCode");
			break;
		case resulthouse:
			// The chooser returns the label text in the action and the room index in the flags.
			// Example: flags 3 stores 3, while flags 6 is stored as 51.
			show_house.setText(data.getAction());
			if(data.getFlags() !=6){
				modeType = data.getFlags();
			}else{
				modeType =51;//51表示6+
			}		
			break;
		case resultprice:
			// The price index in flags maps to a "min-max" string that passBuyingIntention maps
			// back to a label. For example, index 2 becomes "600000-1200000", shown as "60-120万",
			// and 6 becomes "5000000-0", shown as "500万以上". Other indexes leave priceRange
			// unchanged.
			show_price.setText(data.getAction());
			Log.e("itempositon", data.getFlags()+"");
			switch (data.getFlags()) {
			case 0:
				priceRange="0";
				break;
			case 1:
				priceRange="0-600000";
				break;
			case 2:
				priceRange="600000-1200000";
				break;
			case 3:
				priceRange="1200000-2000000";
				break;
			case 4:
				priceRange="2000000-3000000";
				break;
			case 5:
				priceRange="3000000-5000000";
				break;
			case 6:
				priceRange="5000000-0";
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取全国区域地址
	 */
	private void loadCountyFromNet() {

		RequestParams requestParams = NetworkUtils.getRequestParams();
		// Only the current city name is sent; the response is kept as a raw string and handed to
		// the area chooser unparsed.
		requestParams.addBodyParameter("cityName", BaseApplication.cityName);

		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.house-app.example/common/getCountyInfo.action", requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						startProgressDialog("正在加载");
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						stopProgressDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure jsonstring keeps its placeholder, so the area chooser gets no
						// county data.
						stopProgressDialog();
					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> arg0) {
						jsonstring = arg0.result;
						stopProgressDialog();
					}
				});

	}

	/**
	 * 试图显示购房意向
	 * 
	 * @param result
	 *            购房意向string
	 */
	private void passBuyingIntention(String result) {
		BuyHouseIntentBean buyIntent = JSONObject.parseObject(result,
				BuyHouseIntentBean.class);
		// The incoming JSON is expected to carry a data list; its size decides between showing
		// prompts and showing the saved values.
		data = buyIntent.getData();
		if (data.size()==0) {
			show_area.setText("选择区域");
			show_house.setText("选择户型");
			show_price.setText("选择价格");
		} else {
			show_area.setText(data.get(0).getCountyName());
			countyName = data.get(0).getCountyName();
			// The stored modeType must be a decimal integer string, or parseInt throws.
			modeType =Integer.parseInt( data.get(0).getModeType());
			priceRange=data.get(0).getPriceRange();
			if("0".equals(modeType)){
				show_house.setText("无限制");
			}else if(modeType==9){
				show_house.setText("选择户型");
			}else{
				// Codes 0 to 6 have labels. A stored 51, which onActivityResult uses for the sixth
				// option, matches no case and leaves the label unchanged.
				switch (modeType) {
				case 0:
					show_house.setText("任意");
					break;
				case 1:
					show_house.setText("一室");
					break;
				case 2:
					show_house.setText("二室");
					break;
				case 3:
					show_house.setText("三室");
					break;
				case 4:
					show_house.setText("四室");
					break;
				case 5:
					show_house.setText("五室");
					break;
				case 6:
					show_house.setText("五室以上");
					break;

				default:
					break;
				}
			}
			

			// The stored range string is matched back to the chooser's bands; a string matching
			// none leaves the price label unchanged.
			if("0".equals( priceRange)){
				show_price.setText("不限");
			}else{
				if(priceRange.equals("0-600000")){
					show_price.setText("60万以下");	
				}
				if(priceRange.equals("600000-1200000")){
					show_price.setText("60-120万");	
				}
				if(priceRange.endsWith("1200000-2000000")){
					show_price.setText("120-200万");
				}
				if(priceRange.endsWith("2000000-3000000")){
					show_price.setText("200-300万");
				}
				if(priceRange.endsWith("3000000-5000000")){
					show_price.setText("300-500万");
				}
				if(priceRange.endsWith("5000000-0")){
					show_price.setText("500万以上");
				}
			}
		}
	}

}
