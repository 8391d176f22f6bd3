/*
 * Shows a list of sample questions and opens one on tap. onCreate sets layoutId before calling the
 * base onCreate, sends the sample request and registers a receiver for the question_list
 * broadcast; showQuestions binds whatever the questions list holds to the list view, and a tap
 * passes that order's fields to the answer screen.
 */
package com.taldania.student;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.taldania.student.adapter.MessageAdapter;
import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.model.Order;
import com.taldania.student.util.IaskStudentApplication;

import java.util.ArrayList;

/**
 * 回答问题列表页面
 *
 */
public class IaskLookSeeActivity extends BaseActivity implements OnClickListener,OnItemClickListener {
	ListView listView;
	MessageAdapter adapter;
	ArrayList questions;

	/**
	 * Builds a new adapter over the current questions list on each call and replaces the list
	 * view's adapter.
	 */
	static void showQuestions(IaskLookSeeActivity activity) {
		activity.adapter = new MessageAdapter(activity.questions, activity);
		activity.listView.setAdapter(activity.adapter);
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		listView = (ListView) findViewById(R.id.message_list);
		backButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		//返回按钮
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Has to be set before super.onCreate, which passes it to setContentView; initViews
		// follows because the views only exist after that.
		layoutId = R.layout.activity_look_see;
		super.onCreate(savedInstanceState);
		initViews();
		questions = new ArrayList();
		
		application = (IaskStudentApplication) getApplicationContext();
		ApiRequest sampleRequest = ApiRequests.sampleRequest();
		application.getHttpClient().send(sampleRequest);
		
		receiver = new LookSeeListReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taldania.student.action.question_list");
		registerReceiver(receiver, filter);
		
		// Only the back button uses this click listener, so onClick treats every click as back.
		backButton.setOnClickListener(this);
		
		listView.setOnItemClickListener(this);
		
		
	}
	
	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			// Nulled after unregistering, so the null check skips a repeat.
			receiver = null;
		}
		super.onDestroy();
	}
	private IaskStudentApplication application;
	private LookSeeListReceiver receiver = null;
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Taps at positions beyond the question list are ignored.
		if (position < questions.size()) {
			Order order = (Order) questions.get(position);
			Intent intent = new Intent(this, IaskQuestionAnswerActivity.class);
			// The id goes as a string; the other fields go with their own types.
			intent.putExtra("id", order.getOrderId()+"");
			intent.putExtra("title", order.getNode());
			intent.putExtra("status", order.getStatus());
			intent.putExtra("time", order.getTime());
			intent.putExtra("grade", order.getGrade());
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}
}
