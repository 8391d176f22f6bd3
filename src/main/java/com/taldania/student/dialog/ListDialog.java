/*
 * Dialog showing a list of strings. addItem appends to items and refreshes the adapter once
 * onCreate has built it, and TextListAdapter reads that same list object, so items added before or
 * after onCreate both appear. getItem maps a clicked position back to its string.
 * setOnItemClickListener and setTitle reach views found in onCreate, so they work only after the
 * dialog has been created, for example after show.
 */
package com.taldania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldania.student.R;

import java.util.ArrayList;

public final class ListDialog extends Dialog {

	/**
	 * Shared with the adapter by reference; it holds only Strings, which getItem casts back.
	 */
	private ArrayList items = new ArrayList();
	private TextListAdapter adapter;
	private Context context;
	private Button cancelButton;
	private Button confirmButton;
	private TextView titleView;
	private ListView listView;
	private ImageView closeButton;

	public ListDialog(Context context) {
		super(context, R.style.MDialog);
		this.context = context;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside 0 to size - 1.
	 */
	public final String getItem(int index) {
		return (String) items.get(index);
	}
	@SuppressWarnings("unchecked")
	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	@SuppressWarnings("unchecked")
	public final void addItem(String text) {
		items.add(text);
		// adapter is null before onCreate; items added then are shown once the adapter is built
		// over the same list.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public final void setTitle(String title) {
		titleView.setText(title);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list);
		closeButton = (ImageButton) findViewById(R.id.close_button);
		titleView = (TextView) findViewById(R.id.title_view);
		listView = (ListView) findViewById(R.id.list);
		// The view with id cancel_button cancels the dialog. The
		// confirm_button view is hidden.
		cancelButton = (Button) findViewById(R.id.cancel_button);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setVisibility(View.GONE);
		// add listener
		cancelButton.setOnClickListener(new CancelClickListener(this));
		adapter = new TextListAdapter(context, items);
		listView.setAdapter(adapter);
	}
}
