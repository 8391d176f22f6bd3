/*
 * Dialog around a layout chosen by the caller: the constructor inflates it, bindViews looks up the
 * close, title, confirm and cancel views by id, and setClickListener sends all four to one
 * listener. bindViews must run before setClickListener or setTitle, since those fields are null
 * until then. onCreate only installs the inflated view.
 */
package com.taldania.student.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldania.student.R;

public final class CustomDialog extends Dialog {

	public ImageButton closeButton;
	public Button confirmButton;
	public Button cancelButton;
	public TextView titleView;
	public View contentView = null;

	public CustomDialog(Context context, int layout) {
		super(context, R.style.MDialog);
		// The context must be an Activity, because its LayoutInflater is reached through a cast.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// Inflated without a parent, so the root's layout_ attributes get no parent to apply to.
		contentView = inflater.inflate(layout, null);
	}

	public final void bindViews() {
		closeButton = (ImageButton) contentView.findViewById(R.id.close_button);
		titleView = (TextView) contentView.findViewById(R.id.title_view);
		confirmButton = (Button) contentView.findViewById(R.id.confirm_button);
		cancelButton = (Button) contentView.findViewById(R.id.cancel_button);
	}

	public final void setClickListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
		titleView.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
		confirmButton.setOnClickListener(listener);
	}

	public final void setTitle(String title) {
		titleView.setText(title);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
	}
}
