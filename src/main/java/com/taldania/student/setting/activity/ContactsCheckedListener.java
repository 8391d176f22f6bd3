package com.taldania.student.setting.activity;

import android.widget.CompoundButton;

/**
 * 全选框: 勾选时选中全部联系人(模式2), 取消时清空选择(模式3).
 * 行的勾选通过 setAllChecked 改变全选框时, 选择已与全选框一致, 不再改动.
 */
final class ContactsCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ContactsActivity activity;

	ContactsCheckedListener(ContactsActivity contactsActivity) {
		activity = contactsActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		boolean allSelected = ContactsActivity.selectedContacts.containsAll(activity.phones);
		if (isChecked == allSelected)
			return;
		ContactsActivity.selectMode = isChecked ? 2 : 3;
		activity.adapter.notifyDataSetChanged();
	}
}
