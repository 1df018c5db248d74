/*
 * Binds each row of a list of users who liked something: nickname, signature, a portrait loaded
 * from a download URL when headFlag is "1" or a default picture otherwise, and a follow button.
 * The button's listener reads the row's attentFlag and calls atten with the opposite value. atten
 * posts the change to the server and, on an operFlag of "1000", flips the flag in the list and
 * rebinds. The holder field is set on every bind and is also read later in the request callback.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.bean.PraiseDetailDataBean;
import com.zalridex.myview.CircleImageView;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.T;
import com.zalridex.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 类描述点赞详情adapter
 * 
 * @ClassName: PraiseDetailsAdapter
 * 
 */
public class PraiseDetailsAdapter extends MyBaseAdapter<PraiseDetailDataBean>
{
	/**
	 * Set by every createView call and read afterwards by initOnclick and by atten's callback; it
	 * is not kept per row.
	 */
	private ViewHolder holder = null;

	// 构造方法
	public PraiseDetailsAdapter(Context context, List<PraiseDetailDataBean> list)
	{
		super(context, list);
	}

	// 创建View
	@Override
	public View createView(final int position, View convertView, ViewGroup parent)
	{
		// A holder is inflated and injected only for a new row; a recycled view brings its holder
		// back through its tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_praiseetails, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener is set on every bind, so a recycled button acts on this position, not the
		// one it showed before.
		initOnclick(position);
		// 设置显示内容
		holder.tv_name.setText(list.get(position).getNickName());
		holder.tv_sign.setText(list.get(position).getSignature());
		// 显示头像
		if (list.get(position).getHeadFlag().equals("1"))
		{
			String pathhead = LoadHeadImage(list.get(position).getUserId());
			ImageLoader.getInstance().displayImage(pathhead, holder.iv_head);
		} else
		{
			holder.iv_head.setImageDrawable(context.getResources().getDrawable(R.drawable.touxiang_null));
		}

		// The follow button is hidden when the row's user id equals getUserId().
		if (list.get(position).getUserId() == getUserId())
		{
			holder.iv_attention.setVisibility(View.GONE);
		} else
		{
			// Visibility must be restored because a recycled row may have hidden it; a flag other
			// than "0" or "1" leaves whatever icon the row last showed.
			holder.iv_attention.setVisibility(View.VISIBLE);
			// 设置关注与否
			if (list.get(position).getAttentFlag().equals("0"))
			{
				holder.iv_attention.setImageDrawable(context.getResources().getDrawable(R.drawable.jiaguanzhu));
			} else if (list.get(position).getAttentFlag().equals("1"))
			{
				holder.iv_attention.setImageDrawable(context.getResources().getDrawable(R.drawable.yiguanzhu));
			}
		}

		return convertView;
	}

	// 设置点击事件
	private void initOnclick(int position)
	{
		holder.iv_attention.setOnClickListener(new MyOnclickMethod(holder, position));
	}

	private class MyOnclickMethod implements View.OnClickListener
	{
		private ViewHolder viewHolder;
		private int position;

		public MyOnclickMethod(ViewHolder viewHolder, int position)
		{
			this.viewHolder = viewHolder;
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// Only the follow button is handled: flag "0" sends type "1" to follow, flag "1" sends
			// type "0" to unfollow, and any other flag does nothing.
			switch (v.getId())
			{
			case R.id.iv_attention:
				if (list.get(position).getAttentFlag().equals("0"))
				{
					// 未关注 点击关注
					atten(position, "1");

				} else if (list.get(position).getAttentFlag().equals("1"))
				{
					// 已经关注 点击取消关注
					atten(position, "0");
				}
				break;
			}
		}
	}

	// 加载头像
	private String LoadHeadImage(int userId)
	{
		// Builds the portrait download URL with the user id as downloadId; the path is also
		// printed to standard output.
		String path = "http://www.sample-portal.example/common/download.action?downloadId=" + userId + "&downloadType=4&mediaType=6&fileName=f.jpg";
		System.out.println(path);
		return path;
	}

	class ViewHolder
	{
		@ViewInject(R.id.iv_head)
		CircleImageView iv_head;

		@ViewInject(R.id.iv_attention)
		ImageView iv_attention;

		@ViewInject(R.id.tv_name)
		TextView tv_name;

		@ViewInject(R.id.tv_sign)
		TextView tv_sign;
	}

	/**
	 * 关注与取消关注
	 */
	private void atten(final int index, String type)
	{
		// The stored user map must hold userId as an Integer; the cast and unboxing throw if it is
		// missing or of another type.
		final RequestParams params = NetworkUtils.getRequestParams();

		final HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context);
		//获取sharedPreferences里面的用户信息
		Map<String, Object> userMap = sharedPreferencesUtils.readSharedPerences("mfquser");
		//用户id
		int userId = (Integer) userMap.get("userId");
		// 用户ID
		params.addBodyParameter("userId", userId + "");
		// 关注用户ID
		params.addBodyParameter("attUserId", list.get(index).getUserId() + "");
		// 关注类型
		params.addBodyParameter("attType", "1");
		// 操作的类型：0取消，1关注
		params.addBodyParameter("type", type);

		// Posts userId, the row's user as attUserId, a fixed attType of "1" and the requested
		// type; the callback runs later, possibly after the row has been rebound.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.sample-portal.example/user/attentionOrNot.action", params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				Toast.makeText(context, "解析错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp)
			{
				System.out.println("11111111111111" + resp.result);
				// The response must be a JSON object carrying operFlag, and only "1000" counts as
				// success.
				String ss = JSONObject.parseObject(resp.result).getString("operFlag");

				if ("1000".equals(ss))
				{
					// 成功
					if ("0".equals(list.get(index).getAttentFlag()))
					{

						// The flag is flipped from its current value rather than from the type
						// sent: "0" becomes "1" with the followed icon, any other value becomes
						// "0".
						list.get(index).setAttentFlag("1");
						holder.iv_attention.setImageDrawable(context.getResources().getDrawable(R.drawable.yiguanzhu));
					} else
					{

						list.get(index).setAttentFlag("0");
						holder.iv_attention.setImageDrawable(context.getResources().getDrawable(R.drawable.jiaguanzhu));
					}
					// Rebinding redraws each visible row from its stored flag, so the icons follow
					// the list whichever holder was changed above.
					notifyDataSetChanged();
				}

				else
				{
					// Any other operFlag leaves the flag unchanged and shows a retry message; a
					// transport failure shows the toast in onFailure instead.
					T.showShort(context, "操作失败，请重试！");
				}
			}
		});
	}
}
