/*
 * Shows a paged, pull-to-refresh list of housing projects for one city, fetched by POST and cached
 * in a local file for offline use. onCreateView reads the stored user, wires the list and calls
 * initData. Online, initData fetches from the server; when userType is "2", checkhouse runs first
 * and then chains into initDataFromServer. Offline, it replays the cached responses through
 * displayList. displayList merges each parsed page into houseList, and refresh binds or notifies
 * the HouseAdapter. City changes come from CityListActivity results or from location callbacks
 * routed through the handler, and onResume applies pending attention and praise changes kept in
 * BaseApplication.
 */
package com.zalridex.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.HouseAdapter;
import com.zalridex.bean.HouseBean;
import com.zalridex.bean.HouseBeanData;
import com.zalridex.bean.HouseDataChangedBean;
import com.zalridex.bean.Location;
import com.zalridex.bean.LocationBean;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.BaseUtil;
import com.zalridex.util.FileUtil;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.StringUtil;
import com.zalridex.util.T;
import com.zalridex.view.CityListActivity;
import com.zalridex.view.HouseGuideActivity;
import com.zalridex.view.HouseHomeActivity;
import com.zalridex.view.MainActivity;
import com.zalridex.view.R;
import com.zalridex.view.SearchProjectActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own item-click, view-click, two-way refresh and location listener, so every
 * callback reads and updates the same houseList, pageNo and totalCount fields.
 */
public class HousesFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, Location.LocationInfo {


    @ViewInject(R.id.house_lv)
    private PullToRefreshListView refreshListView;
    /**
     * Inner ListView of refreshListView; the adapter, the touch filter, header scrolling and item
     * clicks are attached to it.
     */
    private ListView listView;
    @ViewInject(R.id.house_title_tv)
    private TextView titleTv;
    @ViewInject(R.id.house_location_tv)
    private TextView locCityTv;
    @ViewInject(R.id.house_search_tv)
    private TextView searchTv;
    @ViewInject(R.id.house_location_ll)
    private LinearLayout locationLl;
    @ViewInject(R.id.house_fragment_header)
    private RelativeLayout headerLayout;
    private HouseAdapter mAdapter;
    /**
     * Static and set in onAttach; saveToLocal uses it as the Context for the cache folder.
     */
    private static MainActivity mainActivity;
    private Context context;
    private String userType;

    /**
     * City requested from the server; comparing it with BaseApplication.cityName is how
     * displayList detects a city switch, and the two start equal.
     */
    private String cityName = BaseApplication.cityName;
    /**
     * Items accumulated across pages; onItemClick indexes into it, and the adapter is built over
     * it.
     */
    private List<HouseBeanData> houseList = new ArrayList<>();
    private SharedPreferencesUtils sharedPreferencesUtils = null;
    private int userId = 0;


    /**
     * 1-based page requested next; onPullUpToRefresh raises it, onActivityResult resets it to 1,
     * and a failed request lowers it again.
     */
    private int pageNo = 1;
    private int pageSize = 4;
    private int totalCount = 0;
    /**
     * Recomputed on every pull-up from totalCount and pageSize; for example, totalCount 10 with
     * pageSize 4 gives 3 pages.
     */
    private int totalPage = 0;
    /**
     * Inflated lazily on the first failure and reused afterwards.
     */
    private View emptyView = null;
    private ImageView reLoadIv = null;
    /**
     * Kept so onDestroyView can cancel requests that are still running.
     */
    private HttpHandler<String> httpHandler1 = null;
    private HttpHandler<String> httpHandler2 = null;

    @Override
    public void onAttach(Activity activity) {
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_house, null);
        // Must run before any injected field is used below, including the @OnClick binding on
        // onClick.
        ViewUtils.inject(this, view);
        context = getActivity();
        sharedPreferencesUtils = new SharedPreferencesUtils(getActivity());
        Map<String, ?> map = sharedPreferencesUtils.readSharedPerences("mfquser");
        // Unboxing means the stored "mfquser" preferences must contain an Integer userId, or this
        // line throws NullPointerException.
        userId = (Integer) map.get("userId");
        userType = (String) map.get("userType");
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnItemClickListener(this);
        listView = refreshListView.getRefreshableView();

        // Whatever the variable name, the arguments (false, true) select only the end layout, the
        // pull-up footer, which matches the pull-up labels set below.
        ILoadingLayout startLabels = refreshListView
                .getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel("你敢放，我就敢刷...");// 刚上拉时，显示的提示
        startLabels.setLoadingDrawable(getActivity().getResources().getDrawable(R.drawable.jiazai));
        startLabels.setRefreshingLabel("我刷刷刷...");// 刷新时
        startLabels.setReleaseLabel("你可劲刷，刷刷刷...");// 上拉达到一定距离时，显示的提示

        // The arguments (true, false) select the pull-down header, which only gets a drawable
        // because pulling down opens search instead of reloading.
        ILoadingLayout endLabels = refreshListView
                .getLoadingLayoutProxy(true, false);
        endLabels.setLoadingDrawable(getActivity().getResources().getDrawable(R.drawable.pull_down_search_bg));

        // Must follow the assignment of listView above, since solveConflict attaches its listener
        // to it.
        solveConflict();

        // Called last so the views, userId and userType are all ready before any request callback
        // runs.
        initData();


        return view;
    }


    /**
     * On the first run after a version increase, for example saved 0 and current 5, stores 5,
     * resets both view counters to 3 and opens the guide. Otherwise the guide opens while
     * lookHouseTimes is above 0. Nothing in this method lowers that counter, and refresh calls it
     * whenever the list has items.
     */
    private void showGuideView() {
        SharedPreferences sp = context.getSharedPreferences("about_guide", Context.MODE_PRIVATE);
        int savedVersion = sp.getInt("versionCode", 0);
        int currentVersion = BaseUtil.getVersionCode(context);
        if (savedVersion < currentVersion) {
            sp.edit().putInt("versionCode", currentVersion).putInt("lookHouseTimes", 3).
                    putInt("lookTVRTimes", 3).commit();
            startActivity(new Intent(context, HouseGuideActivity.class));
        } else {
            int houseTimes = sp.getInt("lookHouseTimes", 3);
            if (houseTimes > 0) {
                startActivity(new Intent(context, HouseGuideActivity.class));
            }
        }
    }

    private void initData() {
        if (NetworkUtils.isConnected(getActivity())) {
            // The agent query runs only for userType "2" and starts the project query from its
            // onSuccess; if it fails, only the dialog stops and no project query follows.
            if ("2".equals(userType)) {
                checkhouse();
            } else {
                initDataFromServer();
            }
            // When online and external storage is usable, the cache file is deleted so that
            // saveToLocal starts a fresh series for this session.
            String pathName = "3dJsonFile";

            File filesPath = getActivity().getExternalFilesDir("mfqfiles");
            if (null != filesPath && filesPath.exists() && filesPath.canWrite() && filesPath.canRead()) {
                filesPath.mkdirs();
                File filePath = new File(FileUtil.getFolderPath(getActivity(), FileUtil.TYPE_DATA, "3d"));
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }

                File houseJsonFile = new File(filePath.getAbsolutePath(), pathName);
                if (houseJsonFile.exists()) {
                    houseJsonFile.delete();
                }
            }
        } else {
            T.showLong(getActivity(), "当前没有网络，请先打开网络！");
            // With no network, the responses saved during the last online session are replayed
            // instead.
            readFromLocal();
        }

    }


    /**
     * 经纪人查询楼盘信息
     * project/queryAgentInfo.action
     */
    private void checkhouse() {

        RequestParams params = NetworkUtils.getRequestParams();
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("osName", "1");
        httpHandler1 = NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.estate-portal.example/project/queryAgentInfo.action", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                L.d("checkhouse", exception.getMessage() + "加载数据失败");
                stopProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                // onSuccess below does not stop this dialog; the chained initDataFromServer
                // request stops it when it finishes.
                startProgressDialog("正在加载");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String temp = response.result;
                HouseBean houseBean = JSONObject.parseObject(temp, HouseBean.class);
                totalCount = houseBean.getTotalCount();
                if (totalCount > 0) {
                    // On a city switch, clearing the list and nulling the adapter makes refresh
                    // build a new adapter over the new data.
                    if (!BaseApplication.cityName.equals(cityName)) {
                        houseList.clear();
                        mAdapter = null;
                        BaseApplication.cityName = cityName;
                    }
                    List<HouseBeanData> tempList = houseBean.getData();
                    // For userType "2", the new page is appended and then de-duplicated through a
                    // LinkedHashSet. This keeps the first occurrence in order and relies on
                    // HouseBeanData equality.
                    if (houseList != null && houseList.size() > 0) {
                        if ("2".equals(userType)) {
                            houseList.addAll(tempList);
                            Set<HouseBeanData> check = new LinkedHashSet<HouseBeanData>();
                            check.addAll(houseList);
                            houseList.clear();
                            houseList.addAll(check);
                            // Drops items whose cityName does not end with the current cityName;
                            // i-- re-checks the element that shifted into the removed slot. For
                            // example, [A(X), B(Y), C(Y)] with cityName X leaves [A].
                            for (int i = 0; i < houseList.size(); i++) {
                                if (!houseList.get(i).getCityName().endsWith(cityName)) {
                                    houseList.remove(i);
                                    i--;
                                }
                            }
                        } else {
                            houseList.addAll(tempList);
                        }
                    } else {
                        // An empty list is replaced by the parsed list object itself, not a copy
                        // of it.
                        houseList = tempList;
                    }
                    // No refresh happens here; the items appear once the chained request reaches
                    // displayList, which calls refresh.
                    locCityTv.setText(cityName);
                }
                // Runs even when totalCount is 0, so the project query always follows a successful
                // agent query.
                initDataFromServer();
            }

        });
    }


    /**
     * When MainActivity.canScroll is false, each touch is rewritten to ACTION_CANCEL and reported
     * as unhandled. Otherwise it is passed to the list's own onTouchEvent. A host that is not a
     * MainActivity gets false without forwarding.
     */
    public void solveConflict() {
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                Activity act = getActivity();
                if (act instanceof MainActivity) {
                    boolean canScroll = ((MainActivity) act).canScroll();
                    if (canScroll == false) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    } else {
                        result = v.onTouchEvent(event);
                    }
                }
                return result;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early when there are no pending changes or no items to update.
        if (BaseApplication.houseDataChangedList == null || BaseApplication.houseDataChangedList.size() == 0 || houseList == null || houseList.size() == 0) {
            return;
        }
        // Each pending change is applied to every item with the same projectId.
        for (int i = 0; i < BaseApplication.houseDataChangedList.size(); i++) {

            HouseDataChangedBean bean = BaseApplication.houseDataChangedList.get(i);
            for (int j = 0; j < houseList.size(); j++) {
                if (bean.getProjectId().equals(houseList.get(j).getProjectId())) {
                    if (bean.getType().equals(HouseDataChangedBean.HOUSE_TYPE_ENUM.ATTENTION)) {
                        houseList.get(j).setAttentFlag(bean.getValue());
                    } else if (bean.getType().equals(HouseDataChangedBean.HOUSE_TYPE_ENUM.PARISE)) {
                        // A praise value of "0" lowers the count by one and any other value raises
                        // it; for example, count 7 with value "1" becomes 8.
                        houseList.get(j).setPraiseFlag(bean.getValue());
                        if ("0".equals(bean.getValue())){
                            houseList.get(j).setPraiseCount(houseList.get(j).getPraiseCount()-1);
                        }else{
                            houseList.get(j).setPraiseCount(houseList.get(j).getPraiseCount()+1);
                        }
                    }
                }
            }
        }
        // Cleared so the same changes are not applied again on the next resume.
        BaseApplication.houseDataChangedList = null;
        refresh();
    }

    /**
     * Does nothing on an empty list. It builds the adapter on the first call or after a city
     * switch nulled it, and otherwise only notifies it.
     */
    public void refresh() {
        if (houseList.size() > 0) {
            showGuideView();
            if (mAdapter == null) {
                mAdapter = new HouseAdapter(getActivity(), houseList, 0, true);
                listView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends the current cityName, pageNo and pageSize, so callers set pageNo before calling.
     */
    private void initDataFromServer() {
        RequestParams params = NetworkUtils.getRequestParams();
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("cityName", cityName);
        params.addBodyParameter("osName", "1");
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");

        //查询楼盘
        httpHandler2 = NetworkUtils.getHttpUtils().send(
                HttpRequest.HttpMethod.POST,
                "http://www.estate-portal.example/project/showproject.action",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        L.d("HousesFragment", exception.getMessage() + "加载数据失败");
                        stopProgressDialog();
                        // the page not loaded is asked for again by the next pull
                        pageNo = Math.max(1, pageNo - 1);
                        refreshListView.onRefreshComplete();
                        // Also switches refreshing off; only the reload button in the empty view
                        // turns it back on.
                        showEmptyView();
                    }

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
                    public void onSuccess(ResponseInfo<String> response) {
                        String temp = response.result;
                        // An empty response only stops the dialog and leaves the list unchanged.
                        if (StringUtil.isNotEmpty(temp)) {
                            try {
                                // displayList runs before saveToLocal, so a response that fails to
                                // parse is never cached.
                                displayList(temp);
                                saveToLocal(temp);
                            } catch (Exception e) {
                                L.d("HousesFragment", "json 解析错误");
                                stopProgressDialog();
                                return;
                            }
                        }
                        stopProgressDialog();
                    }
                });
        // onItemClick subtracts 1 from the position, so the first item is at position 1 of this
        // list.
        listView.setOnItemClickListener(this);
    }

    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_house_list, null);
            if (reLoadIv == null) {
                reLoadIv = (ImageView) emptyView.findViewById(R.id.empty_house_btn);
            }
        }
        // The reload restores both pull modes and reruns initData with the current pageNo.
        reLoadIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                initData();
            }
        });
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setEmptyView(emptyView);
    }

    /**
     * Acts only when totalCount is above 0. In that case, onRefreshComplete is called here after
     * the list is merged and shown; a zero count leaves the list and the pull state as they were.
     */
    private void displayList(String jsonFile) {
        HouseBean houseBean = JSONObject.parseObject(jsonFile, HouseBean.class);
        totalCount = houseBean.getTotalCount();
        if (totalCount > 0) {
            if (!BaseApplication.cityName.equals(cityName)) {
                houseList.clear();
                mAdapter = null;
                BaseApplication.cityName = cityName;
            }
            List<HouseBeanData> tempList = houseBean.getData();
            if (houseList != null && houseList.size() > 0) {
                // Same merge as in checkhouse: append, de-duplicate, then keep only items whose
                // cityName ends with the current cityName.
                if ("2".equals(userType)) {
                    houseList.addAll(tempList);
                    Set<HouseBeanData> check = new LinkedHashSet<HouseBeanData>();
                    check.addAll(houseList);
                    houseList.clear();
                    houseList.addAll(check);
                    for (int i = 0; i < houseList.size(); i++) {
                        if (!houseList.get(i).getCityName().endsWith(cityName)) {
                            houseList.remove(i);
                            i--;
                        }
                    }
                } else {
                    houseList.addAll(tempList);
                }
            } else {
                houseList = tempList;
            }
            refresh();
            refreshListView.onRefreshComplete();
            locCityTv.setText(cityName);
        }
    }

    /**
     * Builds an object of the form {"totalCount": n, "data": [...]}, with n taken from the current
     * list size; three items give "totalCount": 3.
     */
    private String getAllJson() {
        String temp = JSON.toJSONString(houseList);
        StringBuilder sb = new StringBuilder();
        sb.append("{\"totalCount\": ").append(houseList.size()).append(",\"data\":").append(temp).append("}");

        return sb.toString();
    }

    /**
     * Appends "~~" followed by the response to the existing file content, so every successfully
     * parsed page adds one more segment.
     */
    private void saveToLocal(String content) {
        String pathName = "3dJsonFile";
        File filePath = new File(FileUtil.getFolderPath(mainActivity, FileUtil.TYPE_DATA, "3d"));
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        File houseJsonFile = new File(filePath.getAbsolutePath(), pathName);
        try {
            if (!houseJsonFile.exists()) {
                houseJsonFile.createNewFile();
            }
            String temp = FileUtil.readFromFile(houseJsonFile.getAbsolutePath());
            FileUtil.writeFile(houseJsonFile.getAbsolutePath(), temp + "~~" + content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the cache on "~~" and passes each non-empty segment to displayList in saved order, so
     * pages merge as they did online.
     */
    private void readFromLocal() {
        String pathName = "3dJsonFile";
        File filePath = new File(FileUtil.getFolderPath(getActivity(), FileUtil.TYPE_DATA, "3d"));
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        File houseJsonFile = new File(filePath.getAbsolutePath(), pathName);
        String json[] = FileUtil.readFromFile(houseJsonFile.getAbsolutePath()).split("~~");
        for (int i = 0; i < json.length; i++) {
            if (StringUtil.isNotEmpty(json[i])) {
                displayList(json[i]);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only items whose unity3dFlag is "1" open HouseHomeActivity with their id and name; the
        // others only show a toast.
        if ("1".equals(houseList.get(position - 1).getUnity3dFlag())) {
            Intent intent = new Intent(getActivity(), HouseHomeActivity.class);
            intent.putExtra("house_id", houseList.get(position - 1).getProjectId());
            intent.putExtra("house_name", houseList.get(position - 1).getProjectName());
            startActivity(intent);
        } else {
            T.showShort(getActivity(), "TVR正在开发中，敬请期待~~~");
        }
    }

    /**
     * This annotation binds clicks on the three listed ids when ViewUtils.inject runs.
     */
    @OnClick({R.id.house_fragment_header, R.id.house_location_ll, R.id.house_search_tv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.house_location_ll:
                Intent intent = new Intent(getActivity(), CityListActivity.class);
                // Request code 1001 is matched in onActivityResult, together with result code
                // 1002.
                startActivityForResult(intent, 1001);
                break;
            case R.id.house_fragment_header:
                listView.smoothScrollToPosition(0);
                break;
            case R.id.house_search_tv:
                startActivity(new Intent(getActivity(), SearchProjectActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty cityName extra keeps the previous city. Choosing the city already shown only
        // shows a toast; any other city resets pageNo to 1, and displayList then clears the old
        // items.
        if (1001 == requestCode && 1002 == resultCode) {
            if (StringUtil.isNotEmpty(data.getExtras().getString("cityName"))) {
                cityName = data.getExtras().getString("cityName");
            }
            if (BaseApplication.cityName.equals(cityName)) {
                T.showShort(getActivity(), "当前显示的即是该城市的楼盘哦~");
                return;
            } else {
                pageNo = 1;
                initData();
            }
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down does not reload. Message 1 ends the pull indicator, and the search screen
        // opens.
        handler.sendEmptyMessage(1);
        startActivity(new Intent(getActivity(), SearchProjectActivity.class));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ceiling division: totalCount 9 with pageSize 4 gives 9 % 4 = 1 > 0, so 9 / 4 + 1 = 3
        // pages.
        totalPage = (totalCount % pageSize) > 0 ? (totalCount / pageSize + 1) : (totalCount / pageSize);
        Log.i("info", totalPage + "");
        if (NetworkUtils.isConnected(getActivity())) {
            // pageNo is raised before the request; onFailure lowers it again so the same page can
            // be retried.
            if (totalPage > 1 && pageNo < totalPage) {
                pageNo = pageNo + 1;
                initDataFromServer();
            } else {
                T.showShort(getActivity(), "没有更多楼盘了！");
                handler.sendEmptyMessage(1);
            }
        } else {
            handler.sendEmptyMessage(1);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the project request triggers its onCancelled, which stops the dialog; the
        // agent request's callback has no onCancelled.
        if (httpHandler1!=null){
            httpHandler1.cancel();
        }
        if (httpHandler2!=null){
            httpHandler2.cancel();
        }

    }


    /**
     * Created when the fragment is constructed, so it runs on that thread's Looper. Message 1 ends
     * the pull indicator, 2 carries a located city name, and 3 reports a failed location.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    refreshListView.onRefreshComplete();
                    break;
                case 2: {
                    String temp = (String) msg.obj;
                    // Strips a single trailing 市 character, so the city is shown and stored
                    // without it.
                    if (temp.endsWith("市")) {
                        temp = temp.substring(0, temp.length() - 1);
                        locCityTv.setText(temp);
                    } else {
                        locCityTv.setText(temp);
                    }

                    SharedPreferences sp = getActivity().getSharedPreferences("location", Activity.MODE_PRIVATE);
                    // isFirstLoc is stored as false after a successful location and as true after
                    // a failed one.
                    sp.edit().putBoolean("isFirstLoc", false).commit();
                    // Only the global city is updated here; the request below still sends this
                    // fragment's own cityName field.
                    BaseApplication.cityName = temp;
                    T.showShort(getActivity(), "定位成功");
                    initDataFromServer();
                    break;
                }
                case 3: {
                    SharedPreferences sp = getActivity().getSharedPreferences("location", Activity.MODE_PRIVATE);
                    sp.edit().putBoolean("isFirstLoc", true).commit();
                    T.showShort(getActivity(), "定位失败");
                    // A failed location still loads projects for the current cityName.
                    initDataFromServer();
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onReceived(LocationBean info) {

        // Results are posted to the handler, so view updates and the follow-up request run on the
        // handler's thread.
        if (info.isLocSuccess()) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = info.getCity();
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(3);
        }

    }
}
