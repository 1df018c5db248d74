/*
 * Binds a list of chat Message objects to ListView rows, with each message's type choosing one of
 * seven row layouts: time tip, or text, image or audio on the left or right. On first use getView
 * inflates the layout, finds its child views once and keeps them in a holder object stored as the
 * view's tag. On reuse it reads that holder back and rebinds only the fields that depend on the
 * message. After either path, a message that carries an EMMessage has its image loaded by a
 * LoadImageTask into that row's image view.
 */
package com.zalridex.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.zalridex.AsyncTask.LoadImageTask;
import com.zalridex.bean.Message;
import com.zalridex.util.ExpressionUtil;
import com.zalridex.util.L;
import com.zalridex.view.R;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
	/**消息分类*/
	public static final int VALUE_TIME_TIP=0;
	/**
	 * These values also serve as ListView view-type ids, so each must stay in the range 0 to
	 * getViewTypeCount() - 1; a recycled row is only passed back for the same id.
	 */
	public static final int VALUE_LEFT_TEXT=1;
	public static final int VALUE_RIGHT_TEXT=2;
	public static final int VALUE_LEFT_IMAGE=3;
	public static final int VALUE_RIGHT_IMAGE=4;
	public static final int VALUE_LEFT_AUDIO=5;
	public static final int VALUE_RIGHT_AUDIO=6;
	
	private Context context;
	/**
	 * Held by reference and read directly by getCount, getItem and getView, so edits to the
	 * caller's list show up once the adapter is told the data changed.
	 */
	private List<Message> mList;
	private LayoutInflater inflater;

	public ChatAdapter(Context context,List<Message> mList) {
		super();
		this.context=context;
		this.mList=mList;
		// Made once here and reused to inflate every new row.
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever messages are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message msg=mList.get(position);
		// This one value picks both the layout to inflate and the holder class to cast the tag to
		// below.
		int type=getItemViewType(position);
		
		// No row to reuse: inflate the layout for this type, find its child views once and keep
		// them in a holder set as the tag, so later reuse skips findViewById.
		if(convertView==null){	
			switch(type){
			case VALUE_TIME_TIP:{
				ViewHolderTime holderTime=new ViewHolderTime();
				convertView=inflater.inflate(R.layout.item_chat_time_tip, null);
				holderTime.timeTipTv=(TextView)convertView.findViewById(R.id.item_chat_time_tv);
				holderTime.timeTipTv.setText(msg.getTime());
				convertView.setTag(holderTime);
				break;
			}
			case VALUE_LEFT_TEXT:{
				ViewHolderLeftText holderLeftText=new ViewHolderLeftText();
				convertView=inflater.inflate(R.layout.item_chat_left_text, null);
				holderLeftText.leftPortraitIv=(ImageView)convertView.findViewById(R.id.chat_left_portrait_iv);
				holderLeftText.leftNameTv=(TextView)convertView.findViewById(R.id.chat_left_name_tv);
				holderLeftText.leftContentTv=(Button)convertView.findViewById(R.id.chat_left_text_btn);
				
				holderLeftText.leftPortraitIv.setImageResource(R.drawable.touxiang_null);
				holderLeftText.leftNameTv.setText(msg.getName());	
				String leftContent=msg.getContent();
				// Content goes through ExpressionUtil to become a SpannableString before it is set
				// on the Button that shows the text.
				SpannableString leftSpannable=ExpressionUtil.getExpressionString(context, leftContent);
				holderLeftText.leftContentTv.setText(leftSpannable);
				
				convertView.setTag(holderLeftText);
				break;
			}
			case VALUE_RIGHT_TEXT:{
				ViewHolderRightText holderRightText=new ViewHolderRightText();
				convertView=inflater.inflate(R.layout.item_chat_right_text, null);
				holderRightText.rightPortraitIv=(ImageView)convertView.findViewById(R.id.chat_right_portrait_iv);
				holderRightText.rightNameTv=(TextView)convertView.findViewById(R.id.chat_right_name_tv);
				holderRightText.rightContentTv=(Button)convertView.findViewById(R.id.chat_right_text_btn);
				
				holderRightText.rightPortraitIv.setImageResource(R.drawable.touxiang_null);
				holderRightText.rightNameTv.setText(msg.getName());
				String rightContent=msg.getContent();
				SpannableString rightSpannable=ExpressionUtil.getExpressionString(context, rightContent);
				holderRightText.rightContentTv.setText(rightSpannable);
				
				convertView.setTag(holderRightText);
				break;
			}
			case VALUE_LEFT_IMAGE:{
				ViewHolderLeftImage holderLeftImage=new ViewHolderLeftImage();
				convertView=inflater.inflate(R.layout.item_chat_left_image, null);
				holderLeftImage.leftPortraitIv=(ImageView)convertView.findViewById(R.id.chat_left_portrait_iv);
				holderLeftImage.leftImageIv=(ImageView)convertView.findViewById(R.id.chat_left_image_iv);
				
				holderLeftImage.leftPortraitIv.setImageResource(R.drawable.touxiang_null);
				// This placeholder is set only when the row is first inflated; the reuse branch
				// below does not reset it.
				holderLeftImage.leftImageIv.setImageResource(R.drawable.icon_app);
				
				convertView.setTag(holderLeftImage);
				break;
			}
			case VALUE_RIGHT_IMAGE:{
				ViewHolderRightImage holderRightImage=new ViewHolderRightImage();
				convertView=inflater.inflate(R.layout.item_chat_right_image, null);
				holderRightImage.rightPortraitIv=(ImageView)convertView.findViewById(R.id.chat_right_portrait_iv);
				// The right image view is found by the chat_right_image_btn id, the same id used
				// for right images in the loading step at the end.
				holderRightImage.rightImageIv=(ImageView)convertView.findViewById(R.id.chat_right_image_btn);
				
				holderRightImage.rightPortraitIv.setImageResource(R.drawable.touxiang_null);
				
				convertView.setTag(holderRightImage);
				break;
			}
			case VALUE_LEFT_AUDIO:{
				ViewHolderLeftAudio holderLeftAudio=new ViewHolderLeftAudio();
				convertView=inflater.inflate(R.layout.item_chat_left_audio, null);
				holderLeftAudio.leftPortraitIv=(ImageView)convertView.findViewById(R.id.chat_left_portrait_iv);
				holderLeftAudio.leftAudioBtn=(Button)convertView.findViewById(R.id.chat_left_audio_btn);
				holderLeftAudio.leftAudioTv=(TextView)convertView.findViewById(R.id.chat_left_audio_tv);
				
				holderLeftAudio.leftPortraitIv.setImageResource(R.drawable.touxiang_null);
				holderLeftAudio.leftAudioTv.setText(msg.getContent());
				
				convertView.setTag(holderLeftAudio);
				break;
			}
			case VALUE_RIGHT_AUDIO:{
				ViewHolderRightAudio holderRightAudio=new ViewHolderRightAudio();
				convertView=inflater.inflate(R.layout.item_chat_right_audio, null);
				holderRightAudio.rightPortraitIv=(ImageView)convertView.findViewById(R.id.chat_right_portrait_iv);
				holderRightAudio.rightAudioBtn=(Button)convertView.findViewById(R.id.chat_right_audio_btn);
				holderRightAudio.rightAudioTv=(TextView)convertView.findViewById(R.id.chat_right_audio_tv);
				
				holderRightAudio.rightPortraitIv.setImageResource(R.drawable.touxiang_null);
				holderRightAudio.rightAudioTv.setText(msg.getContent());
				
				convertView.setTag(holderRightAudio);
				break;
			}
			}
		}else{
			// ListView only hands back a row inflated for the same view type, so the tag is the
			// holder made for this type and the cast matches. Only the portrait and the
			// per-message text are reset here; image views keep whatever they last showed.
			switch(type){
			case VALUE_TIME_TIP:{
				ViewHolderTime holderTime=(ViewHolderTime)convertView.getTag();
				holderTime.timeTipTv.setText(msg.getTime());
				break;
			}
			case VALUE_LEFT_TEXT:{
				ViewHolderLeftText holderLeftText=(ViewHolderLeftText)convertView.getTag();
				holderLeftText.leftPortraitIv.setImageResource(R.drawable.touxiang_null);
				holderLeftText.leftNameTv.setText(msg.getName());	
				String leftContent=msg.getContent();
				SpannableString leftSpannable=ExpressionUtil.getExpressionString(context, leftContent);
				holderLeftText.leftContentTv.setText(leftSpannable);
				
				break;
			}
			case VALUE_RIGHT_TEXT:{
				ViewHolderRightText holderRightText=(ViewHolderRightText)convertView.getTag();
				holderRightText.rightPortraitIv.setImageResource(R.drawable.touxiang_null);
				holderRightText.rightNameTv.setText(msg.getName());
				String rightContent=msg.getContent();
				SpannableString rightSpannable=ExpressionUtil.getExpressionString(context, rightContent);
				holderRightText.rightContentTv.setText(rightSpannable);	
				
				break;
			}
			case VALUE_LEFT_IMAGE:{
				ViewHolderLeftImage holderLeftImage=(ViewHolderLeftImage)convertView.getTag();
				holderLeftImage.leftPortraitIv.setImageResource(R.drawable.touxiang_null);
				
				break;
			}
			case VALUE_RIGHT_IMAGE:{
				ViewHolderRightImage holderRightImage=(ViewHolderRightImage)convertView.getTag();
				holderRightImage.rightPortraitIv.setImageResource(R.drawable.touxiang_null);
				
				break;
			}
			case VALUE_LEFT_AUDIO:{
				ViewHolderLeftAudio holderLeftAudio=(ViewHolderLeftAudio)convertView.getTag();
				holderLeftAudio.leftPortraitIv.setImageResource(R.drawable.touxiang_null);
				holderLeftAudio.leftAudioTv.setText(msg.getContent());
				
				break;
			}
			case VALUE_RIGHT_AUDIO:{
				ViewHolderRightAudio holderRightAudio=(ViewHolderRightAudio)convertView.getTag();
				holderRightAudio.rightPortraitIv.setImageResource(R.drawable.touxiang_null);
				holderRightAudio.rightAudioTv.setText(msg.getContent());
				
				break;
			}
			}		
		}			
		// 聊天的图片消息：发出的读本地文件，收到的从远程地址下载；点击看大图
		EMMessage message = msg.getEmMessage();
		// Only messages with an EMMessage attached go on to image loading; others return after
		// binding.
		if (message != null) {
			ImageMessageBody body = (ImageMessageBody) message.getBody();
			// The body is cast to ImageMessageBody, and its local URL is passed twice, then its
			// remote URL. The target view is chat_left_image_iv for VALUE_LEFT_IMAGE and
			// chat_right_image_btn for every other type; for example, type 4 looks up
			// chat_right_image_btn. The context is cast to Activity, so the adapter must be built
			// with an Activity whenever such messages appear.
			new LoadImageTask().execute(body.getLocalUrl(), body.getLocalUrl(), body.getRemoteUrl(), message.getChatType(),
					convertView.findViewById(type == VALUE_LEFT_IMAGE ? R.id.chat_left_image_iv : R.id.chat_right_image_btn),
					(Activity) context, message);
		}
		// The same view is returned whether it was inflated here or reused, with its holder kept
		// in the tag.
		return convertView;		
	}
	
	@Override
	public int getItemViewType(int position) {
		// Read from the Message each time and not cached; it is also logged through L.e on every
		// call, including the call from getView.
		Message msg=mList.get(position);
		int type = msg.getType();
		L.e("TYPE:", type+"");
		return type;
	}
	
	@Override
    public int getViewTypeCount() {
		// Seven, matching the constants 0 through 6 above; a type outside that range would not fit
		// what ListView expects from getItemViewType.
		return 7;
    }
	
	/**
	 * Each holder class pairs with one layout and keeps that layout's child views, filled once at
	 * inflation and read back from the tag on reuse.
	 */
	class ViewHolderTime{
		private TextView timeTipTv;
	}
	
	class ViewHolderLeftText{
		private ImageView leftPortraitIv;
		private TextView leftNameTv;
		/**
		 * The message text is shown on a Button, so this field is declared as Button.
		 */
		private Button leftContentTv;
	}
	
	class ViewHolderRightText{
		private ImageView rightPortraitIv;
		private TextView rightNameTv;
		private Button rightContentTv;
	}
	
	class ViewHolderLeftImage{
		private ImageView leftPortraitIv;
		private ImageView leftImageIv;
	}
	
	class ViewHolderRightImage{
		private ImageView rightPortraitIv;
		private ImageView rightImageIv;
	}
	
	class ViewHolderLeftAudio{
		private ImageView leftPortraitIv;
		private Button leftAudioBtn;
		private TextView leftAudioTv;
	}
	
	class ViewHolderRightAudio{
		private ImageView rightPortraitIv;
		private Button rightAudioBtn;
		private TextView rightAudioTv;
	}	
}
