/*
 * Robolectric checks of the first launch. Opening the database must have created the question,
 * question_item and answer tables, and the package's launch intent must name IaskActivity. That
 * screen must show the login and register buttons with a dialog already open. With a saved login,
 * the main activity's first tab is the question list.
 */
package com.taldania.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.taldania.student.db.DatabaseHelper;
import com.taldania.student.util.IaskStudentApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

	@Test
	public void theAppStartsOnTheWelcomeScreen() {
		IaskStudentApplication app = (IaskStudentApplication) RuntimeEnvironment.getApplication();
		SQLiteDatabase db = DatabaseHelper.getInstance(app).getReadableDatabase();
		for (String table : new String[] { "question", "question_item", "answer" }) {
			// sqlite_master has one row per table. moveToFirst is false when no row matches, and
			// the table name passed as the assertion message then names the missing table.
			Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { table });
			assertTrue(table, c.moveToFirst());
			c.close();
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(IaskActivity.class.getName(), launch.getComponent().getClassName());

		IaskActivity welcome = Robolectric.buildActivity(IaskActivity.class, launch).setup().get();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.user_login).getVisibility());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.register).getVisibility());
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aSavedLoginOpensTheMainTabs() {
		IaskMainActivity main = loggedIn(newPhone());
		assertTrue(tab(main, 0) instanceof IaskQuestionListActivity);
	}
}
