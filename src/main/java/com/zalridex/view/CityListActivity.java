/*
 * Lets the user pick a city and returns its code and name to the caller as an activity result.
 * Cities are fetched by POST, given an index letter, sorted by that letter and shown in the main
 * ListView, with cities flagged hot repeated in a header list. The side bar jumps to a letter's
 * section. A location lookup started from the refresh icon fills the located-city row through the
 * Handler. Each pick from the hot list, main list or located row goes through intentBack, whose
 * result code depends on the "type" extra.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zalridex.adapter.CityListAdapter;
import com.zalridex.adapter.HotCityListAdapter;
import com.zalridex.bean.CityModel;
import com.zalridex.bean.Location;
import com.zalridex.bean.LocationBean;
import com.zalridex.myview.SideBar;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.CharacterParser;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 城市选择列表，右侧字母索引，城市按字母排序
 */
public class CityListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        Location.LocationInfo {

    @ViewInject(R.id.common_back_rl)
    private RelativeLayout backRl;
    @ViewInject(R.id.common_head_title)
    private TextView titleTv;
    @ViewInject(R.id.city_list)
    private ListView mCityLit;
    @ViewInject(R.id.citylist_overlay_tv)
    private TextView overlay;
    @ViewInject(R.id.citylist_sidebar)
    private SideBar sideBar;
    /**
     * Starts with BaseApplication.cityName and is overwritten by location results. Its current
     * text is what the located-city row returns.
     */
    @ViewInject(R.id.location_city_name_tv)
    private TextView locCityTv;           // 定位的城市名称
    @ViewInject(R.id.refresh_locat_iv)
    private ImageView refreshLocatIv;    // 刷新定位城市
    @ViewInject(R.id.loc_city_layout)
    private RelativeLayout locCityLayout; // 定位的城市

    private CharacterParser characterParser;
    /**
     * Sorted cities backing the main adapter. It stays null until the request succeeds, which the
     * side bar listener checks before jumping.
     */
    private List<CityModel> tempCityModels;
    /**
     * Cities whose hotFlag is "1", kept in server order and shown in the header list.
     */
    private List<CityModel> hotCityList;


    private CityListAdapter cityListAdapter;
    private ArrayList<CityModel> mCityNames;
    private ListView hotCitylv;

    /**
     * Set to true only by a successful location result. The located-city row refuses to return a
     * city until then.
     */
    private boolean islocSuccess = false;  // 是否定位成功
    /**
     * Read from the "type" extra. The value "fromApprove" changes the result code and stops the
     * located-city row from returning.
     */
    private String fromWhere = "";  // 从那里跳转过来


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        ExitApplication.getInstance().addActivity(this);
        ViewUtils.inject(this);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        titleTv.setText("城市选择");
        locCityTv.setText(BaseApplication.cityName);
        hotCityList = new ArrayList<CityModel>();

        characterParser = CharacterParser.getInstance();
        //设置右侧触摸监听
        sideBar.setTextView(overlay);
        sideBar.setVisibility(View.INVISIBLE);
        sideBar.setOnTouchingLetterChangedListener(new SideBarOnTouchListener());

        // The empty view is set before the request starts, and an AdapterView with no adapter
        // counts as empty. So "暂无数据" shows while loading and stays if the request fails.
        setEmptyView();
        initCityList();

        // 获取跳转来源类型
        Intent intent = getIntent();
        // Extras may be absent when the page is opened without a type; fromWhere then stays "".
        if (intent.getExtras() != null) {
            fromWhere = intent.getExtras().getString("type", "");
        }
    }

    /**
     * 设置数据为空时要显示的空白
     */
    private void setEmptyView() {
        // The empty view must sit in the layout, here the ListView's parent, for setEmptyView to
        // show it. It starts GONE and the ListView toggles it as the data changes.
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setText("暂无数据");
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.GONE);
        ((ViewGroup) mCityLit.getParent()).addView(textView);
        mCityLit.setEmptyView(textView);
    }

    /**
     * 加载城市列表信息
     */
    private void initCityList() {

        // The response is used only when its operFlag is "1000". A failed request only logs,
        // leaving the empty view visible.
        NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                "http://www.estate-app.example/common/getCityInfo.action",
                NetworkUtils.getRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        L.d("citylist", "加载【城市列表】失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        System.out.println(arg0.result);
                        if (arg0.result != null) {
                            JSONObject jsonObject = JSONObject.parseObject(arg0.result);
                            if ("1000".equals(jsonObject.getString("operFlag"))) {
                                // Parses "data" as an array of CityModel. filledData then tags
                                // each city with its index letter before the sort.
                                List<CityModel> tempList = JSONArray.parseArray(
                                        jsonObject.getString("data"), CityModel.class);
                                tempCityModels = filledData(tempList);
                                // 根据a-z进行排序源数据
                                Collections.sort(tempCityModels, new SortList());
                                // Hot cities are read from tempList, which keeps server order.
                                // filledData returns a new list holding the same objects, and only
                                // that new list is sorted.
                                for (int i = 0; i < tempList.size(); i++) {
                                    if ("1".equals(tempList.get(i).getHotFlag())) {
                                        // Hot entries are new CityModel objects holding only the
                                        // code and the name.
                                        hotCityList.add(new CityModel(tempList.get(i).getCityCode(), tempList.get(i).getCityName()));
                                    }
                                }
                                // The header is added only when at least one city is hot, so with
                                // none the list starts directly at the sorted cities.
                                if (null != hotCityList && hotCityList.size() != 0) {
                                    initHotCityList(); // 加载HotList
                                }

                                cityListAdapter = new CityListAdapter(CityListActivity.this, tempCityModels);

                                View footview = LayoutInflater.from(CityListActivity.this)
                                        .inflate(R.layout.search_listview_footview, null);
                                RelativeLayout layout = (RelativeLayout) footview.findViewById(R.id.foot_layout);
                                layout.setBackground(null);
                                TextView textView = (TextView) footview.findViewById(R.id.show_hint);
                                textView.setText("更多城市，敬请期待...");
                                // The footer is not selectable, so tapping it does not reach
                                // onItemClick. Header and footer are both added before setAdapter,
                                // which older Android versions require.
                                mCityLit.addFooterView(footview, null, false);
                                mCityLit.setFooterDividersEnabled(false);

                                mCityLit.setAdapter(cityListAdapter);
                            }
                        }
                    }

                });
    }

    /**
     * 初始化热门城市列表
     */
    private void initHotCityList() {
        // The header wraps its own ListView of hot cities. fixListViewHeight sizes that inner list
        // to fit all its rows, so it does not scroll inside the outer list.
        View cityheadView = LayoutInflater.from(this).inflate(R.layout.city_list_hot, null);
        hotCitylv = (ListView) cityheadView.findViewById(R.id.city_list_hot);
        HotCityListAdapter adapter = new HotCityListAdapter(this, hotCityList);
        hotCitylv.setAdapter(adapter);
        fixListViewHeight(hotCitylv);
        // Added as non-selectable, so the outer onItemClick ignores the header. Taps on hot cities
        // are handled by the inner list's own listener below.
        mCityLit.addHeaderView(cityheadView, null, false);
        hotCitylv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions here index hotCityList directly, since the inner list has no headers.
                intentBack(hotCityList.get(position).getCityCode(), hotCityList.get(position).getCityName());
            }
        });

    }

    /**
     * 为接收到的城市列表的数据填充首字母
     *
     * @param sourceDateList
     * @return
     */
    private List<CityModel> filledData(List<CityModel> sourceDateList) {
        // Sets each city's simpleSpell in place and returns a new list holding the same objects.
        // The letter is the first character of getSelling's result, upper-cased.
        List<CityModel> mSortList = new ArrayList<CityModel>();

        for (int i = 0; i < sourceDateList.size(); i++) {
            CityModel sortModel = sourceDateList.get(i);
            sortModel.setCityName(sortModel.getCityName());
            String sortString = characterParser.getSelling(sortModel.getCityName())
                    .substring(0, 1).toUpperCase(Locale.ENGLISH);
            // Only a single letter A to Z becomes a section key; anything else is grouped under
            // "#". For example, a result starting with "b" gives "B", and one starting with "1"
            // gives "#".
            if (sortString.matches("[A-Z]")) {
                sourceDateList.get(i).setSimpleSpell(sortString.toUpperCase(Locale.ENGLISH));
            } else {
                sourceDateList.get(i).setSimpleSpell("#");
            }
            mSortList.add(sortModel);

        }
        return mSortList;

    }


    /**
     * 指定listview在scrollview中的高度
     *
     * @param listView
     */
    private void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        HotCityListAdapter listAdapter = (HotCityListAdapter) hotCitylv.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // 计算子项View的宽高
            View listViewItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sizes, so each row reports its natural
            // height.
            listViewItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listViewItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, three rows of 40 px with a 1 px
        // divider give 120 + 1 × 2 = 122 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);

    }


    /**
     * 返回结果进入MainActivity
     *
     * @param cityCode
     * @param cityName
     */
    private void intentBack(String cityCode, String cityName) {
        // The Intent names MainActivity, but it is only delivered as a result to whichever
        // activity started this page.
        Intent intent = new Intent(CityListActivity.this, MainActivity.class);
        intent.putExtra("cityName", cityName);
        intent.putExtra("cityCode", cityCode);
        // Returns CounsellorApproveActivity.RESULT_APPROVE_CITY when opened with type
        // "fromApprove", otherwise code 1002. Both cases carry the "cityName" and "cityCode"
        // extras.
        if ("fromApprove".equals(fromWhere)) {
            setResult(CounsellorApproveActivity.RESULT_APPROVE_CITY, intent);
        } else {
            setResult(1002, intent);
        }
        finish();

    }


    /**
     * 右侧字母滑动处理
     */
    private class SideBarOnTouchListener implements SideBar.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            //该字母首次出现的位置
            if (tempCityModels != null && tempCityModels.size() > 0) {
                // The adapter maps the touched letter to the first position of that section. A
                // value of -1 means no city has that letter, and the list stays where it is.
                int position = cityListAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mCityLit.setSelection(position);
                }
            }
        }
    }


    /**
     * Orders cities by simpleSpell alone. Cities sharing a letter therefore keep their relative
     * order, because Collections.sort is stable.
     */
    private class SortList implements Comparator<CityModel> {

        @Override
        public int compare(CityModel o1, CityModel o2) {
            if (o1.getSimpleSpell().equals(o2.getSimpleSpell())) {
                return 0;
            } else if (o1.getSimpleSpell().equals("@")
                    || o2.getSimpleSpell().equals("#")) {
                // "@" goes first and "#" goes last; filledData produces only A to Z or "#". For
                // example, comparing "B" with "#" returns -1, which puts "B" first.
                return -1;
            } else if (o1.getSimpleSpell().equals("#")
                    || o2.getSimpleSpell().equals("@")) {
                return 1;
            } else {
                // Any other pair compares as strings, so "A" comes before "Z".
                return o1.getSimpleSpell().compareTo(o2.getSimpleSpell());
            }
        }
    }


    @OnItemClick({R.id.city_list})
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getAdapter here returns the header/footer wrapper. Its getItem counts positions from the
        // top, including the hot header, so the tapped city is found without an offset.
        CityModel cityModel = ((CityModel) mCityLit.getAdapter().getItem(position));
        intentBack(cityModel.getCityCode(), cityModel.getCityName());
    }

    /**
     * Created at field setup on the main thread, so location results posted here update the
     * TextView on that thread. A message with what 2 carries the city name; what 3 marks a
     * failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 2: // 定位成功
                    String locCity = (String) msg.obj;
                    // Drops a trailing "市" so the row shows the short form; for example, "杭州市"
                    // becomes "杭州".
                    if (locCity.endsWith("市")) {
                        locCity = locCity.substring(0, locCity.length() - 1);
                    }
                    locCityTv.setText(locCity);
                    L.d("locat", "定位成功");
                    break;
                case 3: // 定位失败
                    // The row shows the failure text, but islocSuccess keeps any earlier true
                    // value.
                    locCityTv.setText("定位失败");
                    L.d("locat", "定位失败");
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick({R.id.common_back_rl, R.id.refresh_locat_iv, R.id.loc_city_layout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_rl:
                finish();
                break;

            case R.id.refresh_locat_iv: // 刷新位置
                startProgressDialog("正在定位");
                // Starts a new lookup with this page as the listener; onReceived closes the
                // progress dialog for either outcome.
                Location location = new Location(getApplicationContext());
                location.setLocationInfo(this);
                break;

            case R.id.loc_city_layout:
                // Only a successful location lets this row return a city, and the name returned is
                // whatever the row currently shows.
                if (islocSuccess) {
                    // When opened with "fromApprove", a tap here returns nothing and the page
                    // stays open.
                    if (!"fromApprove".equals(fromWhere)) {
                        // 定位城市的编码传-1
                        intentBack("-1", locCityTv.getText().toString());
                    }
                } else {
                    T.showShort(this, "定位失败，请选择城市列表~");
                }
                break;
        }
    }

    @Override
    public void onReceived(LocationBean info) {
        // islocSuccess is set just after the message is queued, and the dialog is stopped for both
        // outcomes.
        if (info.isLocSuccess()) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = info.getCity();
            handler.sendMessage(msg);
            islocSuccess = true;
        } else { // 定位失败
            handler.sendEmptyMessage(3);
        }
        stopProgressDialog();
    }

}
