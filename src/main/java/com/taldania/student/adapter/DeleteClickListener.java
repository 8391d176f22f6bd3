/*
 * Confirms a delete chosen in a CustomDialog. In an answer screen it removes the message at the
 * stored position, and in a question screen it clears all messages; for any other activity type it
 * only closes the dialog.
 */
package com.taldania.student.adapter;

import android.view.View;

import com.taldania.student.IaskQuestionActivity;
import com.taldania.student.IaskQuestionAnswerActivity;
import com.taldania.student.dialog.CustomDialog;

final class DeleteClickListener implements View.OnClickListener
{
    final ChatAdapter            owner;
    private final int    position;
    private final CustomDialog dialog;

    DeleteClickListener(ChatAdapter owner, int position, CustomDialog dialog)
    {
        this.owner = owner;
        this.position = position;
        this.dialog = dialog;
    }

    public final void onClick(View v)
    {
        if (owner.activity instanceof IaskQuestionAnswerActivity)
        {
            IaskQuestionAnswerActivity answerActivity = (IaskQuestionAnswerActivity)owner.activity;
            answerActivity.removeMessage(position);
        }
        else if (owner.activity instanceof IaskQuestionActivity)
        {
            IaskQuestionActivity questionActivity = (IaskQuestionActivity)owner.activity;
            questionActivity.clearMessages();
        }
        // The dialog is cancelled in every case, even when the activity matched neither type.
        dialog.cancel();
    }
}
