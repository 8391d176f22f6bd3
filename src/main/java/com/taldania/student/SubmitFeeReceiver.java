/*
 * Fills the question-submit screen from broadcasts. A fee list becomes display labels, and subject
 * nodes become grade-prefixed names. Both then bind the matching adapters.
 */
package com.taldania.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 学费广播
 */
final class SubmitFeeReceiver extends BroadcastReceiver {
	final IaskQuestionSubmitActivity activity;

	SubmitFeeReceiver(IaskQuestionSubmitActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.taldania.student.action.USERLIST_FEE")) {
			String feeText = URLDecoder
					.decode(intent.getStringExtra("fee"));
			if (!StringUtils.isEmpty(feeText)) {
				// Values are comma separated, and empty entries are skipped. "0,5,,10" becomes the
				// free label, "5元" and "10元". A value is compared trimmed but kept untrimmed in
				// its label.
				String[] feeValues = feeText.split(",");
				// A new fee list is built on each broadcast, replacing the old one.
				activity.fees = new ArrayList<String>();
				for (int i = 0; i < feeValues.length; i++) {
					if (!StringUtils.isEmpty(feeValues[i])) {
						if (!feeValues[i].trim().equals("0")) {
							activity.fees.add(new StringBuilder(
									String.valueOf(feeValues[i])).append(
									"元").toString());
						} else {
							activity.fees.add("免费提问");
						}
					}
				}
				activity.bindFeeAdapter();
			}
		} else if (action.equals("com.taldania.student.action.GET_NODE")) {// 获取科目节点
			String success = intent.getStringExtra("success");
			if (!StringUtils.isEmpty(success) && success.equals("1")) {
				ArrayList list = IaskStudentApplication.subjectNodes;
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						// Each node is URL-decoded and prefixed with currentGrade. nodes is
						// appended to, not replaced.
						activity.nodes.add(activity.currentGrade + URLDecoder.decode((String) list.get(i)));
					}
					activity.bindNodeAdapter();
				}
				// The first node becomes the default subject.
				activity.subjectName = activity.nodes.get(0);
			} else {
				Toast.makeText(activity, "加载科目失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
