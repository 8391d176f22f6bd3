package com.taldania.student.adapter;

import android.text.Editable;
import android.text.TextWatcher;

final class IndexedTextWatcher
  implements TextWatcher
{
  final TextWatcherHolder holder;

  IndexedTextWatcher(TextWatcherHolder paramTextWatcherHolder)
  {
    this.holder = paramTextWatcherHolder;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  /**
   * Every change replaces the entry at this row's index in selectedPhones. The index must already
   * be inside the list, or set throws.
   */
  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    if ((paramCharSequence == null ? 1 : 0) == 0)
      this.holder.owner.activity.inviteList.set(this.holder.index, paramCharSequence.toString());
  }
}
