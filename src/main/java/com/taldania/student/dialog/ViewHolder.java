/*
 * Row cache that TextListAdapter keeps in a row's tag so findViewById runs once per row.
 */
package com.taldania.student.dialog;

import android.widget.TextView;

public final class ViewHolder {
	TextView textView;
}
