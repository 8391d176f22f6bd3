package com.taldania.student.adapter;

import android.text.Editable;
import android.text.TextWatcher;

final class IndexedTextWatcher
  implements TextWatcher
{
  final TextWatcherHolder holder;

  IndexedTextWatcher(TextWatcherHolder holder)
  {
    this.holder = holder;
  }

  @Override
  public final void afterTextChanged(Editable s)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  /**
   * Every change replaces the entry at this row's index in inviteList. The index must already
   * be inside the list, or set throws.
   */
  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if (s != null)
      this.holder.owner.activity.inviteList.set(this.holder.index, s.toString());
  }
}
