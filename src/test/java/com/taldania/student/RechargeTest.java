/*
 * Tests recharging from the main screen's third tab and the record list opened from the ask tab's
 * balance. pay selects an amount, taps recharge, waits for a new alert dialog and returns its
 * message. PayTask.setPaid decides whether the payment reports success, and the tests mark a trade
 * paid on the server before checking the balance.
 */
package com.taldania.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alipay.sdk.app.PayTask;
import com.taldania.student.setting.activity.SettingRechargeActivity;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Recharge: the main screen's third tab, also opened from the ask screen. */
public class RechargeTest extends AppTest {

	/**
	 * setPaid is static, so it is reset after each test; otherwise a paid result would carry into
	 * the next test.
	 */
	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	static String text(View view, int id) {
		return SettingsTest.text(view, id);
	}

	/** Pays the amount of choice 1, 2 or 3 and returns the message of the payment's result. */
	static String pay(SettingRechargeActivity recharge, int choice) {
		// The dialog shown before the tap is remembered, so the wait ends only on the dialog this
		// payment opens and not on one left by an earlier payment.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		recharge.findViewById(choice).performClick();
		recharge.findViewById(R.id.iask_recharge).performClick();
		Supplier<AlertDialog> result = ShadowAlertDialog::getLatestAlertDialog;
		waitFor(() -> result.get() != null && result.get() != before);
		return shadowOf(result.get()).getMessage().toString();
	}

	@Test
	public void recharge() {
		String phone = newPhone();
		SettingRechargeActivity recharge = (SettingRechargeActivity) tab(loggedIn(phone), 2);
		String uid = server.uid(phone);
		View screen = recharge.getWindow().getDecorView();
		assertEquals("0元", text(screen, R.id.iask_surplus_balance));
		RadioGroup amounts = recharge.findViewById(R.id.iask_recharge_group);
		assertEquals("10元 20元 50元", ((RadioButton) amounts.getChildAt(0)).getText() + " "
				+ ((RadioButton) amounts.getChildAt(1)).getText() + " " + ((RadioButton) amounts.getChildAt(2)).getText());

		// An unpaid result gives code 6001, yet a trade is still recorded and the balance stays
		// 0元.
		assertEquals("支付失败。交易状态码:6001", pay(recharge, 2));
		assertNotNull(server.lastTrade(uid));
		assertEquals("0元", text(screen, R.id.iask_surplus_balance));

		PayTask.setPaid(true);
		String unpaid = server.lastTrade(uid);
		assertEquals("支付成功。交易状态码：9000", pay(recharge, 3));
		// markPaid returns true for the new trade, and its id differs from the unpaid one, so each
		// payment creates its own trade. Marking it paid credits choice 3, 50元.
		assertTrue(server.markPaid(server.lastTrade(uid)));
		assertNotEquals(unpaid, server.lastTrade(uid));
		assertEquals("50元", text(screen, R.id.iask_surplus_balance));
		assertEquals(50, server.money(uid));
	}

	@Test
	public void myRechargeRecords() {
		String phone = newPhone();
		IaskMainActivity main = loggedIn(phone);
		SettingRechargeActivity tab = (SettingRechargeActivity) tab(main, 2);
		pay(tab, 1);
		pay(tab, 2);
		// Only the second trade, of 20, is marked paid. The records then read one success of 20.0
		// and one failure of 10.0, and the balance is 20元.
		server.markPaid(server.lastTrade(server.uid(phone)));

		IaskQuestionSubmitActivity ask = (IaskQuestionSubmitActivity) tab(main, 1);
		ask.findViewById(R.id.tv_rest_money).performClick();
		SettingRechargeActivity recharge = next(ask, SettingRechargeActivity.class);
		ListView records = recharge.findViewById(R.id.iask_recharge_list);
		waitFor(() -> records.getChildCount() == 2);
		// The later payment, of 20, is the first row.
		View paid = records.getChildAt(0), unpaid = records.getChildAt(1);
		assertEquals("金额:20.0 交易成功", text(paid, R.id.amount_text) + " " + text(paid, R.id.status_text));
		assertEquals("金额:10.0 交易失败", text(unpaid, R.id.amount_text) + " " + text(unpaid, R.id.status_text));
		// Only the shape of the time is checked: four-digit year, two-digit fields, and seconds
		// included.
		assertTrue(text(paid, R.id.time_text).matches("时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("20元", text(recharge.getWindow().getDecorView(), R.id.iask_surplus_balance));
	}
}
