/*
 * Settings screen whose entries in entryIds all route to onClick, which opens a sub-screen, signs
 * out or starts an update check behind a CountdownDialog. getUpdateInfo creates the UpdateManager
 * that the update dialog's confirm button uses, so it must have run before that dialog is
 * confirmed. Download progress arrives on downloadHandler and leaves as a broadcast through
 * broadcastDownloadProgress.
 */
package com.taldania.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.taldania.student.dialog.CountdownDialog;
import com.taldania.student.dialog.CustomDialog;
import com.taldania.student.setting.activity.AboutMeActivity;
import com.taldania.student.setting.activity.ChangePasswordActivity;
import com.taldania.student.setting.activity.FeedBackActivity;
import com.taldania.student.setting.activity.InviteFriendActivity;
import com.taldania.student.setting.activity.SettingGradeActivity;
import com.taldania.student.setting.activity.SettingRechargeActivity;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.util.UpdateManager;

import java.util.Map;

/**
 * 设置
 */
public class IaskSettingActivity extends Activity implements View.OnClickListener {
	/**
	 * Each id must exist in iask_setting, because onCreate sets a listener on findViewById's
	 * result with no null check.
	 */
	private static final int[] entryIds = { R.id.set_grade, R.id.set_update_password, R.id.recharge,
			R.id.addfriend, R.id.check_update, R.id.feed_back, R.id.adout, R.id.login_out };
	IaskStudentApplication app;
	/**
	 * Replaced on each update check; releaseProgressDialog only drops the reference and does not
	 * dismiss the dialog.
	 */
	CountdownDialog progressDialog;
	// 检查更新的结果
	Handler updateHandler = new SettingHandler(this);
	// 下载进度
	private Handler downloadHandler = new UpdateDownloadHandler(this);
	/**
	 * Built by getUpdateInfo with downloadHandler; it is null until then, yet the confirm case
	 * calls startDownload on it.
	 */
	UpdateManager updateManager;
	/**
	 * The update dialog being shown, or null; dismissUpdateDialog resets it, so a second dismissal
	 * does nothing.
	 */
	CustomDialog updateDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iask_setting);
		app = (IaskStudentApplication) getApplication();
		for (int i = 0; i < entryIds.length; i++)
			findViewById(entryIds[i]).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_grade:
			startActivity(new Intent(this, SettingGradeActivity.class));
			break;
		case R.id.set_update_password:
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("phone", PrefsUtil.loadString("phone", null, this));
			startActivity(intent);
			break;
		case R.id.recharge:
			startActivity(new Intent(this, SettingRechargeActivity.class));
			break;
		case R.id.addfriend:
			startActivity(new Intent(this, InviteFriendActivity.class));
			break;
		case R.id.check_update:
			progressDialog = new CountdownDialog(this);
			progressDialog.show();
			new UpdateCheckThread(this).start();
			break;
		case R.id.feed_back:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.adout:
			startActivity(new Intent(this, AboutMeActivity.class));
			break;
		case R.id.login_out:
			// 退出登录: 清除保存的密码, 回到登录界面
			PrefsUtil.getPrefs(this).edit().remove("password").commit();
			startActivity(new Intent(this, IaskLoginActivity.class));
			app.logout();
			finish();
			break;
		// These three ids belong to the update dialog, which reaches this method because
		// showUpdateDialog passes this activity to setClickListener.
		case R.id.confirm_button:
			dismissUpdateDialog();
			updateManager.startDownload();
			break;
		case R.id.cancel_button:
		case R.id.close_button:
			dismissUpdateDialog();
			break;
		}
	}

	@SuppressWarnings("rawtypes")
	public final Map getUpdateInfo() {
		updateManager = new UpdateManager(this, downloadHandler);
		return updateManager.fetchVersionInfo();
	}

	final void releaseProgressDialog() {
		progressDialog = null;
	}

	/**
	 * "#" 换行
	 */
	public final void showUpdateDialog(String updateDesc) {
		updateDialog = new CustomDialog(this, R.layout.dialog_confirm_with_title_2);
		updateDialog.bindViews();
		TextView messageView = (TextView) updateDialog.contentView.findViewById(R.id.message_view);
		// Each '#' becomes CRLF, so "Fix A#Fix B" shows as two lines.
		messageView.setText(updateDesc.replace("#", "\r\n"));
		updateDialog.titleView.setText("软件更新");
		updateDialog.cancelButton.setText(getResources().getString(R.string.cancel));
		updateDialog.confirmButton.setText(getResources().getString(R.string.confirm));
		updateDialog.setClickListener(this);
		updateDialog.show();
	}

	private void dismissUpdateDialog() {
		if (updateDialog != null) {
			updateDialog.cancel();
			updateDialog = null;
		}
	}

	public final void broadcastDownloadProgress(int rate) {
		// Sends the rate as an int extra named progress on the downrate action, so any registered
		// receiver can show it.
		Intent intent = new Intent("com.taldania.student.action.downrate");
		intent.putExtra("progress", rate);
		sendBroadcast(intent);
	}

	/**
	 * savePaths goes to InstallAlertListener with this activity and context; the negative button
	 * has no listener, so it only closes the dialog.
	 */
	public final void showInstallDialog(Context context, String... savePaths) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("安装提示");
		builder.setMessage("更新文件已经准备好，是否现在更新");
		builder.setPositiveButton("立即安装", new InstallAlertListener(this, savePaths, context));
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
}
