package com.taldania.student.adapter;

import android.widget.CompoundButton;

import com.taldania.student.setting.activity.ContactsActivity;

final class ContactCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ContactAdapter adapter;
  private final String number;

  ContactCheckListener(ContactAdapter adapter, String number)
  {
    this.adapter = adapter;
    this.number = number;
  }

  /**
   * Keeps the shared selection in step with one row's box. Checking adds the number once and sets
   * select-all when the selection holds every phone of the adapter. Unchecking always clears
   * select-all.
   */
  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    if (isChecked)
    {
      if (!ContactsActivity.selectedContacts.contains(this.number))
        ContactsActivity.selectedContacts.add(this.number);
      if (ContactsActivity.selectedContacts.containsAll(this.adapter.phones))
        ContactsActivity.setAllChecked(true);
    }
    else
    {
      ContactsActivity.selectedContacts.remove(this.number);
      ContactsActivity.setAllChecked(false);
    }
  }
}
