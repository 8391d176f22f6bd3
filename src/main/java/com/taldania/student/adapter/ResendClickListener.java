package com.taldania.student.adapter;

import android.view.View;

import com.taldania.student.IaskQuestionActivity;
import com.taldania.student.IaskQuestionAnswerActivity;
import com.taldania.student.dialog.CustomDialog;

final class ResendClickListener
  implements View.OnClickListener
{
  final ChatAdapter adapter;
  private final CustomDialog dialog;
  private final int position;

  ResendClickListener(ChatAdapter adapter, int position, CustomDialog dialog)
  {
    this.adapter = adapter;
    this.position = position;
    this.dialog = dialog;
  }

  /**
   * What happens depends on the hosting activity: an answer screen resends the message at this
   * position, a question screen resends its first message, and any other does nothing. The
   * dialog is cancelled in every case.
   */
  @Override
  public final void onClick(View v)
  {
    if ((this.adapter.activity instanceof IaskQuestionAnswerActivity))
      ((IaskQuestionAnswerActivity)this.adapter.activity).resendMessage(this.position);
    else if ((this.adapter.activity instanceof IaskQuestionActivity))
      ((IaskQuestionActivity)this.adapter.activity).resendFirstMessage();
    this.dialog.cancel();
  }
}
