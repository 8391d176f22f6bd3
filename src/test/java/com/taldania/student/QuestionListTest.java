/*
 * Tests the "my questions" tab. Questions are placed on the server through QuestionSteps, the list
 * tab of a logged-in main screen loads them, and the tests check paging by ten with a footer while
 * more remain, refreshing, the empty and offline states, and deleting through the long-press
 * dialog. Most waits compare rows, the shown question count without the footer.
 */
package com.taldania.student;

import static com.taldania.student.QuestionSteps.asked;
import static com.taldania.student.QuestionSteps.dragUp;
import static com.taldania.student.QuestionSteps.longPress;
import static com.taldania.student.QuestionSteps.online;
import static com.taldania.student.QuestionSteps.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldania.student.model.Order;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuestionListTest extends AppTest {

	private static int icon(ListView list, int row) {
		ImageView icon = list.getChildAt(row).findViewById(R.id.item_icon);
		// The drawable's source resource tells an answered row's icon from a waiting one.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static int rows(ListView list) {
		// The adapter counts the footer too, so it is taken off. With 12 questions, the first page
		// gives 10 rows plus one footer.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** Long-presses the row and taps "删除信息" in the dialog that offers it. */
	private static void delete(ListView list, int row) {
		longPress(list, row);
		ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		assertEquals("删除信息", ((TextView) options.getChildAt(0)).getText().toString());
		// The first option is checked to be the delete entry before position 0 is clicked, so a
		// changed dialog fails here instead of triggering another action.
		options.performItemClick(options.getChildAt(0), 0, 0);
	}

	@Test
	public void myQuestionsComePageByPageWithTheirStatusAndTime() {
		IaskMainActivity main = loggedIn(newPhone());
		asked(12);
		// Index 0 of questionIds is the newest question. Answering it is why the first row shows
		// message_finished while the second row keeps message.
		server.answer(server.questionIds(uid()).get(0), "20001", "2");
		IaskQuestionListActivity tab = (IaskQuestionListActivity) tab(main, 0);
		ListView list = tab.findViewById(R.id.lv_question_list);
		waitFor(() -> rows(list) == 10);
		Order newest = (Order) tab.questions.get(0);
		assertEquals(server.questionIds(uid()).get(0).intValue(), newest.getOrderId());
		assertEquals("数学", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
		// A question from today shows "今天" with hours and minutes. The expected text is built with
		// the same pattern from the order's own time.
		assertEquals(new SimpleDateFormat("今天HH:mm").format(new Date(newest.getTime())),
				((TextView) list.getChildAt(0).findViewById(R.id.item_time)).getText().toString());
		assertEquals(R.drawable.message_finished, icon(list, 0));
		assertEquals(R.drawable.message, icon(list, 1));

		dragUp(list);
		// Dragging past the end loads the rest: 12 questions give 10 rows, then 12. With nothing
		// left, the footer is removed.
		waitFor(() -> rows(list) == 12);
		assertEquals(0, list.getFooterViewsCount());

		asked(1);
		main.findViewById(R.id.refresh_message).performClick();
		// After a 13th question, a refresh starts again from the first page: 10 rows with the new
		// question on top, and the footer back because 3 remain.
		waitFor(() -> rows(list) == 10 && ((Order) tab.questions.get(0)).getOrderId() == server.questionIds(uid()).get(0));
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void aRefreshWhileTheNextPageLoadsShowsTheFirstPageAnew() {
		IaskMainActivity main = loggedIn(newPhone());
		asked(12);
		IaskQuestionListActivity tab = (IaskQuestionListActivity) tab(main, 0);
		ListView list = tab.findViewById(R.id.lv_question_list);
		waitFor(() -> rows(list) == 10);
		asked(1);
		synchronized (server) { // the network is slow: the second page is still on its way
			dragUp(list);
			// The refresh is tapped while the second page is still loading; the checks after the
			// block require the list to end as a fresh first page of 10 with its footer.
			assertTrue(tab.loading);
			main.findViewById(R.id.refresh_message).performClick();
		}
		waitFor(() -> rows(list) == 10 && ((Order) tab.questions.get(0)).getOrderId() == server.questionIds(uid()).get(0));
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void noQuestionsShowTheEmptyState() {
		IaskQuestionListActivity tab = (IaskQuestionListActivity) tab(loggedIn(newPhone()), 0);
		// The answer is an empty list, so the wait is for loading to end rather than for a row
		// count.
		waitFor(() -> !tab.loading);
		ListView list = tab.findViewById(R.id.lv_question_list);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_message_header).getVisibility());
	}

	@Test
	public void aLoadThatFailsOfflineSaysSoAndTheListLoadsAgainOnline() {
		IaskMainActivity main = loggedIn(newPhone());
		asked(1);
		online(false);
		IaskQuestionListActivity tab = (IaskQuestionListActivity) tab(main, 0);
		// Any toast ends the wait; the next line checks that it is the network error.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_message_header).getVisibility());

		online(true);
		main.findViewById(R.id.refresh_message).performClick();
		waitFor(() -> rows(tab.findViewById(R.id.lv_question_list)) == 1);
	}

	@Test
	public void aWaitingQuestionIsDeletedOnTheServerAndLeavesTheList() {
		IaskMainActivity main = loggedIn(newPhone());
		asked(2);
		int waiting = server.questionIds(uid()).get(1);
		IaskQuestionListActivity tab = (IaskQuestionListActivity) tab(main, 0);
		ListView list = tab.findViewById(R.id.lv_question_list);
		waitFor(() -> rows(list) == 2);
		delete(list, 1);
		waitFor(() -> rows(list) == 1);
		assertEquals(main.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		// The question is gone from the server, not only from the list.
		assertTrue(!server.questionIds(uid()).contains(waiting));
	}

	@Test
	public void aQuestionInProgressIsNotDeleted() {
		IaskMainActivity main = loggedIn(newPhone());
		asked(2);
		server.answer(server.questionIds(uid()).get(0), "20001", "2");
		IaskQuestionListActivity tab = (IaskQuestionListActivity) tab(main, 0);
		ListView list = tab.findViewById(R.id.lv_question_list);
		waitFor(() -> rows(list) == 2);
		delete(list, 0);
		// A question that already shows as answered in the list is refused with can_not_delete,
		// checked without a wait.
		assertEquals(main.getString(R.string.can_not_delete), ShadowToast.getTextOfLatestToast());

		// answered after the list was loaded: the server refuses, and the list reloads with its status
		server.answer(server.questionIds(uid()).get(1), "20001", "2");
		delete(list, 1);
		waitFor(() -> main.getString(R.string.insert_order_fail).equals(ShadowToast.getTextOfLatestToast()));
		// The reload brings the second question back with status 2, and no row is lost.
		waitFor(() -> rows(list) == 2 && ((Order) tab.questions.get(1)).getStatus() == 2);
		assertEquals(2, server.questionIds(uid()).size());
	}
}
