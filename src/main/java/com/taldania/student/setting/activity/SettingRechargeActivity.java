package com.taldania.student.setting.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldania.student.R;
import com.taldania.student.adapter.RechargeRecordAdapter;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.dialog.CountdownDialog;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.PrefsUtil;

/**
 * 余额、充值: 余额, 选择金额, 经支付宝充值, 充值记录
 */
public class SettingRechargeActivity extends Activity implements View.OnClickListener {
	public static String logTag = "SettingRechargeActivity";
	// 可选的充值金额(元)
	private static final String[] amounts = { "10", "20", "50" };
	public String money;
	public String selectedAmount;
	public String userId;
	public String orderNo;
	public TextView balanceText;
	private RadioGroup amountGroup;
	private Button rechargeButton;
	private ListView recordList;
	private CountdownDialog progressDialog;
	private CountdownDialog payDialog;
	IaskStudentApplication app;
	Handler payHandler = new RechargeHandler(this);
	private BroadcastReceiver receiver = new RechargeReceiver(this);
	private BroadcastReceiver recordReceiver = new RechargeRecordReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_recharge);
		app = (IaskStudentApplication) getApplication();
		balanceText = (TextView) findViewById(R.id.iask_surplus_balance);
		amountGroup = (RadioGroup) findViewById(R.id.iask_recharge_group);
		rechargeButton = (Button) findViewById(R.id.iask_recharge);
		recordList = (ListView) findViewById(R.id.iask_recharge_list);
		for (int i = 0; i < amounts.length; i++) {
			RadioButton button = new RadioButton(this);
			button.setId(i + 1);
			button.setText(amounts[i] + "元");
			amountGroup.addView(button);
		}
		amountGroup.check(1);
		rechargeButton.setOnClickListener(this);
		userId = PrefsUtil.loadString("uid", null, this);
		registerReceiver(receiver, new IntentFilter("com.taldania.student.action.USER_PAY"));
		registerReceiver(recordReceiver, new IntentFilter("com.taldania.student.action.USER_FEE"));
		showRecords();
		// 充值记录
		app.getHttpClient().send(ApiRequests.userFeeRequest(userId));
	}

	@Override
	protected void onResume() {
		super.onResume();
		money = PrefsUtil.loadString("monney", "0", this);
		balanceText.setText(money + "元");
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		unregisterReceiver(recordReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iask_recharge) {
			selectedAmount = amounts[amountGroup.getCheckedRadioButtonId() - 1];
			progressDialog = new CountdownDialog(this);
			progressDialog.show();
			app.getHttpClient().send(ApiRequests.payRequest(userId, selectedAmount));
		}
	}

	/** 余额和充值记录, 记录取自 IaskStudentApplication.rechargeRecords */
	final void showRecords() {
		money = PrefsUtil.loadString("monney", "0", this);
		balanceText.setText(money + "元");
		recordList.setAdapter(new RechargeRecordAdapter(IaskStudentApplication.rechargeRecords, this));
	}

	public final void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/** 订单已记录(orderNo), 交给支付宝客户端支付, 结果由 payHandler 处理 */
	public final void startAlipayPayment(String subject, String body, String price) {
		String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"";
		payDialog = new CountdownDialog(this);
		payDialog.show();
		new AlipayPayThread(this, orderInfo).start();
	}

	public final void dismissPayDialog() {
		if (payDialog != null) {
			payDialog.cancel();
			payDialog = null;
		}
	}
}
