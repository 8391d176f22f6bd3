/*
 * Caches a submit row's label and action button for SubmitItemAdapter's view recycling.
 */
package com.taldania.student.adapter;

import android.widget.Button;
import android.widget.TextView;

public final class SubmitItemHolder
{
    TextView  label;
    Button    button;
}
