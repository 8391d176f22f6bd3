/*
 * A Robolectric content provider that serves fixed contacts to the code under test. fill replaces
 * the shared rows and registers the provider under the com.android.contacts authority. query
 * returns the rows as a MatrixCursor with the requested columns in the requested order. The rows
 * are held in a static list, so they remain until the next fill.
 */
package com.taldania.student.setting.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's contacts as the app queries them: phone rows of ContactsContract's data table
 * (display_name, data1 = the number, photo_id, contact_id), filtered by "data1 = ?" if asked.
 */
public class ContactsProvider extends ContentProvider {

	static final String[] COLUMNS = { "display_name", "data1", "photo_id", "contact_id" };
	static final List<Object[]> rows = new ArrayList<>();

	/** Puts these contacts (name, number, ...) on the device. */
	public static void fill(String... nameAndNumber) {
		rows.clear();
		for (int i = 0; i < nameAndNumber.length; i += 2)
			rows.add(new Object[] { nameAndNumber[i], nameAndNumber[i + 1], 0L, (long) i / 2 + 1 });
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String[] columns = projection == null ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] row : rows) {
			// Any non-null selection is treated as "data1 = ?" and compared with args[0]; the
			// selection text itself is never parsed.
			if (selection != null && !row[1].equals(args[0]))
				continue;
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				values[i] = row[Arrays.asList(COLUMNS).indexOf(columns[i])];
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
