/*
 * Resends a question request when its broadcast does not carry a success code, taking the request
 * fields from the intent's extras.
 */
package com.taldania.student.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

 final class SubmitReceiver extends BroadcastReceiver {
	 final QuestionSubmitter owner;
	 
	SubmitReceiver(QuestionSubmitter questionSubmitter) {
		   this.owner = questionSubmitter;
	}

	@Override
	 public final void onReceive(final Context context, final Intent intent) {
	  if (intent.getAction().equals("com.taldania.student.action.SUBMIT_NEWQUESTION")) {
	   String success = intent.getStringExtra("success");
	   // For new questions, both "0" and "200" count as success; any other value, such as "500",
	   // or an empty one triggers submitNewQuestion.
	   if (StringUtils.isEmpty(success) || (!success.equals("0") && !success.equals("200"))) {
	    String sid = intent.getStringExtra("sid");
	    String qid = intent.getStringExtra("qid");
	    String fee = intent.getStringExtra("fee");
	    String node = intent.getStringExtra("node");
	    this.owner.submitNewQuestion(sid, qid, fee, node);
	   }
	  } else if (intent.getAction().equals("com.taldania.student.action.SUBMIT_ENDQUESTION")) {
	   String success = intent.getStringExtra("success");
	   // End-question broadcasts accept only "200", so "0" here does cause a resubmit.
	   if (StringUtils.isEmpty(success) || !success.equals("200")) {
	    String qid = intent.getStringExtra("qid");
	    String tid = intent.getStringExtra("tid");
	    this.owner.submitEndQuestion(qid, tid);
	   }
	  }
	 }
	}
