/*
 * Shows a one-column pick list in a page that closes on an outside touch, and hands the chosen
 * entry back to the calling activity as a result. The caller chooses the list through the Intent
 * flags: 1 for counties parsed from JSON, 2 for room counts, 3 for price bands. For counties, the
 * caller also passes the JSON text as the Intent action. onCreate reads both values, initView
 * fills the ListView for that mode, and onItemClick returns the pick using the mode number as the
 * result code. Closing through the close area or the back key returns result code 4 instead.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.adapter.CommonAdapter;
import com.zalridex.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择区域、户型或价格区间
 */
public class ChoseDetailHouseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 点击关闭当前页面的区域
     */
    @ViewInject(R.id.finish_this)
    private LinearLayout this_finish;
    /**
     * 显示想要选择的list
     */
    @ViewInject(R.id.show_list)
    private ListView show;

    /**
     * int定义选择不同的参数，因此方便统一添加动作后的销毁
     */
    private int flags;
    /**
     * Labels shown in the list. A list position indexes both this and countyCode, so in mode 1 the
     * two lists must keep the same length and order.
     */
    private List<String> data;
    /**
     * JSON text taken from the Intent action, or "Not" when the caller has no county data.
     */
    private String jsonresult;

    /**
     * County codes in the same order as data; filled only in mode 1.
     */
    private List<String> countyCode;
    private String cityCode;

    /**
     * The launching Intent is kept and reused as the result Intent, so any extras it arrived with
     * are sent back as well.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window finishes the page without calling setResult, so the caller
        // gets the default canceled result rather than code 4.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_chosedetailhouse);
        ViewUtils.inject(this);

        intent = this.getIntent();
        flags = intent.getFlags();
        jsonresult = intent.getAction();
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        this_finish.setOnClickListener(this);
        // Any flag value other than 1, 2 or 3 leaves the list empty and without an item listener.
        switch (flags) {
            case 1:
                loadcounty();
                break;
            case 2:
                loadHouseType();
                break;
            case 3:
                loadPriceSection();
                break;
        }
    }

    /**
     * 填充城市区域信息
     */
    private void loadcounty() {
        // With "Not" the list stays empty and no item listener is set, so onItemClick never runs
        // without countyCode.
        if ("Not".equals(jsonresult)) {
            Toast.makeText(ChoseDetailHouseActivity.this, "获取当前所在区域失败", 2).show();
            return;
        }
        try {
            // Expects an object whose "data" array holds city entries. Only the first entry is
            // read, taking its cityCode and its countyData array of countyName/countyCode pairs.
            JSONObject allobj = new JSONObject(jsonresult);
            JSONArray allarr = allobj.getJSONArray("data");
            JSONObject datasobj = allarr.getJSONObject(0);
            cityCode = datasobj.getString("cityCode");
            Log.e("-------",cityCode);
            JSONArray objdatas = datasobj.getJSONArray("countyData");
            data = new ArrayList<String>();
            countyCode = new ArrayList<String>();
            for (int i = 0; i < objdatas.length(); i++) {
                data.add(objdatas.getJSONObject(i).getString("countyName"));
                countyCode.add(objdatas.getJSONObject(i).getString("countyCode"));
            }
            show.setAdapter(new CommonAdapter<String>(this, data, R.layout.item_chosedetailhosuse) {
                @Override
                public void convert(ViewHolder helper, String item) {
                    helper.setText(R.id.chosedetailhouse_show, item);
                }
            });
            show.setOnItemClickListener(this);
        } catch (JSONException e) {
            // A malformed or differently shaped response is only printed. The list then keeps no
            // adapter and gets no item listener.
            e.printStackTrace();
        }
    }

    /**
     * 填充户型选项
     */
    private void loadHouseType() {
        data = new ArrayList<String>();
        // The position doubles as the value returned in the result flags, so insertion order
        // matters: "任意" is 0 and "五室以上" is 6.
        data.add("任意");
        data.add("一室");
        data.add("二室");
        data.add("三室");
        data.add("四室");
        data.add("五室");
        data.add("五室以上");
        show.setAdapter(new CommonAdapter<String>(this, data, R.layout.item_chosedetailhosuse) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.chosedetailhouse_show, item);
            }
        });
        show.setOnItemClickListener(this);
    }

    /**
     * 填充价格区间选项
     */
    private void loadPriceSection() {
        data = new ArrayList<String>();
        // The same order rule applies as for the room list: "不限" is returned as 0 and "500万以上" as
        // 6.
        data.add("不限");
        data.add("60万以下");
        data.add("60-120万");
        data.add("120-200万");
        data.add("200-300万");
        data.add("300-500万");
        data.add("500万以上");
        show.setAdapter(new CommonAdapter<String>(this, data, R.layout.item_chosedetailhosuse) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.chosedetailhouse_show, item);
            }
        });
        show.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_this:
                // Result code 4 marks a close without a choice, distinct from the mode codes 1 to
                // 3.
                this.setResult(4, intent);
                this.finish();
                overridePendingTransition(R.anim.buyingintention_in, R.anim.buyingintention_out);
                break;
        }
    }

    /**
     * 选择任一项后，将所选内容返回上一级页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (flags) {
            case 1:
                Bundle bundle = new Bundle();
                // In mode 1, the county at the tapped position is returned with its code, the
                // shared cityCode and its name as extras.
                bundle.putString("countyCode", countyCode.get(position));
                bundle.putString("cityCode", cityCode);
                bundle.putString("countyName", data.get(position));
                intent.putExtras(bundle);
                setResult(flags, intent);
                break;
            case 2:
                // Returns the label as the Intent action and its position as the Intent flags. For
                // example, tapping "三室" gives result code 2, action "三室" and flags 3.
                setResult(flags, intent.setAction(data.get(position)).setFlags(position));
                break;
            case 3:
                setResult(flags, intent.setAction(data.get(position)).setFlags(position));
                break;

        }
        finish();
        overridePendingTransition(R.anim.buyingintention_in, R.anim.buyingintention_out);
        // The result Intent already holds the chosen strings, and clearing the list does not
        // change them.
        data.clear();
    }

    /**
     * 系统返回键处理
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also reports result code 4, matching the close area.
        this.setResult(4, intent);
        this.finish();
        overridePendingTransition(R.anim.buyingintention_in, R.anim.buyingintention_out);
    }
}
