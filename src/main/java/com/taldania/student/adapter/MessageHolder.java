/*
 * Caches a message row's title, status icon and time views so MessageAdapter skips repeated
 * lookups.
 */
package com.taldania.student.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class MessageHolder
{
    TextView   title;
    ImageView  icon;
    TextView   time;

}
