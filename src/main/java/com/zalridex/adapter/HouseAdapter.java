/*
 * Binds house project rows for a list. Each row shows a name, address, price and a remotely loaded
 * effect image, optional tag markers placed over the background, and follow, like and share
 * buttons. createView fills a recycled ViewHolderHouse and attaches listeners for that position.
 * The follow and like listeners pick the requested state from the row's current flag and post it
 * to the server; the callbacks flip the flag, icon and count only after an operFlag of "1000". The
 * share listener opens one lazily built bottom popup whose entries are rebound to the tapped
 * position each time, and the activity window is dimmed while it is open.
 */
package com.zalridex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.bean.HouseBeanData;
import com.zalridex.bean.HouseDataChangedBean;
import com.zalridex.bean.TagInfo;
import com.zalridex.inter.DataChange;
import com.zalridex.myview.TagView;
import com.zalridex.myview.TagViewLeft;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.DensityUtil;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.T;
import com.zalridex.view.AttenProjectActivity;
import com.zalridex.view.R;
import com.zalridex.view.SearchProByLabelActivity;
import com.zalridex.view.ShareModule;

import java.util.List;

/**
 * 项目列表适配器
 *
 */
public class HouseAdapter extends MyBaseAdapter<HouseBeanData> {
    /**
     * Holder of the row currently being bound, reassigned on every createView call; listeners are
     * given the holder as a constructor argument so they keep their own row rather than whatever
     * this field points to later.
     */
    private ViewHolderHouse hHolder = null;
    /**
     * The callbacks also accept 2: both 1 and 2 report follow and like changes through dataChange,
     * but only 1 removes an unfollowed project from the list.
     */
    private int fromWhere = 0;//0房产列表   1关注项目列表
    /**
     * When false, createView skips the whole tag block, neither clearing nor adding tag views.
     */
    private boolean isShowTag = true;
    /**
     * Built on the first share tap and reused afterwards; the four share layouts below are looked
     * up once from its content view and keep pointing into it.
     */
    private PopupWindow popupWindow = null;
    private LinearLayout shareWechatLayout;
    private LinearLayout shareMomentsLayout;
    private LinearLayout shareSinaLayout;
    private LinearLayout shareCancelLayout;
    /**
     * A new instance is made each time a row view is inflated, and every later bind, recycled or
     * not, loads its image through the most recently created one.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Called directly by the follow and like callbacks when fromWhere is 1 or 2, so in those modes
     * it must be set through setDataChange before any successful reply arrives.
     */
    private DataChange dataChange;

    /**
     * fromWhere decides whether state changes are reported and whether unfollowed rows are
     * removed; isShowTag decides whether tag markers are drawn.
     */
    public HouseAdapter(Context context, List<HouseBeanData> list, int fromWhere, boolean isShowTag) {
        super(context, list);
        this.fromWhere = fromWhere;
        this.isShowTag = isShowTag;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        // Only a newly inflated view gets a new holder; a recycled view already carries its holder
        // as its tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_house, null);
            bitmapUtils = new BitmapUtils(context);
            hHolder = new ViewHolderHouse();
            // ViewUtils fills the holder's annotated fields from the inflated view, so injection
            // must happen before any holder field is read.
            ViewUtils.inject(hHolder, convertView);
            convertView.setTag(hHolder);
        } else {
            hHolder = (ViewHolderHouse) convertView.getTag();
        }
        // All texts, flags and listeners below are rebound on every call, because a recycled view
        // still shows the previous row's data.
        final HouseBeanData house = list.get(position);
        hHolder.nameTv.setText(house.getProjectName());
        hHolder.addressTv.setText(house.getAddress());
        hHolder.priceTv.setText(house.getSinglePrice());
        // 添加标签
        if (isShowTag) {
            //移除除第一个背景图外的所有标签view
            while (hHolder.bgLayout.getChildCount() - 1 > 0) {
                hHolder.bgLayout.removeViewAt(hHolder.bgLayout.getChildCount() - 1);
            }
            if (0 != house.getMarkData().size()) {
                for (final TagInfo Info : house.getMarkData()) {
                    // A fresh tag view is created for every tag on every bind, since the old ones
                    // were just removed.
                    final TagView tagView = new TagViewLeft(context, null);
                    //设置类型--普通点
                    Info.setMtype(com.zalridex.bean.TagInfo.Type.CustomPoint);
                    tagView.setData(Info);
                    // Adding the view first lets the RelativeLayout give it default
                    // RelativeLayout.LayoutParams, which the cast on the next statement relies on.
                    hHolder.bgLayout.addView(tagView);

                    //适配所有分辨率
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagView.getLayoutParams();

                    // The stored x and y are converted from dp to pixels and then scaled down: if
                    // dip2px returns 300 for both, leftMargin becomes 150 and topMargin becomes
                    // (int) (300 / 1.5) = 200.
                    params.leftMargin = DensityUtil.dip2px(context, tagView.getData().getX()) / 2;
                    params.topMargin = (int) (DensityUtil.dip2px(context, tagView.getData().getY()) / 1.5);
                    tagView.setLayoutParams(params);
                    //点击标签进入标签项目页
                    tagView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(context, SearchProByLabelActivity.class);
                            intent.putExtra("tagContent", Info.getContent());

                            // The current city is read from the shared static field at tap time,
                            // not at bind time.
                            intent.putExtra("cityName", BaseApplication.cityName);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }
        // The count is shown in parentheses, for example 5 becomes "(5)"; praiseOrNot rewrites it
        // in the same format after a change.
        hHolder.zanTv.setText("(" + house.getPraiseCount() + ")");
        //是否关注项目
        if ("1".equals(house.getAttentFlag())) {
            hHolder.guanzhuIv.setImageResource(R.drawable.icon_atten_house_down);
        } else {
            hHolder.guanzhuIv.setImageResource(R.drawable.icon_atten_house);
        }
        //是否点赞
        if ("1".equals(house.getPraiseFlag())) {
            hHolder.zanIv.setImageResource(R.drawable.zan_down);
            hHolder.zanTv.setTextColor(context.getResources().getColor(R.color.color2));
        } else {
            hHolder.zanIv.setImageResource(R.drawable.zan);
            hHolder.zanTv.setTextColor(context.getResources().getColor(R.color.color7));
        }
        //点击关注
        hHolder.guanzhuLl.setOnClickListener(new AttenOnclickListener(position, hHolder));
        //点击分享
        hHolder.shareLl.setOnClickListener(new ShareOnClickListener(position));
        //点击点赞
        hHolder.zanLl.setOnClickListener(new ZanOnclickListener(position, hHolder));
        // The image URL is built from the project id and file name; the share entries send the
        // same URL as the shared image.
        String imagePath = "http://www.house-app.example/common/download.action?" +
                "downloadId=" + house.getProjectId() + "&downloadType=1&mediaType=6&fileName="
                + house.getFileName();
        L.d("HouseAdapter", imagePath);
        bitmapUtils.display(hHolder.effectIv, imagePath);

        return convertView;
    }


    /**
     * 显示底部弹出的分享popwindow
     */
    private void showPopWindow(View parent, int pop_shape,
                               final int width, final int height, int gravity, final int index) {
        // The popup and its content view are built once; later calls reuse them and only refresh
        // listeners, size and style.
        if (popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(
                    pop_shape, null);
            // ----------获取自定义布局文件的视图
            popupWindow = new PopupWindow(view);// 创建PopupWindow实例
            shareWechatLayout = (LinearLayout) view.findViewById(R.id.share_wechat_layout);
            shareMomentsLayout = (LinearLayout) view.findViewById(R.id.share_wechat_moments_layout);
            shareSinaLayout = (LinearLayout) view.findViewById(R.id.share_sina_layout);
            shareCancelLayout = (LinearLayout) view.findViewById(R.id.share_cancel_layout);
        }
        // 每次显示时按当前项目重新设置分享监听
        shareWechatLayout.setOnClickListener(new ShareListener(1, index));
        shareMomentsLayout.setOnClickListener(new ShareListener(2, index));
        shareSinaLayout.setOnClickListener(new ShareListener(3, index));
        shareCancelLayout.setOnClickListener(new ShareListener(4, index));
        // Width and height arrive in dp and are converted to pixels; the share button passes 340
        // by 170.
        popupWindow.setWidth(DensityUtil.dip2px(context, width));
        popupWindow.setHeight(DensityUtil.dip2px(context, height));
        popupWindow.setAnimationStyle(R.style.AnimationPreview3);// 动画样式

        popupWindow.setFocusable(true);// 获取焦点
        popupWindow.setOutsideTouchable(true);// 设置PopupWindow外部可触摸
        // A non-null background drawable is what lets a touch outside the popup dismiss it,
        // together with the focus and outside-touch settings above.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Shown over the window of the tapped view, placed by gravity (bottom for sharing) with no
        // offset.
        popupWindow.showAtLocation(parent, gravity, 0, 0);
        //popupWindow关闭的时候的监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 设置背景颜色变化
                setWindowBackgroundBlure(false);
            }
        });
    }

    /**
     * 设置窗口的背景
     *
     * @param blure
     */
    private void setWindowBackgroundBlure(boolean blure) {
        // context must be an Activity, otherwise this cast throws; the adapter needs an activity
        // context whenever sharing is used.
        WindowManager.LayoutParams wlp = ((Activity) context).getWindow()
                .getAttributes();
        // 0.8 dims the window while the share popup is open, and 1 restores it.
        wlp.alpha = blure ? 0.8f : 1f;
        ((Activity) context).getWindow().setAttributes(wlp);
    }

    //点击关注的监听
    private class AttenOnclickListener implements View.OnClickListener {
        private int position;
        private ViewHolderHouse viewHoder;

        public AttenOnclickListener(int position, ViewHolderHouse holder) {
            this.position = position;
            this.viewHoder = holder;
        }

        @Override
        public void onClick(View arg0) {
            // A tap without login sends no request and leaves the row unchanged.
            if (checkIsLogin()) {
                // The request is the opposite of the current flag: a row with flag "1" sends "0"
                // (unfollow), any other flag sends "1".
                if ("1".equals(list.get(position).getAttentFlag())) {
                    attentionOrNot(viewHoder, position, "0");
                } else {
                    attentionOrNot(viewHoder, position, "1");
                }
            } else {
                T.showShort(context, "请先登录!");
            }

        }
    }

    /**
     * Posts a follow or unfollow request for the project at position and, only after a successful
     * reply, updates the shared row data, the holder's icon and any listener.
     */
    private void attentionOrNot(final ViewHolderHouse viewHoder, final int position, final String type) {
        // the reply acts on this project, wherever an earlier removal has moved its row
        final HouseBeanData house = list.get(position);
        RequestParams params = NetworkUtils.getRequestParams();
        HttpUtils httpUtils = NetworkUtils.getHttpUtils();
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("projectId", list.get(position).getProjectId());
        // attType is always "2" for these requests; only type varies.
        params.addBodyParameter("attType", "2");
        params.addBodyParameter("type", type);//0：取消关注，1：添加关注
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.house-app.example/user/attentionOrNot.action", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0,
                                          String arg1) {
                        L.d("HouseAdapter", "attentionOrNot -- 访问服务器失败");
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> info) {
                        System.out.println(info.result);
                        // A null body and an operFlag other than "1000" both end in the same retry
                        // message and leave the flag untouched; onFailure above changes nothing
                        // either.
                        if (info.result != null) {
                            JSONObject jsObj = JSONObject
                                    .parseObject(info.result);
                            String result = jsObj.getString("operFlag");
                            // "1000" is the only operFlag treated as success.
                            if ("1000".equals(result)) {
                                // the second reply of a double tap finds the flag already set
                                if (type.equals(house.getAttentFlag())) {
                                    return;
                                }
                                //已关注则取消关注，否则添加关注
                                if ("1".equals(house.getAttentFlag())) {
                                    house.setAttentFlag("0");
                                    viewHoder.guanzhuIv.setImageResource(R.drawable.icon_atten_house);
                                    T.showShort(context, "取消关注");
                                    // In modes 1 and 2 the change is passed on with the project
                                    // id, the ATTENTION kind and the new flag.
                                    if (1 == fromWhere || 2 == fromWhere) {
                                        dataChange.change(house.getProjectId(),
                                                HouseDataChangedBean.HOUSE_TYPE_ENUM.ATTENTION, "0");
                                        if (1 == fromWhere) {
                                            // Removed by object, so the right project goes even if
                                            // earlier removals shifted the rows;
                                            // notifyDataSetChanged then rebinds the remaining
                                            // positions.
                                            list.remove(house);
                                            notifyDataSetChanged();
                                            if (context instanceof AttenProjectActivity) {
                                                AttenProjectActivity atten = (AttenProjectActivity) context;
                                                // When the last followed project is removed, the
                                                // activity is asked to show its empty view, but only
                                                // if the context is an AttenProjectActivity.
                                                if (0 == list.size()) {
                                                    atten.showEmptyView();
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    house.setAttentFlag("1");
                                    viewHoder.guanzhuIv.setImageResource(R.drawable.icon_atten_house_down);
                                    T.showShort(context, "添加关注");
                                    if (1 == fromWhere || 2 == fromWhere) {
                                        dataChange.change(house.getProjectId(),
                                                HouseDataChangedBean.HOUSE_TYPE_ENUM.ATTENTION, "1");
                                    }

                                }
                            } else {
                                T.showShort(context, "操作失败，请重试！");
                            }
                        } else {
                            T.showShort(context, "操作失败，请重试！");
                        }
                    }
                });
    }

    //点击点赞的监听
    private class ZanOnclickListener implements View.OnClickListener {
        /**
         * Position and holder are fixed when the row is bound and used for both the request and
         * the reply.
         */
        private int position;
        private ViewHolderHouse viewHoder;

        public ZanOnclickListener(int position, ViewHolderHouse holder) {
            this.position = position;
            this.viewHoder = holder;
        }

        @Override
        public void onClick(View arg0) {
            if (checkIsLogin()) {
                // Same rule as follows: flag "1" sends "0" (unlike), any other flag sends "1".
                if ("1".equals(list.get(position).getPraiseFlag())) {
                    praiseOrNot(viewHoder, position, "0");
                } else {
                    praiseOrNot(viewHoder, position, "1");
                }
            } else {
                T.showShort(context, "请先登录!");
            }

        }
    }

    //点击分享的监听
    private class ShareOnClickListener implements View.OnClickListener {
        private int position;

        public ShareOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            showPopWindow(arg0, R.layout.pop_of_share, 340, 170, Gravity.BOTTOM, position);
            // 设置背景颜色变换
            setWindowBackgroundBlure(true);
        }
    }


    /**
     * Posts a like or unlike request and, after a successful reply, flips the row's flag, adjusts
     * its count by one and restyles the holder's icon and text.
     */
    private void praiseOrNot(final ViewHolderHouse viewHoder,
                             final int position, final String type) {
        RequestParams params = NetworkUtils.getRequestParams();
        HttpUtils httpUtils = NetworkUtils.getHttpUtils();
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("targetId", list.get(position).getProjectId());
        // praiseType is always "2"; the project id is sent as targetId.
        params.addBodyParameter("praiseType", "2");
        params.addBodyParameter("type", type);//0：取消点赞，1：添加点赞
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.house-app.example/user/praiseOrNot.action", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0,
                                          String arg1) {
                        L.d("HouseAdapter", "praiseOrNot -- 访问服务器失败");
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> info) {
                        System.out.println(info.result);
                        if (info.result != null) {
                            JSONObject jsObj = JSONObject
                                    .parseObject(info.result);
                            String result = jsObj.getString("operFlag");
                            if ("1000".equals(result)) {
                                // Unlike attentionOrNot, the reply looks the row up again by
                                // position, so both the guard and the update act on whatever row
                                // holds that position when the reply arrives.
                                if (type.equals(list.get(position).getPraiseFlag())) {
                                    return;
                                }
                                //已点赞则取消点赞，否则添加点赞
                                if ("1".equals(list.get(position).getPraiseFlag())) {
                                    list.get(position).setPraiseFlag("0");
                                    viewHoder.zanIv.setImageResource(R.drawable.zan);
                                    // With flag "1" and a count of 5, an unlike success stores
                                    // flag "0" and count 4, shows "(4)" and switches to color7; a
                                    // like success from 5 gives 6 and color2.
                                    int count = list.get(position).getPraiseCount() - 1;
                                    list.get(position).setPraiseCount(count);
                                    viewHoder.zanTv.setText("(" + count + ")");
                                    viewHoder.zanTv.setTextColor(context.getResources().getColor(R.color.color7));
                                    if (1 == fromWhere || 2 == fromWhere) {
                                        dataChange.change(list.get(position).getProjectId(),
                                                HouseDataChangedBean.HOUSE_TYPE_ENUM.PARISE, "0");
                                    }
                                    T.showShort(context, "取消点赞");
                                } else {
                                    list.get(position).setPraiseFlag("1");
                                    viewHoder.zanIv.setImageResource(R.drawable.zan_down);
                                    int count = list.get(position).getPraiseCount() + 1;
                                    list.get(position).setPraiseCount(count);
                                    viewHoder.zanTv.setText("(" + count + ")");
                                    viewHoder.zanTv.setTextColor(context.getResources().getColor(R.color.color2));
                                    if (1 == fromWhere || 2 == fromWhere) {
                                        dataChange.change(list.get(position).getProjectId(),
                                                HouseDataChangedBean.HOUSE_TYPE_ENUM.PARISE, "1");
                                    }
                                    T.showShort(context, "点赞");

                                }
                            } else {
                                T.showShort(context, "操作失败，请重试！");
                            }
                        } else {
                            T.showShort(context, "操作失败，请重试！");
                        }

                    }
                });
    }

    /**
     * Needed before follow or like replies arrive in modes 1 and 2, because the callbacks call it
     * directly.
     */
    public void setDataChange(DataChange dataChange) {
        this.dataChange = dataChange;
    }

    //分享监听事件
    private class ShareListener implements View.OnClickListener {
        /**
         * 1 to 3 share to the targets in the case comments, 4 closes the popup, and any other
         * value also just closes it.
         */
        private int type;
        private int position;

        public ShareListener(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Each share entry closes the popup and restores the window alpha before the share
            // starts.
            switch (type) {
                case 1:    //分享到微信好友
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                        setWindowBackgroundBlure(false);
                    }
                    // Passes a fixed title, text made of project name, address and project share
                    // link separated by spaces, the same image URL as the row, and the share link;
                    // startShare1 gets the same number as this case.
                    new ShareModule(context, "全球首款3D看房平台-安居汇Beta1.2",
                            list.get(position).getProjectName() + "    " + list.get(position).getAddress() + "   "
                                    + "http://www.house-app.example/project/shareProject.action?projectId="
                                    + list.get(position).getProjectId(),
                            "http://www.house-app.example/common/download.action?" + "downloadId="
                                    + list.get(position).getProjectId()
                                    + "&downloadType=1&mediaType=6&fileName=" + list.get(position).getFileName(),
                            "http://www.house-app.example/project/shareProject.action?projectId="
                                    + list.get(position).getProjectId()).startShare1(1);
                    break;
                case 2:    //分享到微信朋友圈
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                        setWindowBackgroundBlure(false);
                    }
                    new ShareModule(context, "全球首款3D看房平台-安居汇Beta1.2",
                            list.get(position).getProjectName() + "    " + list.get(position).getAddress() + "   "
                                    + "http://www.house-app.example/project/shareProject.action?projectId="
                                    + list.get(position).getProjectId(),
                            "http://www.house-app.example/common/download.action?" + "downloadId="
                                    + list.get(position).getProjectId()
                                    + "&downloadType=1&mediaType=6&fileName=" + list.get(position).getFileName(),
                            "http://www.house-app.example/project/shareProject.action?projectId="
                                    + list.get(position).getProjectId()).startShare1(2);
                    break;
                case 3:    //分享到新浪微博
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                        setWindowBackgroundBlure(false);
                    }
                    new ShareModule(context, "全球首款3D看房平台-安居汇Beta1.2",
                            list.get(position).getProjectName() + "    " + list.get(position).getAddress() + "   "
                                    + "http://www.house-app.example/project/shareProject.action?projectId="
                                    + list.get(position).getProjectId(),
                            "http://www.house-app.example/common/download.action?" + "downloadId="
                                    + list.get(position).getProjectId()
                                    + "&downloadType=1&mediaType=6&fileName=" + list.get(position).getFileName(),
                            "http://www.house-app.example/project/shareProject.action?projectId="
                                    + list.get(position).getProjectId()).startShare1(3);
                    break;
                case 4:    //取消分享的窗口
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                        setWindowBackgroundBlure(false);
                    }
                    break;
                // No listener is created with a type outside 1 to 4, but such a value would still
                // only close the popup.
                default:
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                        setWindowBackgroundBlure(false);
                    }
                    break;
            }
        }
    }


    /**
     * Fields are filled by ViewUtils.inject from the ids in the annotations; createView reads them
     * only after injection.
     */
    private class ViewHolderHouse {
        @ViewInject(R.id.house_add_focus_ll)
        private LinearLayout guanzhuLl;
        @ViewInject(R.id.house_share_ll)
        private LinearLayout shareLl;
        @ViewInject(R.id.house_zan_ll)
        private LinearLayout zanLl;
        @ViewInject(R.id.house_address_tv)
        private TextView addressTv;
        @ViewInject(R.id.house_name_tv)
        private TextView nameTv;
        @ViewInject(R.id.house_price_tv)
        private TextView priceTv;
        @ViewInject(R.id.house_zan_iv)
        private ImageView zanIv;
        @ViewInject(R.id.house_zan_tv)
        private TextView zanTv;
        @ViewInject(R.id.house_bg_layout)
        private RelativeLayout bgLayout;
        @ViewInject(R.id.house_guanzhu_iv)
        private ImageView guanzhuIv;
        @ViewInject(R.id.house_effect_iv)
        private ImageView effectIv;

    }


}
