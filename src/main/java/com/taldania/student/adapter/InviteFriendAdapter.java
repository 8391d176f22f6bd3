/*
 * Lists phone numbers for an invite screen, one editable row per number, with the contact name the
 * activity finds for it appended in parentheses. Rows are recycled through InputRowHolder. Each
 * bind swaps in a fresh TextWatcherHolder watcher and an ActionItem click listener for the current
 * position. The last row's button is styled as an add button with action code 61442, and every
 * other row's button is a clear button with code 61441.
 */
package com.taldania.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.taldania.student.R;
import com.taldania.student.setting.activity.InviteFriendActivity;
import com.taldania.student.util.StringUtils;

import java.util.ArrayList;

public final class InviteFriendAdapter extends BaseAdapter
{

    InviteFriendActivity activity;
    /**
     * Holds phone-number Strings; getView casts each element to String.
     */
    ArrayList            items;

    public InviteFriendAdapter(ArrayList items, InviteFriendActivity activity)
    {
        this.activity = activity;
        this.items = items;
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int position)
    {
        return items.get(position);

    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        InputRowHolder itemHolder;
        if (view == null)
        {
            itemHolder = new InputRowHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.textinput_item_list, null);
            itemHolder.editText = (EditText)view.findViewById(R.id.invite_friend_phone_item);
            itemHolder.button = (Button)view.findViewById(R.id.invite_friend_addnew_phone);
            view.setTag(itemHolder);
        }
        itemHolder = (InputRowHolder)view.getTag();
        // The watcher of a recycled row's former position must not hear this bind or later typing.
        itemHolder.editText.removeTextChangedListener(itemHolder.watcher);
        // The default text color is set on every bind because a recycled row may still carry the
        // white of a former last row.
        itemHolder.button.setTextColor(activity.getResources().getColor(R.color.font_button));

        String number = (String)items.get(position);
        String name = activity.getContactName(number);
        // For number 12345 and contact name Ann the row reads 12345(Ann); an empty name leaves the
        // bare number.
        StringBuffer buff = new StringBuffer(number);
        if(!StringUtils.isEmpty(name)){
        	buff.append("(");
        	buff.append(name);
        	buff.append(")");
        }
        itemHolder.editText.setText(buff.toString());
        new ActionItem(this, position, 61441);
        ActionItem action;
        // Only the position where size == position + 1 gets the add button, e.g. position 2 of 3
        // numbers; its white text overrides the default set above.
        if (items.size() == position + 1)
        {
            itemHolder.button.setTextColor(activity.getResources().getColor(R.color.white));
            itemHolder.button.setBackgroundResource(R.drawable.add);
            itemHolder.button.setText(activity.getString(R.string.message_send_more));
            itemHolder.editText.setFocusable(true);
            action = new ActionItem(this, position, 61442);
        }
        else
        {
            itemHolder.button.setText("");
            itemHolder.button.setText(activity.getString(R.string.question_clear));
            itemHolder.button.setBackgroundResource(R.drawable.through);
            action = new ActionItem(this, position, 61441);
        }
        // A watcher tied to this position replaces the one of the row's last bind.
        TextWatcherHolder watcherHolder = new TextWatcherHolder(this, position);
        itemHolder.watcher = watcherHolder.watcher;
        itemHolder.editText.addTextChangedListener(watcherHolder.watcher);
        itemHolder.button.setOnClickListener(action.clickListener);
        return view;
    }
}
