/*
 * Loads the list of brokerage companies by POST, tags each company with an index letter taken from
 * its name, and sorts the list by that letter. The companies are shown with a letter side bar for
 * jumping between sections. Parsing, tagging and sorting all run in the request callback.
 * refreshList then either builds the adapter on first load or notifies it. Tapping a company
 * returns its id and name to the caller with CounsellorApproveActivity.RESULT_COMPANY_INFO and
 * closes the page.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.zalridex.adapter.CompanyInfoAdapter;
import com.zalridex.bean.CompanyInfoBean;
import com.zalridex.myview.SideBar;
import com.zalridex.util.CharacterParser;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.StringUtil;
import com.zalridex.util.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CompanyInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    @ViewInject(R.id.common_back_rl)
    private RelativeLayout backRl;
    @ViewInject(R.id.common_head_title)
    private TextView titleTv;
    @ViewInject(R.id.company_info_lv)
    private ListView listView;
    @ViewInject(R.id.company_info_overlay_tv)
    private TextView overlay;
    @ViewInject(R.id.company_info_sidebar)
    private SideBar sideBar;

    private CompanyInfoAdapter adapter;
    private CharacterParser characterParser;
    /**
     * Holds the loaded companies and is replaced by a new list on each successful load. Positions
     * in the ListView index it directly, since the list has no headers.
     */
    private List<CompanyInfoBean> companyList = new ArrayList<CompanyInfoBean>();
    private List<CompanyInfoBean> tempList = new ArrayList<CompanyInfoBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws. Together with
        // FLAG_FULLSCREEN it hides both the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_company_info);
        ExitApplication.getInstance().addActivity(this);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        titleTv.setText("经纪公司");
        characterParser = CharacterParser.getInstance();
        listView.setOnScrollListener(this);
        sideBar.setTextView(overlay);
        sideBar.setOnTouchingLetterChangedListener(new SideBarOnTouchListener());

        initList();
    }

    private void initList() {
        NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                "http://www.estate-app.example/project/getCompanyInfo.action", NetworkUtils.getRequestParams(),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        T.showShort(CompanyInfoActivity.this, "加载经济公司失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        L.d("CompanyInfoActivity", arg0.result);
                        try {
                            // Empty responses are ignored. Any exception while parsing, tagging or
                            // sorting is caught and shows the same failure toast as a network
                            // error.
                            if (StringUtil.isNotEmpty(arg0.result)) {
                                JSONObject jsonObject = JSONObject.parseObject(arg0.result);
                                // Only an operFlag of "1000" loads data; any other value leaves
                                // the list as it was.
                                if ("1000".equals(jsonObject.getString("operFlag"))) {
                                    companyList = JSONArray.parseArray(jsonObject.getString("data"), CompanyInfoBean.class);
                                    // Letters must be set before sorting, because SortList calls
                                    // equals on simpleSpell and a null value would throw inside
                                    // compare.
                                    addSimpleSpell();
                                    // 根据a-z进行排序源数据
                                    Collections.sort(companyList, new SortList());
                                    refreshList();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            T.showShort(CompanyInfoActivity.this, "加载经济公司失败");
                        }
                    }
                });
    }

    /**
     * 刷新公司列表
     */
    public void refreshList() {
        // The first load creates the adapter over companyList; later calls only notify it.
        if (adapter == null) {
            adapter = new CompanyInfoAdapter(this, companyList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 为每个公司设置名称的首字母
     */
    private void addSimpleSpell() {
        for (int i = 0; i < companyList.size(); i++) {
            // Takes the first character of getSelling's result, upper-cased. An empty result makes
            // substring throw, and the caller's catch turns that into the failure toast.
            String spell = characterParser.getSelling(companyList.get(i).getCompanyName()).substring(0, 1).toUpperCase(Locale.ENGLISH);
            // For example, a result starting with "z" gives "Z", and one starting with a digit
            // gives "#".
            if (spell.matches("[A-Z]")) {
                companyList.get(i).setSimpleSpell(spell.toUpperCase(Locale.ENGLISH));
            } else {
                companyList.get(i).setSimpleSpell("#");
            }
        }
    }

    /**
     * 为列表显示的字母排序
     */
    private class SortList implements Comparator<CompanyInfoBean> {

        /**
         * Uses the same ordering as the city list: "@" first, "#" last, otherwise by letter.
         * Companies with equal letters keep their loaded order, because Collections.sort is
         * stable.
         */
        @Override
        public int compare(CompanyInfoBean o1, CompanyInfoBean o2) {
            if (o1.getSimpleSpell().equals(o2.getSimpleSpell())) {
                return 0;
            } else if (o1.getSimpleSpell().equals("@")
                    || o2.getSimpleSpell().equals("#")) {
                return -1;
            } else if (o1.getSimpleSpell().equals("#")
                    || o2.getSimpleSpell().equals("@")) {
                return 1;
            } else {
                return o1.getSimpleSpell().compareTo(o2.getSimpleSpell());
            }
        }
    }

    @OnClick({R.id.common_back_rl})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_rl:
                finish();
                break;
        }
    }

    /**
     * 右侧字母滑动处理
     */
    private class SideBarOnTouchListener implements SideBar.OnTouchingLetterChangedListener {
        /**
         * 选项改变时触发的事件
         */
        @Override
        public void onTouchingLetterChanged(String s) {
            if (adapter != null && companyList.size() > 0) {
                // Jumps to the first company under the touched letter, and -1 means no company has
                // it. The null check covers touches made before the first load finishes.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    @OnItemClick({R.id.company_info_lv})
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returns "company_id" and "company_name" from the tapped entry. The Intent's target class
        // is not started; the Intent is only delivered as the result.
        Intent intent = new Intent(this, CounsellorApproveActivity.class);
        intent.putExtra("company_id", companyList.get(position).getCompanyId());
        intent.putExtra("company_name", companyList.get(position).getCompanyName());
        setResult(CounsellorApproveActivity.RESULT_COMPANY_INFO, intent);
        finish();
    }
}
