/*
 * Handles JPush broadcasts by reading the title, message, extras and content type from the intent,
 * then taking one of three paths. Type "1" carries a comma-separated answer message. If that
 * question is already open in the answer screen, the receiver sends a refresh request. Otherwise
 * it records the question id in a process-wide list and posts a new-answer notification. Type "3"
 * produces nothing, and any other or missing type posts a general notification that opens a hint
 * dialog.
 */
package com.example.jpushdemo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.taldania.student.IaskMainActivity;
import com.taldania.student.IaskQuestionAnswerActivity;
import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.dialog.HintDialogActivity;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.util.StringUtils;

import java.util.ArrayList;

public class NotifyBroadCast extends BroadcastReceiver {
	/**
	 * Static list of question ids shared by every broadcast in the process; an id is added only if
	 * absent, and the list's size decides where the answer notification leads.
	 */
	public static ArrayList pendingQuestionIds = new ArrayList<>();

	@Override
	public void onReceive(Context context, Intent intent) {
		IaskStudentApplication app = (IaskStudentApplication)context.getApplicationContext();
		app.initPush();
		String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
		final String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		final String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		final String type = intent.getStringExtra(JPushInterface.EXTRA_CONTENT_TYPE);
		Log.v("NotifyBroadCast", "Type=" + type + ",Message=" + message + ",Extras=" + extras + ",Title="+ title);
		if(!StringUtils.isEmpty(type) && type.equals("1")) //type为1 答案
		{
			// A message such as "12,Math,5" gives three fields. String.split drops trailing empty
			// strings, so "12,Math," yields only two fields and is ignored by the check below.
			String[] fields = message.split(",");
			//判断提示信息是否合法
			boolean empty = fields==null||fields.length<=0;
			if(!empty && fields.length==3 && !StringUtils.isEmpty(fields[0])){
				// This path runs only when the activity stored as current is the answer screen and
				// its questionId equals fields[0] parsed as an integer. A detail request built
				// from fields[1], fields[0] and the saved uid is then sent through the app's HTTP
				// client, and no notification is shown.
				if(IaskStudentApplication.currentActivity instanceof IaskQuestionAnswerActivity && ((IaskQuestionAnswerActivity)IaskStudentApplication.currentActivity).questionId==Integer.parseInt(fields[0])){
					//如果该问题的答案显示页面已经打开，则直接刷新相应问题
					ApiRequest qdetailByIdRequest = ApiRequests.qdetailByIdRequest(fields[1],fields[0],PrefsUtil.loadString("uid", null, context));
					app.getHttpClient().send(qdetailByIdRequest);
				}else{
					//将需要刷新的问题ID保存在List中
					final String id = fields[0];
					final String grade = fields[2];
					if(!StringUtils.isEmpty(id)){
						if(!pendingQuestionIds.contains(id)){
							pendingQuestionIds.add(id);
						}
						final NotificationManager manager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification(R.drawable.ico, "新答案",
								System.currentTimeMillis());
						RemoteViews remoteView = new RemoteViews(
								context.getPackageName(), R.layout.notification_item);
						remoteView.setImageViewResource(R.id.image, R.drawable.ico);
						remoteView.setTextViewText(R.id.title, "新答案");
						remoteView.setTextViewText(R.id.text, "您的问题有新的答案");
						notification.contentView = remoteView;
						notification.defaults = Notification.DEFAULT_SOUND;
						notification.defaults |= Notification.DEFAULT_LIGHTS;
						// 点击通知时跳转的Activity
						Intent intentToQuestion = new Intent();
						// With one pending id, the notification opens the answer screen for that
						// question, using the extras string as its title. Once two or more
						// distinct ids are pending, it opens the main activity at tab 0 instead.
						if(pendingQuestionIds.size() <= 1){
							intentToQuestion.setClass(context, IaskQuestionAnswerActivity.class);
							intentToQuestion.putExtra("id", id);
							intentToQuestion.putExtra("title", extras);
							intentToQuestion.putExtra("grade", grade);
							intentToQuestion.putExtra("status", 2);
							intentToQuestion.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}else{
							intentToQuestion.setClass(context, IaskMainActivity.class);
							intentToQuestion.putExtra("current_tab", 0);
						}
						// 带参数的Intent用FLAG_UPDATE_CURRENT,否则参数会取第一次的值
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, 0, intentToQuestion,
								PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
						// Fixed id, so each new answer notification replaces the previous one
						// rather than stacking.
						manager.notify(0xf0002, notification);
					}
				}
			}
		}else if(StringUtils.isEmpty(type) || !type.equals("3")){ //其他类型 通知推送
			if(StringUtils.isEmpty(title))
			{
				title = "问问金老师提示您";
			}
			final NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.ico, title,
					System.currentTimeMillis());
			RemoteViews remoteView = new RemoteViews(context.getPackageName(),
					R.layout.notification_item);
			remoteView.setImageViewResource(R.id.image, R.drawable.ico);
			remoteView.setTextViewText(R.id.title, title);
			remoteView.setTextViewText(R.id.text, message);
			notification.contentView = remoteView;
			// Plays sound and vibrates, and FLAG_AUTO_CANCEL removes the notification once it is
			// tapped.
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
					; notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 点击通知时跳转的Activity
			Intent intentToHint = new Intent(context, HintDialogActivity.class);
			intentToHint.putExtra("hint_message", message);
			intentToHint.putExtra("hint_title", title);
			intentToHint.putExtra("type", 1);
			intentToHint.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 带参数的Intent用FLAG_UPDATE_CURRENT,否则参数会取第一次的值
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intentToHint, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			// Uses a different fixed id from the answer notification, so a general notice replaces
			// only an earlier general notice.
			manager.notify(0xf0003, notification);
		}
	}
}
