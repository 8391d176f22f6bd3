/*
 * When the answer input gains focus, the attachment bar is hidden and the answer bar shown. Losing
 * focus changes nothing.
 */
package com.taldania.student;

import android.view.View;

final class InputFocusListener implements View.OnFocusChangeListener {
    final IaskQuestionAnswerActivity activity;

    InputFocusListener(IaskQuestionAnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.activity.attachBar.setVisibility(View.GONE);
            this.activity.answerBar.setVisibility(View.VISIBLE);
        }
    }
}
