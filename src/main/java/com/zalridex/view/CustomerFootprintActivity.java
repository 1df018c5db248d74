/*
 * Shows a customer's most-viewed project, with its view count and last view time, and fetches this
 * again each time the screen resumes. The customer id comes from the launching intent and is
 * posted to the server. The first record of the returned list fills the two text views. One row
 * closes the screen, and the other opens BrowseInfoActivity for the same customer. A request still
 * in flight when the screen is destroyed is cancelled.
 */
package com.zalridex.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.bean.BrowseInfo;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.T;
import com.zalridex.util.TimeUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFootprintActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.browse_more_tv)
    private TextView tv_browse_more;
    @ViewInject(R.id.browse_time_tv)
    private TextView tv_browse_time;
    @ViewInject(R.id.tv_tab)
    private TextView tv_tab;

    private HttpUtils mHttpUtils;
    /**
     * Handle of the latest request, kept so that onDestroy can cancel it.
     */
    private HttpHandler<String> httpHandler;
    // the customer's id (BaseActivity's userId is the logged-in user's)
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customerfootprint);
        // Read as an int extra and turned into a string. A missing extra gives "-1", which is
        // still posted.
        userId = getIntent().getIntExtra("id", -1) + "";
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        tv_tab.setText("用户足迹");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume refreshes the data whenever the screen returns to the front, for
        // example after coming back from BrowseInfoActivity.
        getMostProjectData();
    }

    /**
     * Data acquisition
     */
    private void getMostProjectData() {
        mHttpUtils = NetworkUtils.getHttpUtils();
        RequestParams params = NetworkUtils.getRequestParams();
        params.addBodyParameter("userId", userId);

        // The request posts only the customer's userId. The reply is expected to be JSON with
        // operFlag and data fields.
        httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://www.housing-app.example/user/viewMostProject.action",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        T.showShort(CustomerFootprintActivity.this, "网络错误");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        Log.e("dev", result);
                        if (arg0.result != null) {
                            try {
                                JSONObject objectJson = new JSONObject(result);
                                // Any operFlag other than 1000 shows the request-error toast. A
                                // successful but empty list leaves both text views unchanged.
                                if (objectJson.optString("operFlag").equals("1000")) {
                                    String data = objectJson.optString("data");
                                    List<BrowseInfo> browseInfoList = JSON.parseArray(data, BrowseInfo.class);
                                    if (browseInfoList != null && browseInfoList.size() > 0) {
                                        // Only the first record is shown. For example, a project
                                        // named A with scanCount 5 shows as "A  (5)" followed by
                                        // the fixed suffix.
                                        tv_browse_more.setText(browseInfoList.get(0).getProjectName() + "  (" + browseInfoList.get(0).getScanCount() + ")次");
                                        // The last scan time string is parsed as a long before
                                        // TimeUtils formats it. A non-numeric value falls into the
                                        // NumberFormatException branch.
                                        tv_browse_time.setText(TimeUtils.getFormatBrowse(Long.parseLong(browseInfoList.get(0).getLastScanTime())));
                                    }
                                } else {
                                    T.showShort(CustomerFootprintActivity.this, "请求错误");
                                }
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                                T.showShort(CustomerFootprintActivity.this, "解析错误");
                            }
                        }
                    }
                }
        );
    }


    @OnClick({R.id.rl_direct_activity, R.id.rl_future_layout})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_direct_activity:
                finish();
                break;
            case R.id.rl_future_layout:
                // Passes the customer's id string, not the logged-in user's id.
                BrowseInfoActivity.startActicity(this, userId);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight when the screen is destroyed.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }
}
