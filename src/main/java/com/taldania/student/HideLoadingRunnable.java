/*
 * Hides the voice indicator image and clears the activity's recording-cancelled state through its
 * static helper.
 */
package com.taldania.student;

import android.view.View;

final class HideLoadingRunnable implements Runnable {
    final IaskQuestionAnswerActivity activity;

    HideLoadingRunnable(IaskQuestionAnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.voiceImage.setVisibility(View.GONE);
        IaskQuestionAnswerActivity.resetRecordingCancelled(this.activity);
    }
}
