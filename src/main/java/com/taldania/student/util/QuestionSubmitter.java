/*
 * Sends new-question and end-question requests to the server, each paired with a MobclickAgent
 * event. The constructor registers a SubmitReceiver on the given context for the two submit
 * actions. When a broadcast reports a failed submission, that receiver calls back into
 * submitNewQuestion or submitEndQuestion to resend. An exception while building or sending a
 * request is reported to MobclickAgent instead of being thrown.
 */
package com.taldania.student.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public final class QuestionSubmitter {
    private Context context;
    private IaskStudentApplication application;
    
    private BroadcastReceiver receiver;    
    
        public QuestionSubmitter(Context context, IaskStudentApplication application) {
            this.receiver = new SubmitReceiver(this);
            this.context = context;
            this.application = application;
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.taldania.student.action.SUBMIT_NEWQUESTION");
            filter.addAction("com.taldania.student.action.SUBMIT_ENDQUESTION");
            // Registration happens at construction, so each instance adds its own receiver to the
            // context.
            context.registerReceiver(this.receiver, filter);
        }
        
        public final void submitEndQuestion(String qid, String tid) {
            try {
                HashMap params = new HashMap();
                params.put("qid", qid);
                params.put("tid", tid);
                // The analytics event is recorded before the request is built, so it is logged
                // even if sending then fails.
                MobclickAgent.onEvent(this.context, "endquestion", params);
                ApiRequest request = ApiRequests.questionFinishRequest(qid, tid);
                this.application.getHttpClient().send(request);
            } catch (Exception e) {
                MobclickAgent.reportError(this.context, e);
            }
        }

        public final void submitNewQuestion(String sid, String qid, String fee, String node) {
            try {
                HashMap params = new HashMap();
                params.put("qid", qid);
                params.put("fee", fee);
                params.put("node", node);
                // The student id is stored in the analytics parameters under the key uid.
                params.put("uid", sid);
                MobclickAgent.onEvent(this.context, "newquestion", params);
                ApiRequest request = ApiRequests.questionRequest(sid, qid, fee, node);
                this.application.getHttpClient().send(request);
            } catch (Exception e) {
                MobclickAgent.reportError(this.context, e);
            }
        }
    }
