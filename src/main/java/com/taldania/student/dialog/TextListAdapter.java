/*
 * Adapter that shows each string of a list in a dialog_child row and reuses recycled rows through
 * a ViewHolder kept in the row's tag. Count and items read the list live, so the owner only has to
 * call notifyDataSetChanged after changing it.
 */
package com.taldania.student.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldania.student.R;

import java.util.ArrayList;

public final class TextListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items;

	public TextListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// An item's id is just its position.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and searched for child_text; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dialog_child, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.child_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items must be CharSequences such as Strings, or this cast fails.
		holder.textView.setText((CharSequence) items.get(position));
		return convertView;
	}
}
