/*
 * Pairs a row index with an IndexedTextWatcher that copies that row's text into inviteList at this
 * index.
 */
package com.taldania.student.adapter;

import android.text.TextWatcher;

public final class TextWatcherHolder
{
  int index;
  final InviteFriendAdapter owner;
  public TextWatcher watcher;

  public TextWatcherHolder(InviteFriendAdapter adapter, int index)
  {
    this.owner = adapter;
    this.index = 0;
    this.watcher = new IndexedTextWatcher(this);
    this.index = index;
  }
}
