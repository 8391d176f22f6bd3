/*
 * Shows contacts as checkable rows built from parallel name and phone lists indexed by position.
 * Selection lives in the static ContactsActivity.selectedContacts and selectMode: getView applies
 * the mode while the box has no listener, then attaches a ContactCheckListener that keeps the
 * selection in step with later taps.
 */
package com.taldania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taldania.student.R;
import com.taldania.student.setting.activity.ContactsActivity;

import java.util.ArrayList;

public final class ContactAdapter
  extends BaseAdapter
{
  private Context context;
  private ArrayList extras;
  private ArrayList names;
  /**
   * Left package-visible so ContactCheckListener can test whether every phone is selected.
   */
  ArrayList phones;

  public ContactAdapter(Context context, ArrayList names, ArrayList phones, ArrayList extras)
  {
    this.context = context;
    this.names = names;
    this.phones = phones;
    this.extras = extras;
  }

  @Override
  public final boolean areAllItemsEnabled()
  {
    return false;
  }

  @Override
  public final int getCount()
  {
    return this.names.size();
  }

  @Override
  public final Object getItem(int position)
  {
    // The item is just the boxed position; callers use it to index names and phones.
    return Integer.valueOf(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View view, ViewGroup parent)
  {
    if (view == null)
    {
      ContactViewHolder newViewHolder = new ContactViewHolder();
      view = LayoutInflater.from(this.context).inflate(R.layout.iask_contacts_item, null);
      newViewHolder.checkBox = (CheckBox)view.findViewById(R.id.color_image);
      newViewHolder.label = (TextView)view.findViewById(R.id.color_title);
      view.setTag(newViewHolder);
    }
    ContactViewHolder viewHolder = (ContactViewHolder)view.getTag();
    String name = (String)this.names.get(position);
    // getCount comes from names, so phones must be at least as long as names, or this get throws.
    String number = (String)this.phones.get(position);
    // The default is unchecked; the branches below may turn it on.
    // A recycled row's box still has its former number's listener: no listener while binding.
    viewHolder.checkBox.setOnCheckedChangeListener(null);
    viewHolder.checkBox.setChecked(false);
    // Mode 2 checks the row and adds its number once; only numbers of rows bound so far enter the
    // selection.
    if (ContactsActivity.selectMode == 2)
    {
      viewHolder.checkBox.setChecked(true);
      if (!ContactsActivity.selectedContacts.contains(number))
        ContactsActivity.selectedContacts.add(number);
    }
    else if (ContactsActivity.selectMode == 3)
    {
      // Mode 3 replaces the selection with a new empty list on every bind.
      ContactsActivity.selectedContacts = new ArrayList();
      viewHolder.checkBox.setChecked(false);
    }
    else if ((number != null) && (ContactsActivity.selectedContacts.contains(number)))
    {
      viewHolder.checkBox.setChecked(true);
    }
    // A name "A" with number "555" shows as "A(555)".
    viewHolder.label.setText(name + "(" + number + ")");
    // Attached after all setChecked calls, so the bind itself never changes the selection through
    // the listener.
    viewHolder.checkBox.setOnCheckedChangeListener(new ContactCheckListener(this, number));
    return view;
  }
}
