package com.taldania.student.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class InviteFriendReceiver extends BroadcastReceiver {
	final InviteFriendActivity activity;

	InviteFriendReceiver(InviteFriendActivity inviteFriendActivity) {
		activity = inviteFriendActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.taldania.student.action.invite_friend".equals(intent.getAction())) {
			InviteFriendActivity.dismissProgress(activity);
			if ("1".equals(intent.getStringExtra("success"))) {
				InviteFriendActivity.showResultDialog(activity, "您邀请了"
						+ intent.getStringExtra("total") + "位好友,其中"
						+ intent.getStringExtra("invite") + "位是新邀请的");
			} else {
				InviteFriendActivity.showResultDialog(activity, "邀请失败");
			}
		}
	}
}
