/*
 * Lists String values for the submit screen, each row as a label and an action button, recycled
 * through SubmitItemHolder. A click on either one dispatches on the activity's mode with the row's
 * position.
 */
package com.taldania.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.taldania.student.IaskQuestionSubmitActivity;
import com.taldania.student.R;

import java.util.ArrayList;

public final class SubmitItemAdapter extends BaseAdapter
{
    private ArrayList             items;
    /**
     * Left package-private so ItemActionListener and LabelClickListener can read its mode and call
     * back into it.
     */
    IaskQuestionSubmitActivity    activity;

    public SubmitItemAdapter(ArrayList items, IaskQuestionSubmitActivity activity)
    {
        this.items = items;
        this.activity = activity;
    }

    public final int getCount()
    {
        return this.items.size();
    }

    public final Object getItem(int position)
    {
        return this.items.get(position);
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        SubmitItemHolder holder = null;
        if (view == null)
        {
            holder = new SubmitItemHolder();
            view = LayoutInflater.from(this.activity).inflate(R.layout.submit_item_list, null);
            holder.label = (TextView)view.findViewById(R.id.item_text);
            holder.button = (Button)view.findViewById(R.id.item_action);
            view.setTag(holder);
        }
        String value = (String)this.items.get(position);
        holder = (SubmitItemHolder)view.getTag();
        holder.label.setText(value);
        // Each bind resets the unpressed background, since a click sets the pressed one and the
        // view may be reused for another position.
        holder.button.setBackgroundResource(R.drawable.up_1);
        // New listeners replace those of the row's last bind, so a recycled row acts on its
        // current position.
        LabelClickListener listener = new LabelClickListener(this, holder.button, position);
        holder.label.setOnClickListener(listener);
        holder.button.setOnClickListener(new ItemActionListener(this, position));
        return view;
    }
}
