/*
 * Lets the student pick a subject and a fee before asking a question, with the two choices in two
 * lists that a horizontal swipe flips between. onResume sends node and fee-list requests through
 * the application's HTTP client when its lists are empty or the stored grade changed, and a
 * SubmitFeeReceiver registered for two actions receives the broadcasts. Choosing a fee through
 * selectFee starts IaskQuestionActivity with the chosen subject and amount. The mode field, which
 * submitPayment sets to payMode and pause, back and destroy reset, decides in onResume whether the
 * normal or the batch-payment panel is shown.
 */
package com.taldania.student;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldania.student.adapter.SubmitItemAdapter;
import com.taldania.student.setting.activity.SettingRechargeActivity;
import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.util.GradeConfig;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.util.StringUtils;
import com.taldania.student.view.ToastHelper;

import java.util.ArrayList;

public class IaskQuestionSubmitActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnClickListener,View.OnTouchListener {
	
	private SubmitItemAdapter feeAdapter;
	private SubmitItemAdapter nodeAdapter;
	/**正常状态的面板*/
	LinearLayout normalLayout;
	/**批量支付部分的LinearLayout*/
	LinearLayout paymentLayout;
	/**设置手势*/
	private GestureDetector gestureDetector;
	/** 标题 */
	TextView titleText;
	/**显示金额*/
	TextView balanceText;
    /*充值*/
    private TextView rechargeText;
	/**按科目选择控件*/
	private ListView nodeList;
	private ListView feeList;
	/**当前年级*/
	String currentGrade;
	/**当前选中的费用*/
	private String selectedFee = "";
	/**
	 * Fee labels that selectFee turns into an amount; onResume replaces the list when it is empty,
	 * after which bindFeeAdapter rebinds it.
	 */
	ArrayList fees = new ArrayList();
	/**当前选中的科目*/
	String subjectName = "";
	
    /**
     * Subject entries for the node list; replaced when the grade changes or the list is empty.
     */
    ArrayList<String> nodes = new ArrayList();

	
	/**
	 * mode holds one of these two constants, and onResume picks the visible panel by comparing
	 * against them.
	 */
	public final int normalMode = 0x000F0001;
	public final int payMode = 0x000F0002;
	public int mode = normalMode;
	/**切换按钮*/
	Button switchButton;
	private RelativeLayout rootView;
	private Button payButton;
  private IaskStudentApplication app;
  /**
   * Built with this activity, registered in onCreate for the fee and node actions, and
   * unregistered in onDestroy.
   */
  BroadcastReceiver receiver = new SubmitFeeReceiver(this);
	  public AdapterView.OnItemClickListener nodeClickListener = new SubjectItemClickListener(this);
	  Handler handler = new SubmitHandler(this);
    public AdapterView.OnItemClickListener feeClickListener = new EmptyItemClickListener(this);
	/**
	 * 绑定科目年级adapter
	 */
	final void bindNodeAdapter() {
		// Rebinding is needed whenever nodes is reassigned, because the adapter is built around
		// the list object passed here.
		this.nodeAdapter = new SubmitItemAdapter(nodes,this);
		this.nodeList.setAdapter(nodeAdapter);
	}
	final void bindFeeAdapter(){
		this.feeAdapter = new SubmitItemAdapter(fees,this);
		this.feeList.setAdapter(this.feeAdapter);
	}
	
	/**
	 * 批量支付选定
	 * 
	 * @param position
	 */
	public final void submitPayment(int position) {
		// Pay mode is set before the position is handed to a DelayedMessageThread.
		this.mode = payMode;
		new DelayedMessageThread(this, position).start();
	}
	
	/**
	 * 执行选费方法
	 * 
	 * @param position
	 */
	public final void selectFee(int position) {
		// A null or empty fee list shows a toast and starts nothing.
		if (fees == null || fees.size() <= 0) {
			ToastHelper.show(this, "当前没有可选择");
			return;
		}
		mode = normalMode;
		this.selectedFee = (String) this.fees.get(position);
		// An empty label or the free-question label becomes "0"; otherwise the currency suffix is
		// stripped, so "5元" is sent as "5".
		if(StringUtils.isEmpty(this.selectedFee) || this.selectedFee.equals("免费提问")){
			this.selectedFee = "0";
		}else{
			this.selectedFee = this.selectedFee.replace("元", "");	
		}
		
		Intent intent = new Intent(this, IaskQuestionActivity.class);
		// The grade name is removed from the subject, so currentGrade "G3" and subjectName
		// "G3Math" give "Math"; the field holds a grade name once onResume has run.
		intent.putExtra("subject", subjectName.replace(currentGrade, ""));
		intent.putExtra("fee", this.selectedFee);
		startActivity(intent);
	}
	 @Override
		public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.job_container);
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this);
		 normalLayout = (LinearLayout) findViewById(R.id.ln_mode1);
	        paymentLayout = (LinearLayout) findViewById(R.id.ln_mode2);
	        titleText = (TextView) findViewById(R.id.txt_title);
	        nodeList = (ListView) findViewById(R.id.lst_sub_2);
	        feeList = (ListView) findViewById(R.id.lst_fee);
	        rootView = (RelativeLayout) findViewById(R.id.pay_root);
	        switchButton = (Button) findViewById(R.id.btn_pay);
	        payButton = (Button) findViewById(R.id.btn_batch_pay);
	        balanceText = (TextView)findViewById(R.id.tv_rest_money);
	        rechargeText = (TextView)findViewById(R.id.tv_recharge);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taldania.student.action.USERLIST_FEE");
		filter.addAction("com.taldania.student.action.GET_NODE");
		// Registered here, before onResume sends the node and fee requests.
		this.registerReceiver(receiver, filter);
		this.app = (IaskStudentApplication)getApplication();
		bindNodeAdapter();
		payButton.setOnClickListener(this);
		switchButton.setOnClickListener(this); 
		nodeList.setOnItemClickListener(nodeClickListener);
		feeList.setOnItemClickListener(feeClickListener);
		// Both lists route their touches to onTouch.
		feeList.setOnTouchListener(this);
		nodeList.setOnTouchListener(this);
		balanceText.setOnClickListener(this);
		rechargeText.setOnClickListener(this);
	}
	@Override
	public void onDestroy() {
		// Resets mode and unregisters only once; nulling the receiver keeps a second call from
		// unregistering again.
		this.mode=normalMode;
		if (receiver != null) {
			this.unregisterReceiver(receiver);
			receiver = null;
		}
		
		super.onDestroy();
	}
	@Override
	public boolean onDown(MotionEvent event) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent,
			float velocityX, float velocityY) {
		// A fling counts when the horizontal distance from the down event to the final move event
		// is at least 50 px in either direction, and both directions swap the lists the same way.
		// For example, down at x=300 and end at x=220 gives 80 and shows whichever list was
		// hidden.
		if (downEvent.getX() - moveEvent.getX() >= 50) {
			if (this.feeList.getVisibility() == View.VISIBLE) {
				this.feeList.setVisibility(View.GONE);
				this.nodeList.setVisibility(View.VISIBLE);
			} else if (this.nodeList.getVisibility() == View.VISIBLE) {
				this.feeList.setVisibility(View.VISIBLE);
				this.nodeList.setVisibility(View.GONE);
			}

		} else if (downEvent.getX() - moveEvent.getX() <= -50) {
			if (this.feeList.getVisibility() == View.VISIBLE) {
				this.feeList.setVisibility(View.GONE);
				this.nodeList.setVisibility(View.VISIBLE);
			} else if (this.nodeList.getVisibility() == View.VISIBLE) {
				this.feeList.setVisibility(View.VISIBLE);
				this.nodeList.setVisibility(View.GONE);
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {

		return false;
	}

	/**
	 * 退出时，隐藏选项卡改变状态
	 */
	@Override
	public void onBackPressed() {
		// Back does not call super and does not finish this screen; it hides the main screen's
		// bars and starts IaskMainActivity.
		this.mode = normalMode;
		IaskMainActivity.instance.bottomBar.setVisibility(View.GONE);
		IaskMainActivity.instance.topBar.setVisibility(View.GONE);
		Intent intent = new Intent(this, IaskMainActivity.class);
		startActivity(intent);
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the activity's own onTouchEvent result; a false result lets the list keep
		// handling the touch.
		return super.onTouchEvent(event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// Switches back to the normal panel and its titles.
			mode = normalMode;
			IaskMainActivity.instance.titleText.setText(this.getResources().getString(R.string.pay));
			titleText.setText(this.getString(R.string.message_marketplace));
			this.switchButton.setVisibility(View.GONE);
			this.normalLayout.setVisibility(View.VISIBLE);
			this.paymentLayout.setVisibility(View.GONE);
			break;
        case R.id.tv_recharge:
        case R.id.tv_rest_money:
        case R.id.refresh_message:
		// The balance text, the recharge link and the refresh id all open the recharge screen.
		startActivity(new Intent(this, SettingRechargeActivity.class));
        break;

		}
	}
	@Override
	public void onPause() {

		// Hides the main activity's bars and resets mode, so the payMode branch in onResume runs
		// only if mode is set to payMode after this pause, as submitPayment does.
		IaskMainActivity.instance.bottomBar.setVisibility(View.GONE);
		IaskMainActivity.instance.topBar.setVisibility(View.GONE);
		mode = normalMode;
		
		super.onPause();
	}
	@Override
		public void onResume() {
		
			// A non-negative "current_tab" extra selects that tab in the main activity; when the
			// extra is absent, the default of -1 leaves the tab unchanged.
			int tab = this.getIntent().getIntExtra("current_tab", -1);
			if(tab>=0){
				IaskMainActivity.selectTab(tab);
			}
			
			// This local shadows the field. The stored value is a 1-based index into
			// GradeConfig.gradeNames, so "3" maps to gradeNames[2]. A missing value makes parseInt throw.
			String currentGrade = PrefsUtil.loadString("curgrad", null, this);

			String gradeName = GradeConfig.gradeNames[Integer.parseInt(currentGrade)-1];
			
			String userId = PrefsUtil.loadString("uid", null, this);

			// Nodes are fetched again when no grade name is cached, when the stored grade maps to
			// an empty name or a different one, or when the node list is empty; otherwise the
			// existing adapter is refreshed.
			if(StringUtils.isEmpty(this.currentGrade) || StringUtils.isEmpty(gradeName) || !gradeName.equals(this.currentGrade) || this.nodes == null || this.nodes.size()<=0){
				this.currentGrade = currentGrade;
				this.nodes = new ArrayList();
				this.bindNodeAdapter();
				// Here the field briefly holds the raw index string, and that string is what the
				// node request sends; the next line replaces it with the grade name used in later
				// comparisons. For example, "3" is sent and gradeNames[2] is stored.
				ApiRequest request = ApiRequests.nodeRequest(this.currentGrade, userId);
				this.app.getHttpClient().send(request);
				this.currentGrade = GradeConfig.gradeNames[Integer.parseInt(this.currentGrade)-1];
			}else{
				nodeAdapter.notifyDataSetChanged();
			}

			// Fees are requested only while the list is empty, so a filled list is reused on later
			// resumes.
			if(this.fees == null || this.fees.size()<=0){
				
						this.fees = new ArrayList();
						this.bindFeeAdapter();
				ApiRequest request = ApiRequests.feeListRequest(userId);
				this.app.getHttpClient().send(request);
			}else{
				feeAdapter.notifyDataSetChanged();
			}
			
			if(this.mode == payMode ){
				//进入批量支付模式后
				switchButton.setVisibility(View.GONE);
				normalLayout.setVisibility(View.GONE);
				paymentLayout.setVisibility(View.VISIBLE);
				//更改主界面的title
				IaskMainActivity.instance.titleText.setText(this.getString(R.string.batch_payment_title));
				//更改name
				titleText.setText(this.getString(R.string.message_edit_payment));
				// In pay mode the balance is read from the prefs key "monney", defaulting to "0".
				String money = PrefsUtil.loadString("monney","0" , this);	
				balanceText.setText(money + "");
			}else if(this.mode == normalMode){
				IaskMainActivity.instance.titleText.setText(this.getString(R.string.pay));
				titleText.setText(this.getString(R.string.message_marketplace));
				switchButton.setVisibility(View.GONE);
				normalLayout.setVisibility(View.VISIBLE);
				paymentLayout.setVisibility(View.GONE);
			}
			super.onResume();
		}
}
