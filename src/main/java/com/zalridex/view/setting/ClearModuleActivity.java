/*
 * Lists each subfolder of AssetBundles in the external cache directory as a module and lets the
 * user delete the selected ones. init reads the JSON file "3dJsonFile" from the app's "3d" data
 * folder and builds one ModuleCacheBean per subfolder, using the folder name as the id and the
 * JSON's projectName as the name. Subfolders with no matching JSON entry are deleted while the
 * list is built. The selected ids are kept in strIds, which row clicks, select-all and the delete
 * handler all share. list is the same instance the adapter shows, so removing entries and calling
 * refresh updates the rows.
 */
package com.zalridex.view.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.ClearModuleAdapter;
import com.zalridex.bean.ModuleCacheBean;
import com.zalridex.util.BaseUtil;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.FileUtil;
import com.zalridex.util.T;
import com.zalridex.view.BaseActivity;
import com.zalridex.view.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**   
 * <p>描述：缓存> 模块缓存</p>
 */
public class ClearModuleActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	@ViewInject(R.id.clear_module_all)
	private RelativeLayout clearAllLayout;
	@ViewInject(R.id.common_back_rl)
	private RelativeLayout common_back_rl;
	@ViewInject(R.id.clear_module_lv)
	private ListView listView;
	@ViewInject(R.id.clear_module_delete_iv)
	private ImageView deleteIv;
	@ViewInject(R.id.clear_select_all_iv)
	private ImageView selectAllIv;
	@ViewInject(R.id.clear_module_all_ll)
	private LinearLayout selectAll;
	@ViewInject(R.id.common_head_title)
	private TextView tvTitle;

	/**
	 * The adapter is created on the first non-empty refresh and keeps this list instance; later
	 * refreshes only call notifyDataSetChanged.
	 */
	private ClearModuleAdapter adapter = null;
	//集合
	private List<ModuleCacheBean> list = null;
	//存放id
	private List<String> strIds = new ArrayList<String>();
	//是否全选
	private boolean isSelectAll = false;
	/**
	 * Holds the raw JSON text, and stays empty when the JSON file does not exist.
	 */
	private String jsonString = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so these
		// calls must stay ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear_module);
		ViewUtils.inject(this);
		ExitApplication.getInstance().addActivity(this);
		//初始化标题
		tvTitle.setText("清理3D缓存");
		//列表点击监听
		listView.setOnItemClickListener(this);
		//初始化
		init();
	}
	
	/**
	 * 初始化
	 */
	public void init() {
		list = new ArrayList<ModuleCacheBean>();
		try {
			list.clear();
			// If getExternalCacheDir returns null, this throws and the catch below leaves the list
			// empty with no adapter or empty view set.
			String assetPath = getExternalCacheDir().getAbsolutePath() + File.separator + "AssetBundles";
			//JSON文件
			File jsonFolder = new File(FileUtil.getFolderPath(this, FileUtil.TYPE_DATA,"3d"));
			// A newly created JSON folder holds no file yet, so nothing is listed in that case.
			if(!jsonFolder.exists()){
				jsonFolder.mkdirs();
			}else{
				File jsonFile = new File(jsonFolder.getAbsoluteFile(),"3dJsonFile");
				if(jsonFile.exists()){
					jsonString = FileUtil.readFromFile(jsonFile.getAbsolutePath());
					
					File assetFolder = new File(getExternalCacheDir().getAbsolutePath(),"AssetBundles");
					if(assetFolder.exists()){
						List<File> files = FileUtil.listFiles(assetPath,"");
						// When AssetBundles has no entries, refresh is not called and no empty
						// view is added.
						if(files != null && files.size() > 0){
							ModuleCacheBean m = null;
							for(File f : files){
								m = new ModuleCacheBean();
								m.setId(f.getName());
								m.setFileSize(FileUtil.getFolderSize(f));
								//如果文件和JSON文件不匹配立即删除该文件
								if(getNameFromJson(f.getName(),jsonString) == null){
									FileUtil.deleteDirectory(new File(assetPath,f.getName()), false);
									continue;
								}else{
									m.setName(getNameFromJson(f.getName(),jsonString));
								}
								list.add(m);
								m = null;
							}
							// If every folder was unmatched and deleted, the list is empty here
							// and refresh shows the empty view.
							refresh(list);
						}
					}else{
						Log.i("info","不存在AssetBundles");
						showEmptyView();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 刷新
	 * @param list
	 */
	private void refresh(List<ModuleCacheBean> list) {
		if(list == null || list.size() == 0){
			showEmptyView();
		}else{
			if(adapter == null){
				adapter = new ClearModuleAdapter(ClearModuleActivity.this,list);
				listView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * The text view is added to the ListView's parent and set as the empty view, so the ListView
	 * shows it while the adapter is empty or missing. Each call adds another such view and hides
	 * the select-all and delete bar.
	 */
	private void showEmptyView() {
		TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText("暂无缓存");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
		clearAllLayout.setVisibility(View.GONE);
	}
	
	@OnClick(value = {R.id.common_back_rl,R.id.clear_module_delete_iv,R.id.clear_module_all_ll})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_module_all_ll:
			// Select-all marks the visible child rows and adds every module of list to strIds,
			// rows scrolled out of view included.
			if (listView.getChildCount() > 0) {
				strIds.clear();
				for (int i = 0; i < listView.getChildCount(); i++) {
					ClearModuleAdapter.ViewHolder h = (ClearModuleAdapter.ViewHolder) listView.getChildAt(i).getTag();
					if (h != null) {
						// The icons are chosen from the old value of isSelectAll before it flips
						// below, so selected rows turn unselected and the reverse.
						if (isSelectAll) {
							h.img.setImageResource(R.drawable.cancel_item);
						} else {
							h.img.setImageResource(R.drawable.delete_item);
						}
					}
				}
				if (isSelectAll) {
					isSelectAll = false;
					selectAllIv.setImageResource(R.drawable.cancel_all);
					strIds.clear();
				} else {
					isSelectAll = true;
					selectAllIv.setImageResource(R.drawable.delete_all);
					for (ModuleCacheBean m : list) {
						strIds.add(m.getId());
					}
				}
			}
			break;
		case R.id.clear_module_delete_iv:
			// Deleting needs at least one id selected, from a row click or from select-all.
			if(strIds.size() > 0){
				showDeleteDialog();
			}else{
				Toast.makeText(this, "请先选择需要删除的项目", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.common_back_rl:
			// Back sets the result code and finishes, so the caller recounts the cache.
			setResult(ClearCacheActivity.RESULT_CLEAR_CACHE);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 删除确认对话框
	 */
	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要要删除?").setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BaseUtil.startProgressDialog(ClearModuleActivity.this, "正在删除...");
				// Deletion runs one second later on the main looper, after the progress dialog is
				// shown.
				mHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	//异步操作
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Files are deleted before the beans are removed, and strIds is cleared only after the
			// removal loop has used it.
			if(msg.what == 1){
				delete(strIds);
				BaseUtil.stopProgressDialog();
				//移除集合中的模块信息
				for(int i=0;i<strIds.size();i++){
					for(int j=0;j<list.size();j++){
						if(strIds.get(i).equals(list.get(j).getId())){
							list.remove(j);
							// Removing shifts later items left, so j steps back to recheck the
							// same index. For example, with list [a,b,c] and id b, b is removed at
							// j=1, j becomes 0 and then 1 again, so c is checked.
							j--;
						}
					}
				}
				// Because the adapter holds this list, refresh redraws the remaining rows; when
				// none are left it shows the empty view.
				refresh(list);
				selectAllIv.setImageResource(R.drawable.cancel_all);
				strIds.clear();
				T.showView(ClearModuleActivity.this.getApplicationContext(), "清理完成");
			}
		};
	};
	
	/**
	 * 从JSON中根据项目id获取项目名称
	 * @param id 项目id
	 * @param content JSON内容
	 * @return 项目名称，未找到时为null
	 */
	private String getNameFromJson(String id,String content){
		// The id is placed into the pattern as regex text. A match needs
		// "projectId":"<id>","projectName":"<2 to 15 chars>"," in that order with no spaces.
		// Because . does not match line breaks, the entry must sit on one line. For example, id p7
		// in {"projectId":"p7","projectName":"Hall","v":1} gives Hall.
		String regex = "^.*\"projectId\":\"" + id + "\",\"projectName\":\"(.{2,15})\",\".*$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		return m.find() ? m.group(1) : null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		ClearModuleAdapter.ViewHolder h = (ClearModuleAdapter.ViewHolder) (view.getTag());
		// The id argument is used as an index into list, so this relies on the adapter's item id
		// being the row position.
		if (strIds.contains(list.get((int) id).getId())) {
			h.img.setImageDrawable(getResources().getDrawable(R.drawable.cancel_item));
			strIds.remove(list.get((int) id).getId());
		} else {
			h.img.setImageDrawable(getResources().getDrawable(R.drawable.delete_item));
			strIds.add(list.get((int) id).getId());
		}

		// strIds gets an id only if it is not already there, and select-all clears it before
		// filling it, so equal sizes mean every module is selected; for example, selecting the
		// last of three modules turns select-all on.
		if (list.size() > 0 && strIds.size() > 0 && strIds.size() == list.size()) {
			isSelectAll = true;
			selectAllIv.setImageResource(R.drawable.delete_all);
		} else if (isSelectAll) {
			isSelectAll = false;
			selectAllIv.setImageResource(R.drawable.cancel_all);
		}
	}
	/**
	 * 删除文件
	 * @param list 模块id集合
	 */
	private void delete(List<String> list){
		// Each id is a subfolder name under AssetBundles, deleted with the flag set to true.
		String path = getExternalCacheDir().getAbsolutePath() + File.separator + "AssetBundles";
		for(String name : list){
			FileUtil.deleteDirectory(new File(path,name), true);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before finishing, so every exit path here reports RESULT_CLEAR_CACHE to
		// ClearCacheActivity.
		setResult(ClearCacheActivity.RESULT_CLEAR_CACHE);
		super.onBackPressed();
	}
}
