/*
 * Caches one contact row's checkbox and label for ContactAdapter.
 */
package com.taldania.student.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public final class ContactViewHolder
{
  CheckBox checkBox = null;
  TextView label = null;
}
