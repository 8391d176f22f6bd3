/*
 * Run after a failed recording: it hides the voice indicator and clears the recording-cancelled
 * state of the callback's activity.
 */
package com.taldania.student;

import android.view.View;

final class RecordHideRunnable implements Runnable {
    final RecordCallback owner;

    RecordHideRunnable(RecordCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {
        this.owner.activity.voiceImage.setVisibility(View.GONE);
        IaskQuestionAnswerActivity.resetRecordingCancelled(this.owner.activity);
    }
}
