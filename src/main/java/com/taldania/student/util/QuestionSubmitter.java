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
            IntentFilter intfilter = new IntentFilter();
            intfilter.addAction("com.taldania.student.action.SUBMIT_NEWQUESTION");
            intfilter.addAction("com.taldania.student.action.SUBMIT_ENDQUESTION");
            context.registerReceiver(this.receiver, intfilter);
        }
        
        public final void submitEndQuestion(String qid, String tid) {
            try {
                HashMap paraMap = new HashMap();
                paraMap.put("qid", qid);
                paraMap.put("tid", tid);
                MobclickAgent.onEvent(this.context, "endquestion", paraMap);
                ApiRequest hRequest = ApiRequests.questionFinishRequest(qid, tid);
                this.application.getHttpClient().send(hRequest);
            } catch (Exception e) {
                MobclickAgent.reportError(this.context, e);
            }
        }

        public final void submitNewQuestion(String sid, String qid, String fee, String node) {
            try {
                HashMap paraMap = new HashMap();
                paraMap.put("qid", qid);
                paraMap.put("fee", fee);
                paraMap.put("node", node);
                paraMap.put("uid", sid);
                MobclickAgent.onEvent(this.context, "newquestion", paraMap);
                ApiRequest hRequest = ApiRequests.questionRequest(sid, qid, fee, node);
                this.application.getHttpClient().send(hRequest);
            } catch (Exception e) {
                MobclickAgent.reportError(this.context, e);
            }
        }
    }
