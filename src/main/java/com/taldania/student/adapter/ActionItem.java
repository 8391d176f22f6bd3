/*
 * Ties one entry of an InviteFriendAdapter's items to an action type and a click listener that
 * acts on the adapter's activity.
 */
package com.taldania.student.adapter;

import android.view.View;

public final class ActionItem
{
  int actionType;
  public View.OnClickListener clickListener;
  final InviteFriendAdapter owner;
  int position;
  String text;

  public ActionItem(InviteFriendAdapter adapter, int paramInt1, int paramInt2)
  {
    this.owner = adapter;
    this.text = null;
    this.position = 0;
    this.actionType = 61442;
    // The listener reads actionType and text only when clicked, so it sees the values set below.
    this.clickListener = new ItemClickListener(this);
    this.text = ((String)adapter.items.get(paramInt1));
    this.position = paramInt1;
    this.actionType = paramInt2;
  }
}
