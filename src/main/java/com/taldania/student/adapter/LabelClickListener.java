/*
 * Handles a tap on a submit row's label. It sets the pressed background on the row's button,
 * passed in because the clicked view is the label. It then calls submitPayment in mode 983041 or
 * selectFee in mode 983042 with the stored position.
 */
package com.taldania.student.adapter;

import android.view.View;
import android.widget.Button;

import com.taldania.student.R;

final class LabelClickListener implements View.OnClickListener
{
    final SubmitItemAdapter owner;
    private final Button    button;
    private final int       position;

    LabelClickListener(SubmitItemAdapter adapter, Button button, int position)
    {
        owner = adapter;
        this.button = button;
        this.position = position;
    }

    public final void onClick(View v)
    {
        button.setBackgroundResource(R.drawable.down_1);
        if (owner.activity.mode == 983041)
        {
            owner.activity.submitPayment(this.position);
        }
        else if (owner.activity.mode == 983042)
        {
            owner.activity.selectFee(this.position);
        }
    }
}
