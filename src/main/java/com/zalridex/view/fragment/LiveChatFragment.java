/*
 * Shows a live chat screen: a ListView of Message items fed through ChatAdapter, and an input bar
 * that switches between keyboard and voice modes and opens either an emoji pager or an
 * extra-options panel. onCreateView inflates the layout and calls init, which wires every control
 * and finally calls initViewPager to build a three-page emoji pager. msgList is shared state:
 * getChatData seeds it with sample messages for the adapter, and the send button appends to it
 * before notifying the adapter. Tapping an emoji cell appends its name, carrying an image span, to
 * the input field.
 */
package com.zalridex.view.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalridex.adapter.ChatAdapter;
import com.zalridex.bean.Expressions;
import com.zalridex.bean.Message;
import com.zalridex.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播聊天界面
 *
 */
public class LiveChatFragment extends Fragment implements View.OnClickListener {

	/**
	 * Backing list for the chat view; getChatData fills and returns it, and the send branch of
	 * onClick appends to it, so the adapter setup and onClick work on this one list object.
	 */
	private List<Message> msgList = new ArrayList<Message>();
	private LinearLayout inputLayout, moreLayout, pointLayout;
	private ImageButton voiceImBtn, keyboardImBtn, phizImBtn, sendImBtn,
			moreImBtn;
	private Button voiceSendBtn;
	private EditText inputEt;
	private ListView chatLv;
	private ChatAdapter chatAdapter;
	private ImageView page0, page1, page2;
	/**
	 * Toggle state for the emoji pager and the extra-options panel; each flag is flipped only by
	 * its own button in onClick, so the next tap of that button knows whether to hide or show.
	 */
	private boolean isPhizOpened = false, isMoreOpened = false;

	private ViewPager phizViewPager;
	private ArrayList<GridView> phizLists;
	private GridView gridView0, gridView1, gridView2;
	/**
	 * Image resource ids and matching names for emoji pages 0, 1 and 2, copied from Expressions in
	 * init; a tapped cell's position indexes into its page's pair of arrays.
	 */
	private int[] expressionImages;
	private String[] expressionImageNames;
	private int[] expressionImages1;
	private String[] expressionImageNames1;
	private int[] expressionImages2;
	private String[] expressionImageNames2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_chat, null);

		init(view);

		return view;
	}

	/**
	 * Looks up and wires every view of the inflated layout. The listeners registered first
	 * reference fields assigned further down, which works because they run only on later user
	 * events.
	 */
	private void init(View view) {
		chatLv = (ListView) view.findViewById(R.id.live_chat_lv);
		chatLv.setAdapter(getAdapter());
		// Any change of scroll state, such as the user starting to drag the chat list, hides the
		// extra-options panel, the emoji pager and its page dots.
		chatLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				moreLayout.setVisibility(View.GONE);
				phizViewPager.setVisibility(View.GONE);
				pointLayout.setVisibility(View.GONE);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// 输入布局
		inputLayout = (LinearLayout) view.findViewById(R.id.chat_input_layout);
		pointLayout = (LinearLayout) view.findViewById(R.id.chat_phiz_point_layout);
		moreLayout = (LinearLayout) view.findViewById(R.id.chat_more_layout);
		
		page0 = (ImageView) view.findViewById(R.id.phiz_page0_iv);
		page1 = (ImageView) view.findViewById(R.id.phiz_page1_iv);
		page2 = (ImageView) view.findViewById(R.id.phiz_page2_iv);
		

		voiceImBtn = (ImageButton) view.findViewById(R.id.chat_voice_btn);
		voiceImBtn.setOnClickListener(this);

		keyboardImBtn = (ImageButton) view.findViewById(R.id.chat_keyboard_btn);
		keyboardImBtn.setOnClickListener(this);

		phizImBtn = (ImageButton) view.findViewById(R.id.chat_phiz_btn);
		phizImBtn.setOnClickListener(this);

		sendImBtn = (ImageButton) view.findViewById(R.id.chat_send_btn);
		sendImBtn.setOnClickListener(this);

		moreImBtn = (ImageButton) view.findViewById(R.id.chat_more_btn);
		moreImBtn.setOnClickListener(this);

		voiceSendBtn = (Button) view.findViewById(R.id.chat_voice_send_btn);
		voiceSendBtn.setOnClickListener(this);

		inputEt = (EditText) view.findViewById(R.id.chat_input_et);
		inputEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Swaps the trailing button by text length: typing a first character (length 1)
				// hides the more button and shows send, and deleting back to length 0 restores
				// more. Clearing the field after sending also passes through here.
				if (s.length() > 0) {
					moreImBtn.setVisibility(View.GONE);
					sendImBtn.setVisibility(View.VISIBLE);
				} else {
					moreImBtn.setVisibility(View.VISIBLE);
					sendImBtn.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 初始化当前布局
		phizViewPager = (ViewPager) view.findViewById(R.id.chat_phiz_vp);
		// 得到需要显示的图片
		expressionImages = Expressions.expressionImgs;
		// 得到图片对应的名称
		expressionImageNames = Expressions.expressionImgNames;
		// 得到需要显示的图片
		expressionImages1 = Expressions.expressionImgs1;
		// 得到图片对应的名称
		expressionImageNames1 = Expressions.expressionImgNames1;
		// 得到需要显示的图片
		expressionImages2 = Expressions.expressionImgs2;
		// 得到图片对应的名称
		expressionImageNames2 = Expressions.expressionImgNames2;
		// Runs last because it reads the expression arrays assigned just above.
		initViewPager();
	}

	/**
	 * 初始化表情布局
	 */
	private void initViewPager() {
		// 定义一个LayoutInflater
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// 把需要滑动的页卡添加到集合中
		phizLists = new ArrayList<GridView>();
		// Page 0's grid is filled immediately here, while pages 1 and 2 get their adapters and
		// click handlers only when onPageSelected reports them.
		gridView0 = (GridView) inflater.inflate(R.layout.expression_grid0, null);

		// 生成24个表情数据
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Builds 24 one-entry maps keyed "image" for SimpleAdapter to bind into simgle_phiz_iv;
		// expressionImages needs at least 24 entries or indexing throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 24; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems.add(listItem);
		}

		// 生成适配器
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), listItems,
				R.layout.single_expression, new String[] { "image" },
				new int[] { R.id.simgle_phiz_iv });
		gridView0.setAdapter(adapter);
		// On tap, decodes the emoji bitmap, wraps it in an ImageSpan and attaches it to the stored
		// name with its first and last characters stripped, so the input shows the picture while
		// its text holds the inner name; each name needs at least two characters for substring to
		// succeed.
		gridView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 获取所要显示的表情
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						expressionImages[position % expressionImages.length]);
				// 将Bitmap转换成可以在TextView显示的String
				ImageSpan imagespan = new ImageSpan(getActivity(), bitmap);
				// 得到要显示的表情，并设置
				SpannableString spannableString = new SpannableString(
						expressionImageNames[position].substring(1,
								expressionImageNames[position].length() - 1));
				// The span covers the whole name with its first and last characters removed, so
				// its end is length minus 2. For a five-character name the inner text is three
				// characters and the span runs from 0 to 3.
				spannableString.setSpan(imagespan, 0,
						expressionImageNames[position].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// 在输入框末尾追加表情
				inputEt.append(spannableString);

				System.out.println("edit的内容 = " + spannableString);

			}
		});
		// Insertion order fixes page indexes: gridView0 is page 0, gridView1 page 1 and gridView2
		// page 2, matching page0 to page2 and the cases of GuidePageChangeListener.
		phizLists.add(gridView0);

		// 获得第二页表情
		gridView1 = (GridView) inflater.inflate(R.layout.expression_grid1, null);
		phizLists.add(gridView1);

		// 获得第三页表情
		gridView2 = (GridView) inflater.inflate(R.layout.expression_grid2, null);
		phizLists.add(gridView2);

		// 填充ViewPager的数据适配器
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the grid view itself as the page key, so a page matches
				// its view by reference identity.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return phizLists.size();
			}

			// Removing a page only detaches its grid from the pager; phizLists keeps the grid, so
			// instantiateItem can add the same instance back later.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(phizLists.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(phizLists.get(position));
				return phizLists.get(position);
			}
		};
		phizViewPager.setAdapter(pagerAdapter);
		phizViewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * Reacts only to page selection; the other two callbacks are empty.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {

			// Marks the selected page's dot with dian_down and sets the other dots it touches to
			// dian. Pages 1 and 2 also get a new SimpleAdapter and click handler on every
			// selection.
			switch (position) {
			case 0:
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.dian_down));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.dian));
				break;
			case 1:
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.dian));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.dian_down));
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.dian));

				// Same 24-entry binding as page 0, drawn from expressionImages1, which needs at
				// least 24 entries.
				List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages1[i]);
					listItems1.add(listItem);
				}
				SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
						listItems1, R.layout.single_expression,
						new String[] { "image" }, new int[] { R.id.simgle_phiz_iv });
				gridView1.setAdapter(simpleAdapter);
				// Same steps as page 0's handler but reading expressionImages1 and
				// expressionImageNames1; this position parameter shadows the selected page index.
				gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 获取所要显示的表情
						Bitmap bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										expressionImages1[position
												% expressionImages1.length]);
						// 将Bitmap转换成可以在TextView显示的String
						ImageSpan imagespan = new ImageSpan(getActivity(),
								bitmap);
						// 得到要显示的表情，并设置
						SpannableString spannableString = new SpannableString(
								expressionImageNames1[position].substring(1,
										expressionImageNames1[position]
												.length() - 1));
						spannableString.setSpan(imagespan, 0,
								expressionImageNames1[position].length() - 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						// 在输入框末尾追加表情
						inputEt.append(spannableString);

						System.out.println("edit的内容 = " + spannableString);
					}
				});
				break;
			case 2:
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.dian));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.dian));
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.dian_down));

				// Page 2 repeats the page 1 steps with expressionImages2 and
				// expressionImageNames2, which likewise need at least 24 entries.
				List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages2[i]);
					listItems2.add(listItem);
				}
				SimpleAdapter simpleAdapter2 = new SimpleAdapter(getActivity(),
						listItems2, R.layout.single_expression,
						new String[] { "image" }, new int[] { R.id.simgle_phiz_iv });
				gridView2.setAdapter(simpleAdapter2);
				gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 获取所要显示的表情
						Bitmap bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										expressionImages2[position
												% expressionImages2.length]);
						// 将Bitmap转换成可以在TextView显示的String
						ImageSpan imagespan = new ImageSpan(getActivity(),
								bitmap);
						// 得到要显示的表情，并设置
						SpannableString spannableString = new SpannableString(
								expressionImageNames2[position].substring(1,
										expressionImageNames2[position]
												.length() - 1));
						spannableString.setSpan(imagespan, 0,
								expressionImageNames2[position].length() - 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						// 在输入框末尾追加表情
						inputEt.append(spannableString);

						System.out.println("edit的内容 = " + spannableString);
					}
				});
				break;
			}
		}

	}

	/**
	 * Keeps the adapter in chatAdapter so the send branch of onClick can call notifyDataSetChanged
	 * on it.
	 */
	private BaseAdapter getAdapter() {
		chatAdapter = new ChatAdapter(getActivity(), getChatData());

		return chatAdapter;
	}

	/**
	 * 生成聊天假数据
	 */
	private List<Message> getChatData() {
		// .................假数据.......................
		Message msg0 = new Message();
		// Type 0 is given only a time, with no name or content; the messages after it carry name,
		// time and content with types 1 to 6.
		msg0.setType(0);
		msg0.setTime("2012-12-23 下午2:23");
		msgList.add(msg0);

		Message msg = new Message();
		msg.setType(1);
		msg.setName("小方");
		msg.setTime("(2012-12-23 下午2:25)");
		msg.setContent("你好！");
		msgList.add(msg);

		msg = new Message();
		msg.setType(4);
		msg.setName("小明");
		msg.setTime("(2012-12-23 下午2:26)");
		msg.setContent("现在正在直播什么啊？");
		msgList.add(msg);

		msg = new Message();
		msg.setType(5);
		msg.setName("小方");
		msg.setTime("(2012-12-23 下午2:27)");
		msg.setContent("15'");
		msgList.add(msg);

		msg = new Message();
		msg.setType(6);
		msg.setName("小明");
		msg.setTime("(2012-12-23 下午2:28)");
		msg.setContent("10'");
		msgList.add(msg);

		msg = new Message();
		msg.setType(2);
		msg.setName("小明");
		msg.setTime("(2012-12-23 下午2:30)");
		msg.setContent("你感觉咋样？");
		msgList.add(msg);

		msg = new Message();
		msg.setType(3);
		msg.setName("小方");
		msg.setTime("(2012-12-23 下午2:29)");
		msg.setContent("还不错哦！");
		msgList.add(msg);

		msg = new Message();
		msg.setType(1);
		msg.setName("小方");
		msg.setTime("(2012-12-23 下午2:31)");
		msg.setContent("☺");
		msgList.add(msg);

		msg = new Message();
		msg.setType(3);
		msg.setName("小方");
		msg.setTime("(2012-12-23 下午2:29)");
		msg.setContent("还不错哦！");
		msgList.add(msg);

		msg = new Message();
		msg.setType(1);
		msg.setName("小方");
		msg.setTime("(2012-12-23 下午2:31)");
		msg.setContent("☺");
		msgList.add(msg);

		msg = new Message();
		msg.setType(3);
		msg.setName("小方");
		msg.setTime("(2012-12-23 下午2:29)");
		msg.setContent("还不错哦！");
		msgList.add(msg);

		msg = new Message();
		msg.setType(1);
		msg.setName("小方");
		msg.setTime("(2012-12-23 下午2:31)");
		msg.setContent("☺");
		msgList.add(msg);

		// Returns msgList itself, now holding twelve sample messages in insertion order.
		return msgList;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id for the five buttons registered in init; any other id matches no
		// case and does nothing.
		switch (v.getId()) {
		// Voice mode: the keyboard and voice-send buttons replace the voice button, the text input
		// row is hidden, the trailing button becomes more, and the emoji pager with its dots is
		// closed.
		case R.id.chat_voice_btn:
			// 切换到语音输入框
			voiceImBtn.setVisibility(View.GONE);
			keyboardImBtn.setVisibility(View.VISIBLE);
			voiceSendBtn.setVisibility(View.VISIBLE);
			sendImBtn.setVisibility(View.GONE);
			moreImBtn.setVisibility(View.VISIBLE);
			inputLayout.setVisibility(View.GONE);
			phizViewPager.setVisibility(View.GONE);
			pointLayout.setVisibility(View.GONE);
			break;
		// Keyboard mode brings back the input row and voice button, and shows send in place of
		// more regardless of the current text.
		case R.id.chat_keyboard_btn:
			// 切换到键盘输入框
			keyboardImBtn.setVisibility(View.GONE);
			voiceSendBtn.setVisibility(View.GONE);
			voiceImBtn.setVisibility(View.VISIBLE);
			inputLayout.setVisibility(View.VISIBLE);
			moreImBtn.setVisibility(View.GONE);
			sendImBtn.setVisibility(View.VISIBLE);
			break;
		// Each tap flips isPhizOpened; opening also hides the extra-options panel so the two
		// panels do not show together.
		case R.id.chat_phiz_btn:
			// 表情展示
			if (isPhizOpened) {
				phizViewPager.setVisibility(View.GONE);
				pointLayout.setVisibility(View.GONE);
				isPhizOpened = false;
			} else {
				phizViewPager.setVisibility(View.VISIBLE);
				pointLayout.setVisibility(View.VISIBLE);
				moreLayout.setVisibility(View.GONE);
				isPhizOpened = true;
			}
			break;
		// Empty text sends nothing; otherwise a type 2 Message with a fixed name and time is
		// appended to msgList.
		case R.id.chat_send_btn:
			// 获取键盘输入内容
			String content = inputEt.getText().toString();
			if (content.length() > 0) {
				Message msg = new Message();
				msg.setName("张三");
				msg.setType(2);
				msg.setTime("2014-12-25 17:14");
				msg.setContent(content);
				msgList.add(msg);

				// Clearing the field fires the TextWatcher with length 0, which swaps the send
				// button back to more.
				inputEt.setText("");
				
				phizViewPager.setVisibility(View.GONE);
				pointLayout.setVisibility(View.GONE);

				// Redraws the list from msgList; transcript mode ALWAYS_SCROLL then keeps the list
				// scrolled to the newest item whenever its data changes.
				chatAdapter.notifyDataSetChanged();
				chatLv.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			}

			break;
		// Mirrors the emoji toggle: flips isMoreOpened, and opening the panel also hides the emoji
		// pager and its dots.
		case R.id.chat_more_btn:
			// 其他选项展示
			if (isMoreOpened) {
				moreLayout.setVisibility(View.GONE);
				isMoreOpened = false;
			} else {
				moreLayout.setVisibility(View.VISIBLE);
				phizViewPager.setVisibility(View.GONE);
				pointLayout.setVisibility(View.GONE);
				isMoreOpened = true;
			}
			break;
		}
	}
	
}
