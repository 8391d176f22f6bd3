package com.taldania.student.adapter;

import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Caches an input row's views so a recycled row needs no new lookups.
 */
public final class InputRowHolder
{
  EditText editText;
  Button button;
  /** The watcher of the row's last bind, removed before the row is bound again. */
  TextWatcher watcher;
}
