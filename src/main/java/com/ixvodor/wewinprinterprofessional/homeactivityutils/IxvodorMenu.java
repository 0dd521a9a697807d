/*
 * Builds the home screen's toolbar drop-down: a PopupWindow holding a ViewFlipper whose single
 * page is a grid of three items. The constructor loads item titles, icons and the alert texts from
 * resources, and initPopupMenu builds the views and wires the grid clicks, so it must run before
 * the popup is shown. The first item passes an update check to AsyncProgress along with handler
 * and keeps the version description for MyHandler, which shows it in an alert. The second item
 * opens homeSoftListActivity, the third starts the system browser, and every click dismisses the
 * popup.
 */
package com.ixvodor.wewinprinterprofessional.homeactivityutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.ViewFlipper;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.applicationBase;
import com.ixvodor.wewinprinterprofessional.activities.homeSoftListActivity;
import com.ixvodor.wewinprinterprofessional.appupdate.UpdateManager;
import com.ixvodor.wewinprinterprofessional.helper.AsyncProgress;
import com.ixvodor.wewinprinterprofessional.helper.MessageBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 工具栏下拉菜单控制
 */
public class IxvodorMenu {
	/**
	 * Static, because the static MyHandler reads them. Every new IxvodorMenu overwrites them for all
	 * instances.
	 */
	private static String messageTitle = ""; // 消息框的标题
	private static String getMessage = ""; // 获取到新版本的描述信息
	/**
	 * The position constants follow the order of title and resArray, so reordering those arrays
	 * changes which action a tile runs.
	 */
	private final int TOOLBAR_ITEM_UPDATE_FIRST = 0; // 第一个标准元素，升级
	private final int TOOLBAR_ITEM_CLOUD = 1; //第二个标准元素，软件中心
	private final int TOOLBAR_ITEM_BROWSER = 2; // 第三个标准元素，一键上网
	private String title[];
	private int resArray[];
	private Activity activity;
	/**
	 * Assigned in initPopupMenu; the click listener dismisses it.
	 */
	private PopupWindow popup;
	/**
	 * Created fresh on each update click and used by the Runnable that follows.
	 */
	private UpdateManager um; // 应用升级的类
	private Handler handler;
	
	public IxvodorMenu(Activity activity) {
		this.activity = activity;
		// MyHandler keeps only a weak reference to the activity.
		handler = new MyHandler(this.activity);
		// These writes reset the shared static texts, including any version description left by an
		// earlier check.
		getMessage = this.activity.getString(R.string.updateInstallErrorMessage); // 获取消息框显示消息内容
		messageTitle = this.activity.getString(R.string.alertTitleString); // 获取消息框标题
		// 下拉菜单各项名称
		title = new String[]{this.activity.getString(R.string.SystemMenuItem1), this.activity.getString(R.string.SystemMenuItem2), this.activity.getString(R.string.SystemMenuItem3)};
		// 各下拉菜单各项的图标
		resArray = new int[]{R.drawable.activity_home_controlbar_upgrade, R.drawable.activity_home_controlbar_clouddisk, R.drawable.activity_home_controlbar_browser};
	}

	/**
	 * 初始化菜单
	 * 
	 * @return 弹出框与 ViewFlipper 对象
	 */
	public Object[] initPopupMenu() {
		ViewFlipper viewFlipper = new ViewFlipper(activity); // 创建ViewFlipper对象
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.menu_in)); // 设置动画效果
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.menu_out)); // 设置动画效果
		// *********************** 定义GView ***********************
		LinearLayout layout = new LinearLayout(activity); // 创建LinearLayout对象
		layout.setOrientation(LinearLayout.VERTICAL);
		GridView gview = new GridView(activity); // 创建GView对象
		gview.setSelector(R.drawable.activity_home_index_toolbar_menu_item);// 设置空间点击背景
		gview.setBackgroundResource(R.drawable.activity_home_index_menu_background); // 设置空间背景
		// 1 is Configuration.ORIENTATION_PORTRAIT: four columns in portrait, seven otherwise.
		if (activity.getResources().getConfiguration().orientation == 1) { // 显示的列数
			gview.setNumColumns(4);
		} else {
			gview.setNumColumns(7);
		}
		gview.setGravity(Gravity.CENTER); // 设置布局重心
		gview.setVerticalSpacing(0);// 设置行间距
		gview.setHorizontalSpacing(10); // 设置列间距
		gview.setPadding(0, 5, 0, 25); // 设置内边距
		gview.setAdapter(getMenuAdapter(activity, title, resArray));
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 添加监听
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the grid index, 0 to 2 for the three items.
				switch (position) {
				case TOOLBAR_ITEM_UPDATE_FIRST:
					um = new UpdateManager(activity);
					AsyncProgress.progressBarCanCancel(activity, handler, "", activity.getString(R.string.updateLoadMessage), // 使用 handler 处理
					new Runnable() { // 使用 runnable 耗时操作
								public void run() {
									String domain = activity.getResources().getString(R.string.serverUrl_home);
									String updateUrl = "";
									// Debug builds use the debug server URL; other builds use
									// serverUrl_home.
									if (applicationBase.isDebugVersion(activity)) {
										updateUrl = activity.getResources().getString(R.string.serverUrl_home_debug);
									} else {
										updateUrl = domain;
									}
									um.doCheckUpdate(updateUrl, true);
									// Written after doCheckUpdate returns, into the static field
									// that MyHandler reads.
									getMessage = um.getVersionDescription();
								}
							}, null, null);
					break;
				case TOOLBAR_ITEM_CLOUD: // 进入软件中心
					Intent goHomeSoftList = new Intent();
					goHomeSoftList.setClass(activity, homeSoftListActivity.class);
					activity.startActivity(goHomeSoftList);
					break;
				case TOOLBAR_ITEM_BROWSER: // 启用浏览器
					Intent goOfficialWebsite = new Intent();
					goOfficialWebsite.setAction(Intent.ACTION_VIEW);
					// An explicit component names the stock browser; without it startActivity
					// throws ActivityNotFoundException, which is ignored, so the tap only closes
					// the menu.
					goOfficialWebsite.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					try {
						activity.startActivity(goOfficialWebsite);
					} catch (ActivityNotFoundException e) {
						// 浏览器不可用
					}
					break;
				default:
					break;
				}
				// Runs after every case, including default.
				popup.dismiss(); // 销毁弹出框
			}
		});
		layout.addView(gview);
		viewFlipper.addView(layout);
		// 60000 ms is one minute between flips.
		viewFlipper.setFlipInterval(60000);
		// ********************** 菜单弹出框处理 ***********************
		popup = new PopupWindow(viewFlipper, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.activity_home_index_menu_background2));
		// 230 of 255 leaves the menu background slightly transparent.
		popup.getBackground().setAlpha(230);
		popup.setFocusable(true);
		popup.update();
		// Index 0 is the PopupWindow and index 1 the ViewFlipper; callers have to cast by that
		// position.
		return new Object[]{popup, viewFlipper};
	}

	/**
	 * 将下拉菜单中的数据加载成 List
	 * 
	 * @param context
	 * @param menuNameList 名称
	 * @param menuNameArray 图标
	 * @return 数据集
	 */
	private SimpleAdapter getMenuAdapter(Context context, String[] menuNameList, int[] menuNameArray) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// menuNameArray must be at least as long as menuNameList, or the loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < menuNameList.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", menuNameArray[i]);
			map.put("itemText", menuNameList[i]);
			list.add(map);
		}
		// The key and view id arrays pair by index: itemImage fills item_image and itemText fills
		// item_text.
		return new SimpleAdapter(context, list, R.layout.activity_home_menu, new String[]{"itemImage", "itemText"}, new int[]{R.id.item_image, R.id.item_text});
	}

	// 使用静态内部类并以弱引用持有 Context，避免 Handler 导致 Activity 内存泄漏
	static class MyHandler extends Handler {
		private WeakReference<Context> mOuter;

		private MyHandler(Context context) {
			mOuter = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// When the activity has already been collected, the message is dropped.
			Context context = mOuter.get();
			if (context != null) {
				// An empty description falls back to the install-error text.
				if (getMessage.equals("")) {
					getMessage = context.getString(R.string.updateInstallErrorMessage);
				}
				// The message's contents are not read; any message shows this alert.
				MessageBox.showAlertBox(context, messageTitle, getMessage, null, null, null, true);
			}
		}

	}
}
