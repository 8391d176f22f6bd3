/*
 * Hosts a four-tab home screen (question list, ask a question, recharge, settings), each tab
 * running its own activity through an intent, and runs the app-update check. onCreate builds one
 * indicator view per tab, adds the tabs and registers onTabChanged, which sets the title and swaps
 * the icons. The update check starts a background thread at most once per day, or again on resume
 * after a forced update was offered. A forced update hides cancel in both the update and install
 * dialogs. The static sharedTabHost and instance let other code switch tabs or reach this
 * activity.
 */
package com.taldania.student;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.jpushdemo.NotifyBroadCast;
import com.taldania.student.dialog.CustomDialog;
import com.taldania.student.setting.activity.SettingRechargeActivity;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.MediaFileUtils;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.util.StringUtils;
import com.taldania.student.util.UpdateManager;

import java.util.Map;

public class IaskMainActivity extends BaseTabActivity implements TabHost.OnTabChangeListener {
	/**
	 * Index i in both arrays matches index i of tabTitles, tabIconIds and tabActivities; the
	 * onCreate loop runs over tabIconIds.length, so all five arrays must keep the same length.
	 */
	private LinearLayout[] tabIndicators = new LinearLayout[4];
	private ImageView[] tabIcons = new ImageView[4];
	/**
	 * Assigned near the end of onCreate, so selectTab may be called only after this activity has
	 * been created.
	 */
	public static TabHost sharedTabHost;
	private TabHost tabHost;
	private TabHost.TabSpec tabSpec;
	public static IaskMainActivity instance;
	/** 提问页离开时隐藏的上、下操作栏 */
	View bottomBar;
	View topBar;

	/**
	 * Switches the shared host to the tab at tabIndex (0 list, 1 ask, 2 recharge, 3 settings),
	 * which also fires onTabChanged.
	 */
	public static void selectTab(int tabIndex) {
		sharedTabHost.setCurrentTab(tabIndex);
	}

	/**
	 * Also used as the tab ids; onTabChanged ignores these ids and works from the tab index.
	 */
	String[] tabTitles = new String[] { "列\r表", "提\r问", "充\r值", "设\r置" };
	Integer[] tabIconIds = new Integer[] { R.drawable.tab_btn_question_list,
			R.drawable.tab_btn_submit_question,
			R.drawable.tab_btn_balance, R.drawable.tab_btn_setting };

	/**
	 * Array order fixes the tab indexes that onResume and onTabChanged test for: 0 question list,
	 * 1 submit question, 2 recharge, 3 settings.
	 */
	Class[] tabActivities = new Class[] { IaskQuestionListActivity.class,
			IaskQuestionSubmitActivity.class, SettingRechargeActivity.class,
			IaskSettingActivity.class };

	@Override
	protected final void initViews() {
		tabHost = getTabHost();
		super.initViews();
		bottomBar = findViewById(R.id.bottom_bar);
		topBar = findViewById(R.id.top_bar);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each tab inflates its own copy of the indicator layout, because one view can have only
		// one parent in the tab widget.
		tabIndicators[0] = (LinearLayout) inflater.inflate(
				R.layout.layout_tab_indicator, null);
		tabIcons[0] = (ImageView) tabIndicators[0].findViewById(R.id.imageview);

		tabIndicators[1] = (LinearLayout) inflater.inflate(
				R.layout.layout_tab_indicator, null);
		tabIcons[1] = (ImageView) tabIndicators[1].findViewById(R.id.imageview);
		tabIndicators[2] = (LinearLayout) inflater.inflate(
				R.layout.layout_tab_indicator, null);
		tabIcons[2] = (ImageView) tabIndicators[2].findViewById(R.id.imageview);

		tabIndicators[3] = (LinearLayout) inflater.inflate(
				R.layout.layout_tab_indicator, null);
		tabIcons[3] = (ImageView) tabIndicators[3].findViewById(R.id.imageview);

		IaskStudentApplication.setDisplayMetrics(this);

		// Skipped while a forced update is pending, since onResume repeats that check. Otherwise
		// it runs only when the stored check_update time is before today; the default 0 covers the
		// first launch.
		if (!PrefsUtil.loadBoolean("isupdate", this)
				&& MediaFileUtils.isDateBeforeToday(PrefsUtil.getPrefs(this)
						.getLong("check_update", 0l))) {
			this.checkForUpdate();
			// Saves the current time right after starting the check, so later calls to initViews
			// on the same day do not start it again.
			long currentTime = System.currentTimeMillis();
			SharedPreferences.Editor editor = PrefsUtil.getPrefs(this).edit();
			editor.putLong("check_update", currentTime);
			editor.commit();
		}
	}

	private void checkForUpdate() {
		new MainUpdateCheckThread(this).start();
	}

	/**
	 * Set by showUpdateDialog and read by showInstallDialog, so a forced update cannot be
	 * cancelled at either step.
	 */
	private boolean isForcedUpdate;
	UpdateManager updateManager;
	@SuppressWarnings("rawtypes")
	private Handler downloadHandler = new UpdateMessageHandler(this);
	Handler updateHandler = new UpdateInfoHandler(this);
	CustomDialog updateDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.layoutId = R.layout.activity_tab;
		super.onCreate(savedInstanceState);

		// Fills tabIndicators and tabIcons, which the loop below reads.
		initViews();
		for (int i = 0; i < tabIconIds.length; i++) {
			tabIcons[i].setBackgroundDrawable(getResources().getDrawable(
					tabIconIds[i]));
			Intent tabIntent = new Intent(this, tabActivities[i]);
			tabSpec = tabHost.newTabSpec(tabTitles[i])
					.setIndicator(tabIndicators[i]).setContent(tabIntent);
			tabHost.addTab(tabSpec);
		}
		// The tab-0 icon is highlighted by hand here because the change listener is only
		// registered below, so onTabChanged does not run for this first selection.
		tabHost.setCurrentTab(0);
		tabIcons[0].setBackgroundResource(R.drawable.tab_btn_question_list_click);
		sharedTabHost = tabHost;
		tabHost.setOnTabChangedListener(this);
		instance = this;
	}

	@Override
	public void onNewIntent(Intent intent) {
		// -1 means the intent asked for no tab; the extra is removed before the intent goes on to
		// the superclass.
		int tabIndex = intent.getIntExtra("current_tab", -1);
		intent.removeExtra("current_tab");
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(983042);
		// Every new intent cancels the notification with this fixed id and empties the pending
		// question ids, even when no tab was requested.
		NotifyBroadCast.pendingQuestionIds.clear();
		if (tabIndex >= 0) {
			// Flags the list activity to reload before its tab is shown.
			IaskQuestionListActivity.needReload = true;
			tabHost.setCurrentTab(tabIndex);
		}
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		com.umeng.analytics.MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		// The ask tab (index 1) is never left selected after the activity resumes; it falls back
		// to the list tab.
		if (tabHost.getCurrentTab() == 1) {
			tabHost.setCurrentTab(0);
		}
		// This flag is true only after a forced update dialog was shown. Clearing it before
		// re-checking means one check per resume, until another forced dialog sets it again.
		if (PrefsUtil.loadBoolean("isupdate", this)) {
			PrefsUtil.saveBoolean("isupdate", false, this);
			checkForUpdate();
		}
		backButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		com.umeng.analytics.MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onTabChanged(String tabId) {
		// Each branch resets the other three icons to their normal drawable and gives the current
		// one its pressed drawable. For example, selecting index 2 sets the balance title and
		// tab_btn_balance_click on icon 2 only.
		int currentTab = tabHost.getCurrentTab();
		if (currentTab == 3) {
			titleText.setText("设\r置");
			tabIcons[0].setBackgroundDrawable(getResources().getDrawable(
					tabIconIds[0]));
			tabIcons[1].setBackgroundDrawable(getResources().getDrawable(
					tabIconIds[1]));
			tabIcons[2].setBackgroundDrawable(getResources().getDrawable(
					tabIconIds[2]));
			tabIcons[3].setBackgroundResource(R.drawable.tab_btn_setting_click);
		} else if (currentTab == 2) {
			titleText.setText("余额、充值");
			tabIcons[0].setBackgroundDrawable(getResources().getDrawable(
					tabIconIds[0]));
			tabIcons[1].setBackgroundDrawable(getResources().getDrawable(
					tabIconIds[1]));
			tabIcons[2].setBackgroundResource(R.drawable.tab_btn_balance_click);
			tabIcons[3].setBackgroundDrawable(getResources().getDrawable(
					tabIconIds[3]));
		} else if (currentTab == 1) {
			titleText.setText("请选择提问科目");
			tabIcons[0].setBackgroundDrawable(getResources().getDrawable(
					tabIconIds[0]));
			tabIcons[1]
					.setBackgroundResource(R.drawable.tab_btn_submit_question_click);
			tabIcons[2].setBackgroundDrawable(getResources().getDrawable(
					tabIconIds[2]));
			tabIcons[3].setBackgroundDrawable(getResources().getDrawable(
					tabIconIds[3]));
		} else {
			titleText.setText("问问金老师");
			tabIcons[0]
					.setBackgroundResource(R.drawable.tab_btn_question_list_click);
			tabIcons[1].setBackgroundDrawable(getResources().getDrawable(
					tabIconIds[1]));
			tabIcons[2].setBackgroundDrawable(getResources().getDrawable(
					tabIconIds[2]));
			tabIcons[3].setBackgroundDrawable(getResources().getDrawable(
					tabIconIds[3]));
		}
	}

	private View.OnClickListener updateClickListener = new UpdateClickListener(this);

	/**
	 * Replaces each '#' in updateDesc with a line break, so "Fixes#Speedups" shows on two lines.
	 * Only forceUpdate equal to "1" forces the update; null, empty or any other value gives a
	 * normal dialog with cancel.
	 */
	public final void showUpdateDialog(String updateDesc, String forceUpdate) {
		updateDialog = new CustomDialog(this,
				R.layout.dialog_confirm_with_title_2);
		updateDialog.bindViews();
		TextView messageView = (TextView) updateDialog.contentView
				.findViewById(R.id.message_view);
		messageView.setText(updateDesc.replace("#", "\r\n"));
		updateDialog.titleView.setText("软件更新");
		updateDialog.cancelButton.setText(getResources().getString(
				R.string.cancel));
		updateDialog.confirmButton.setText(getResources().getString(
				R.string.confirm));
		// Reset on every call so a previous forced dialog does not carry over.
		isForcedUpdate = false;
		if (!StringUtils.isEmpty(forceUpdate) && forceUpdate.equals("1")) {
			updateDialog.setCancelable(false);
			updateDialog.cancelButton.setVisibility(View.GONE);
			isForcedUpdate = true;
			// Stored so onResume checks again if the user leaves without updating.
			PrefsUtil.saveBoolean("isupdate", true, this);
		}
		updateDialog.setClickListener(updateClickListener);
		updateDialog.show();
	}

	public final void dismissUpdateDialog() {
		if (updateDialog != null) {
			updateDialog.cancel();
			updateDialog = null;
		}
	}

	/**
	 * Broadcasts the download progress value under the progress extra.
	 */
	public final void broadcastDownloadProgress(int rate) {
		Intent intent = new Intent("com.taldania.student.action.downrate");
		intent.putExtra("progress", rate);
		sendBroadcast(intent);
	}

	@SuppressWarnings("rawtypes")
	public final Map getUpdateInfo() {
		// Each call replaces updateManager with a new UpdateManager wired to downloadHandler.
		updateManager = new UpdateManager(this, downloadHandler);
		return updateManager.fetchVersionInfo();
	}

	/**
	 * savePaths and context go to the install listener unchanged. For a forced update there is no
	 * cancel button and the dialog cannot be dismissed, so the user can only install.
	 */
	public final void showInstallDialog(Context context, String... savePaths) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("安装提示");
		builder.setMessage("更新文件已经准备好，是否现在更新");
		builder.setPositiveButton("立即安装", new InstallClickListener(this,
				savePaths, context));

		if (!isForcedUpdate)
			builder.setNegativeButton(R.string.cancel, new CancelClickListener(
					this));
		else {
			builder.setCancelable(false);
		}
		builder.create().show();
	}
}
