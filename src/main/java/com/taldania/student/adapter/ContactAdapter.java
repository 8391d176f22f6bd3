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

/**
 * Lists contacts as check rows. Names and phones are parallel lists read at the same position, so
 * phones must hold at least as many entries as names.
 */
public final class ContactAdapter
  extends BaseAdapter
{
  private Context context;
  private ArrayList extras;
  private ArrayList names;
  ArrayList phones;

  public ContactAdapter(Context paramContext, ArrayList paramArrayList1, ArrayList paramArrayList2, ArrayList paramArrayList3)
  {
    this.context = paramContext;
    this.names = paramArrayList1;
    this.phones = paramArrayList2;
    this.extras = paramArrayList3;
  }

  @Override
  public final boolean areAllItemsEnabled()
  {
    return false;
  }

  @Override
  public final int getCount()
  {
    // The row count follows names alone; if phones is shorter, getView throws for the extra rows.
    return this.names.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return Integer.valueOf(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // Recycled rows keep their old check state, so every bind sets it again below.
    if (paramView == null)
    {
      ContactViewHolder newViewHolder = new ContactViewHolder();
      paramView = LayoutInflater.from(this.context).inflate(R.layout.iask_contacts_item, null);
      newViewHolder.checkBox = ((CheckBox)paramView.findViewById(R.id.color_image));
      newViewHolder.label = ((TextView)paramView.findViewById(R.id.color_title));
      paramView.setTag(newViewHolder);
    }
    ContactViewHolder localContactViewHolder = (ContactViewHolder)paramView.getTag();
    String str1 = (String)this.names.get(paramInt);
    String str2 = (String)this.phones.get(paramInt);
    // The default is unchecked; the branches below may turn it on.
    // A recycled row's box still has its former number's listener: no listener while binding.
    localContactViewHolder.checkBox.setOnCheckedChangeListener(null);
    localContactViewHolder.checkBox.setChecked(false);
    // Mode 2 checks every row and adds its number to the shared selection, skipping duplicates.
    // Mode 3 empties the selection. Otherwise a row is checked only if its non-null number is
    // already selected.
    if (ContactsActivity.selectMode == 2)
    {
      localContactViewHolder.checkBox.setChecked(true);
      if (!ContactsActivity.selectedContacts.contains(str2))
        ContactsActivity.selectedContacts.add(str2);
    }
    else if (ContactsActivity.selectMode == 3)
    {
      ContactsActivity.selectedContacts = new ArrayList();
      localContactViewHolder.checkBox.setChecked(false);
    }
    else if ((str2 != null) && (ContactsActivity.selectedContacts.contains(str2)))
    {
      localContactViewHolder.checkBox.setChecked(true);
    }
    // The label is the name followed by the number in parentheses, e.g. "Name(123)".
    localContactViewHolder.label.setText(str1 + "(" + str2 + ")");
    localContactViewHolder.checkBox.setOnCheckedChangeListener(new ContactCheckListener(this, str2));
    return paramView;
  }
}
