package com.taldania.student.adapter;

import android.view.View;

import com.taldania.student.R;
import com.taldania.student.util.StringUtils;
import com.taldania.student.view.ToastHelper;

final class ItemClickListener
  implements View.OnClickListener
{
  final ActionItem item;

  ItemClickListener(ActionItem item)
  {
    this.item = item;
  }

  /**
   * Type 61442 refreshes only when every entered number is non-empty; the first empty one shows a
   * message and stops. Type 61441 removes this item's text from inviteList by value, which
   * drops only the first equal entry. Other types do nothing.
   */
  @Override
  public final void onClick(View v)
  {
    if (this.item.actionType == 61442)
    {
      // refuse to continue while any entered number is still empty
      for (int i = 0; i < this.item.owner.activity.inviteList.size(); i++)
      {
        if (StringUtils.isEmpty((String)this.item.owner.activity.inviteList.get(i)))
        {
          ToastHelper.show(this.item.owner.activity, R.string.invite_friend_hint);
          return;
        }
      }
      this.item.owner.activity.updateList();
      return;
    }
    if (this.item.actionType == 61441)
    {
      this.item.owner.activity.inviteList.remove(this.item.text);
      this.item.owner.activity.updateList();
    }
  }
}
