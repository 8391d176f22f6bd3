/*
 * Keeps the four text views of a recharge record row for reuse by RechargeRecordAdapter.
 */
package com.taldania.student.adapter;

import android.widget.TextView;

public final class RechargeRecordHolder
{
    public TextView codeText;
    public TextView amountText;
    public TextView timeText;
    public TextView statusText;
}
