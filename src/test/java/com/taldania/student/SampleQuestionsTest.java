/*
 * Drives one question through the app and the test server, then reads it as a visitor.
 * answeredQuestion logs a new account in through the app's own HTTP client, submits a maths
 * question, waits for the server to file it and has the server record a tutor answer. The test
 * then goes from the welcome screen through the login screen to the sample list, opens that
 * question's row, and checks the intent's id, the title and both messages. Each waitFor polls
 * until an asynchronous reply has arrived, so every step relies on the one before it having
 * finished.
 */
package com.taldania.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.taldania.student.api.ApiRequests;
import com.taldania.student.model.Material;
import com.taldania.student.model.Order;
import com.taldania.student.util.IaskStudentApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SampleQuestionsTest extends AppTest {

	/**
	 * A question that a student sent through the app's own request, answered by a tutor; the app
	 * keeps no login of that student. Returns the question's id.
	 */
	static int answeredQuestion(String text, String answer) {
		IaskStudentApplication app = (IaskStudentApplication) RuntimeEnvironment.getApplication();
		String phone = newPhone(), uid = server.addAccount(phone, "123456", "3");
		// The question can only be submitted after login completes; the login broadcast is the
		// signal that the waitFor below polls for.
		app.getHttpClient().send(ApiRequests.loginRequest(phone, "123456", null));
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.taldania.student.action.stu_login".equals(i.getAction())));
		Order order = new Order();
		order.setNode("数学");
		order.setGrade("3");
		order.setType(1);
		order.setFee("0");
		order.setMaterial(new Material(1, text));
		app.getHttpClient().send(ApiRequests.submitAnswerRequest(uid, order));
		// The server files the question asynchronously. A new account has no other questions, so
		// index 0 is the one just sent.
		waitFor(() -> !server.questionIds(uid).isEmpty());
		int qid = server.questionIds(uid).get(0);
		server.answer(qid, "20001", answer);
		return qid;
	}

	@Test
	public void aVisitorReadsAnAnsweredSampleQuestion() {
		int qid = answeredQuestion("3+4=?", "3+4=7");
		IaskActivity welcome = Robolectric.buildActivity(IaskActivity.class).setup().get();
		welcome.findViewById(R.id.user_login).performClick();
		IaskLoginActivity login = next(welcome, IaskLoginActivity.class);
		login.findViewById(R.id.look_see_text).performClick();
		IaskLookSeeActivity samples = next(login, IaskLookSeeActivity.class);
		waitFor(() -> samples.adapter != null);
		int position = 0;
		// The list may also hold other tests' questions, so the row is found by order id. If the
		// id is absent, get fails past the end of the list.
		while (((Order) samples.questions.get(position)).getOrderId() != qid) {
			position++;
		}
		shadowOf(samples.listView).performItemClick(position);

		// Peeking reads the started intent without removing it from the shadow's queue.
		Intent intent = shadowOf(samples).peekNextStartedActivity();
		IaskQuestionAnswerActivity answer = next(samples, IaskQuestionAnswerActivity.class);
		assertEquals(String.valueOf(qid), intent.getStringExtra("id"));
		assertEquals("数学", ((TextView) answer.findViewById(R.id.title_text)).getText().toString());
		// The messages load after the screen opens. Two are awaited, the question and then the
		// answer, in the order asserted below.
		waitFor(() -> answer.messageList.size() >= 2);
		List<String> texts = new ArrayList<>();
		for (Object m : answer.messageList) {
			texts.add(((Material) m).getContent());
		}
		assertEquals(List.of("3+4=?", "3+4=7"), texts);
	}
}
