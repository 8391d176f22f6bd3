/*
 * Shows the student's question list inside a tab host, requesting it page by page through the
 * application's HTTP client and receiving broadcasts through a QuestionListReceiver registered for
 * three actions. The loading flag, page counter and footer view together gate paging, so a new
 * page is requested only when the footer scrolls into view and no request is in flight.
 * finishLoading and removeFooter take the activity as an argument, so a caller outside its
 * instance methods can clear the flag or stop paging. On resume the list is rebuilt from
 * IaskStudentApplication.pendingTasks, or fully reloaded when the static needReload flag is set.
 */
package com.taldania.student;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taldania.student.adapter.MessageAdapter;
import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.dialog.CustomDialog;
import com.taldania.student.dialog.ListDialog;
import com.taldania.student.model.Order;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.PrefsUtil;

import java.util.ArrayList;

/**
 * 提问列表
 */
public class IaskQuestionListActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener{
	private LinearLayout headerLayout;
	private TextView emptyView;
	ListView listView;
	LinearLayout footerView;
	MessageAdapter adapter;
	/**
	 * Raw list of Order items given to the adapter; refresh and resume replace it with a new
	 * object, so the adapter must be rebuilt after each replacement.
	 */
	ArrayList questions;
	int loadState;
	ListDialog actionDialog;
	private Button refreshButton;
	private String userId;
	private CustomDialog waitDialog = null;
    /**
     * 1-based page number sent with each list request; incremented on scroll-to-end and reset to 1
     * by reload.
     */
    int page = 1;
    /**
     * True from sending a request until finishLoading clears it; while true, loadQuestions does
     * nothing, so repeated triggers for the same page send no second request.
     */
    boolean loading = false;
    IaskStudentApplication app;
	public Order currentItem = null;
	protected BroadcastReceiver receiver =new QuestionListReceiver(this);
    //控制点击退出程序
   	 long lastBackTime=0;
   	 int backPressCount=0;
   /**
    * When set, the next onResume runs a full reload instead of copying pendingTasks.
    */
   public static boolean needReload = false; 	 
   	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 关闭
		if (waitDialog != null) {
			waitDialog.cancel();
			waitDialog = null;
		
		}
	}
   /**
    * Clears the flag, restarts at page 1 and re-adds the footer if removeFooter dropped it. It
    * rebinds the adapter to the current list before requesting the first page, even while an
    * earlier page is still loading.
    */
   final void reload(){
	   needReload = false;
	   page = 1;
	   loading = false;
	   addFooter();
	   updateAdapter();
	   loadQuestions();
   }
	private void updateAdapter() {
		// A new adapter is built around whatever list object the field holds now; onClick and
		// onResume assign a fresh ArrayList, so the adapter is rebuilt rather than kept.
		adapter = new MessageAdapter(this.questions, this);
		listView.setAdapter(adapter);
		updateEmptyView();
	}

	private void addFooter() {
		// The null check keeps the footer from being added twice; after removeFooter nulls the
		// field, the next call inflates a new one.
		if(footerView == null){
			footerView = (LinearLayout) LinearLayout.inflate(this,
					R.layout.progress, null);
			listView.addFooterView(footerView);
		}
	}

	/** 移除底部的加载视图 */
	static void removeFooter(IaskQuestionListActivity activity) {
		if (activity.footerView != null) {
			activity.listView.removeFooterView(activity.footerView);
			// Clearing the field also stops scroll paging, because onScrollStateChanged requires a
			// footer.
			activity.footerView = null;
		}
	}

	/** 标记加载结束 */
	static void finishLoading(IaskQuestionListActivity activity) {
		activity.loading = false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ibtn_addQuestion:
			intent = new Intent(this, IaskQuestionActivity.class);
			startActivity(intent);
			break;
		case R.id.ibtn_settings:
			intent = new Intent(this, IaskSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.refresh_message:
			backPressCount=0;
			// The list is cleared, replaced, and page 1 is fetched again through reload.
			questions.clear();
			questions = new ArrayList();
			reload();
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.question_list_layout);
		super.onCreate(savedInstanceState);
		loadState = 4;
		questions = new ArrayList();
		// Resets the shared pending list, so an onResume right after creation copies an empty
		// list.
		IaskStudentApplication.pendingTasks = new ArrayList();
		headerLayout = (LinearLayout)findViewById(R.id.ln_message_header);
		emptyView = (TextView)findViewById(R.id.tv_message_header);
		listView = (ListView) findViewById(R.id.lv_question_list);
		
		// The refresh button is part of the parent TabActivity's layout, so this activity must be
		// hosted in a tab; any other parent fails the cast.
		TabActivity parent = (TabActivity) this.getParent();
		refreshButton = (Button) parent.findViewById(R.id.refresh_message);//刷新键
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setBackgroundResource(R.drawable.scan_btn_drawable);
		app = (IaskStudentApplication)getApplication();
		IaskStudentApplication.setDisplayMetrics(this);
		addFooter();
		updateAdapter();
		// The user id falls back to "1" when none is stored.
		userId = PrefsUtil.loadString("uid", "1", this);
		listView.setVisibility(View.VISIBLE);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taldania.student.action.question_list");
		filter.addAction("com.taldania.student.action.request_fail");
		filter.addAction("com.taldania.student.action.DELETE_QUESTION");

		// Registered before loadQuestions, so broadcasts for the first request can be received;
		// unregistered in onDestroy.
		registerReceiver(receiver, filter);
		Log.v("IaskQuestionListActivity", "当前在initControlParam处加载");
		loadQuestions();
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemLongClickListener(this);
		refreshButton.setOnClickListener(this);//刷新
	}
	private void loadQuestions(){
		// A call while a request is pending is ignored; the page is sent as a string, so page 3
		// becomes "3".
		if (!loading) {
		    loading = true;
			ApiRequest request = ApiRequests.qlistRequest(userId,page+"");
			this.app.getHttpClient().send(request);
		}
	}
	@Override
	public void onDestroy() {
		if (receiver != null) {
			// Nulling the field after unregistering keeps a repeated onDestroy from unregistering
			// twice, which Android rejects with an exception.
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Positions at or past the list size belong to the footer, so with 10 questions a tap on
		// position 10 opens nothing.
		if(position < this.questions.size()){
			Order order = (Order)this.questions.get(position);
			Intent intent = new Intent(this, IaskQuestionAnswerActivity.class);
			intent.putExtra("id", order.getOrderId()+"");
			intent.putExtra("title", order.getNode());
			intent.putExtra("status", order.getStatus());
			intent.putExtra("time",order.getTime());
			intent.putExtra("grade", order.getGrade());
			intent.putExtra("position", position);
			startActivity(intent);
		}
		
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		if(position<this.questions.size()){
			Order order = (Order)this.questions.get(position);
			this.actionDialog = new ListDialog(this);
			this.actionDialog.show();
			this.actionDialog.setTitle(order.getNode());
			this.actionDialog.addItem("删除信息");
			// The listener gets this activity and the pressed order; returning true consumes the
			// long press, so no item click follows it.
			this.actionDialog.setOnItemClickListener(new QuestionItemClickListener(this,order));
		}
		return true;
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int count = this.questions.size();
			// The footer is the row after the last question, so with 10 questions the last visible
			// position equals 10 only when the footer is on screen; that requests page 2, 3 and so
			// on while no load is running.
			if (view.getLastVisiblePosition() == count&& this.footerView!=null) {
				if (!loading) {
					page++;
					Log.v("IaskQuestionListActivity", "当前在onScrollStateChanged处加载");
					this.loadQuestions();
				}
			}
		}

	}

	/**
	 * Shows the empty-state text when the list is null or empty, and hides it otherwise.
	 */
	final void updateEmptyView(){
		if(this.questions!=null && this.questions.size()>0){
			this.emptyView.setVisibility(View.GONE);
		}else{
			this.emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		// The refresh button belongs to the parent tab, so it is hidden while this tab is paused
		// and shown again in onResume.
		this.refreshButton.setVisibility(View.GONE);
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		backPressCount=0;
		questions.clear();
		questions = new ArrayList();
		refreshButton.setVisibility(View.VISIBLE);
		// Without needReload the list is rebuilt from the application's pendingTasks without a
		// network request; with it, reload fetches page 1.
		if(!needReload){
			questions.addAll(IaskStudentApplication.pendingTasks);
			updateAdapter();
		}else{
			reload();
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int interval = 0;
		// The first back press records the time and shows a toast; the second resets the count and
		// passes the key on only within 3000 ms. For example, presses 1200 ms apart exit, while
		// presses 4000 ms apart just reset, so the next press starts over. Every other key is
		// consumed as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPressCount++;
			if (backPressCount == 1) {
				lastBackTime = System.currentTimeMillis();
				Toast.makeText(IaskQuestionListActivity.this, "再点一次退出",
						Toast.LENGTH_SHORT).show();
			}
			if (backPressCount == 2) {
				interval = (int) (System.currentTimeMillis() - lastBackTime);
				lastBackTime = System.currentTimeMillis();
				backPressCount = 0;
				if (interval < 3000) {
					return super.onKeyDown(keyCode, event);
		}
		}

			return true;
}
	return true;
		}
		
}
