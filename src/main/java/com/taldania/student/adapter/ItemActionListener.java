/*
 * Handles a tap on a submit row's action button. It shows the button pressed, then by the
 * activity's mode submits payment (983041) or selects the fee (983042) for the row's position; any
 * other mode changes only the background.
 */
package com.taldania.student.adapter;

import android.view.View;

import com.taldania.student.R;

final class ItemActionListener implements View.OnClickListener
{
    final SubmitItemAdapter owner;
    private final int position;

    ItemActionListener(SubmitItemAdapter adapter, int position)
    {
        super();
        owner = adapter;
        this.position = position;
    }

    public final void onClick(View v)
    {
        v.setBackgroundResource(R.drawable.down_1);
        if (owner.activity.mode == 983041)
        {
            owner.activity.submitPayment(position);
        }
        else if (owner.activity.mode == 983042)
        {
            owner.activity.selectFee(position);
        }
    }
}
