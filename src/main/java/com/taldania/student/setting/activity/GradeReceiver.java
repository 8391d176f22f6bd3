/*
 * Receives broadcasts for SettingGradeActivity's grade request; a request failure or a set_grate
 * reply each stops the progress dialog first. A successful reply saves selectedGrade under curgrad
 * and shows its grade name. A failed reply hands the saved grade back to checkGrade.
 */
package com.taldania.student.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldania.student.R;
import com.taldania.student.util.GradeConfig;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.view.ToastHelper;

final class GradeReceiver extends BroadcastReceiver {
	final SettingGradeActivity activity;

	GradeReceiver(SettingGradeActivity settingGradeActivity) {
		activity = settingGradeActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.taldania.student.action.request_fail".equals(action)) {
			activity.stopProgressDialog();
			ToastHelper.show(activity, R.string.request_fail);
		} else if ("com.taldania.student.action.set_grate".equals(action)) {
			activity.stopProgressDialog();
			if ("1".equals(intent.getStringExtra("success"))) {
				PrefsUtil.saveString("curgrad",
						activity.selectedGrade,
						activity);
				ToastHelper.show(activity, "设置年级成功");
				// selectedGrade is a 1-based number string, so "3" shows gradeNames[2].
				activity.gradeText
						.setText("您目前的年级为:"
								+ GradeConfig.gradeNames[Integer
										.parseInt(activity.selectedGrade) - 1]);
			} else {
				// Defaults to GradeConfig.grades[0] when nothing was saved.
				String grade = PrefsUtil.loadString("curgrad",
						GradeConfig.grades[0], activity);
				if (grade != null)
					activity.checkGrade(grade);
				ToastHelper.show(activity, "设置年级失败");
			}
		}
	}

}
