/*
 * Applies upload progress on the handler's thread. msg.obj holds the status TextView, its text and
 * an optional ProgressBar, in the order UploadProgressCallback puts them.
 */
package com.taldania.student.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ProgressHandler extends Handler
{
  final ChatAdapter adapter;

  ProgressHandler(ChatAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    if (msg != null)
    {
      Object[] arrayOfObject = (Object[])msg.obj;
      TextView textView = (TextView)arrayOfObject[0];
      String text;
      // An empty text is applied too, which clears the label after the upload reaches 100.
      if (arrayOfObject[1] != null)
      {
        if (textView != null)
        {
          text = arrayOfObject[1].toString();
          textView.setVisibility(View.VISIBLE);
          textView.setText(text);
          // The bar is only ever shown here, never hidden.
          if (arrayOfObject[2] != null)
            ((ProgressBar)arrayOfObject[2]).setVisibility(View.VISIBLE);
        }
      }
    }
    super.handleMessage(msg);
  }
}
