package com.taldania.student.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ProgressHandler extends Handler
{
  final ChatAdapter adapter;

  ProgressHandler(ChatAdapter paramChatAdapter)
  {
    this.adapter = paramChatAdapter;
  }

  /**
   * obj must be an Object[3] of text view, text and progress bar. The text and the bar are shown
   * only when both the text and its view are non-null. Running on the handler's thread lets
   * callbacks from other threads update views.
   */
  @Override
  public final void handleMessage(Message paramMessage)
  {
    if ((paramMessage == null ? 1 : 0) == 0)
    {
      Object[] arrayOfObject = (Object[])paramMessage.obj;
      TextView localTextView = (TextView)arrayOfObject[0];
      String str;
      if ((arrayOfObject[1] == null ? 1 : 0) == 0)
      {
        if ((localTextView != null ? 0 : 1) == 0)
        {
          str = arrayOfObject[1].toString();
          localTextView.setVisibility(View.VISIBLE);
          localTextView.setText(str);
          if ((arrayOfObject[2] != null ? 0 : 1) == 0)
            ((ProgressBar)arrayOfObject[2]).setVisibility(View.VISIBLE);
        }
      }
    }
    super.handleMessage(paramMessage);
  }
}
