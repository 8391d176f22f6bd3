/*
 * Turns upload progress for a file into a message for the adapter's progressHandler. It finds the
 * text by the path and the bar by "1" plus the path, in the same form getView tags them.
 */
package com.taldania.student.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldania.student.util.ResultCallback;

final class UploadProgressCallback
  implements ResultCallback
{
  final ChatAdapter adapter;

  UploadProgressCallback(ChatAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onResult(int progress, String filePath)
  {
    TextView textView = (TextView)this.adapter.listView.findViewWithTag(filePath);
    ProgressBar progressBar = (ProgressBar)this.adapter.listView.findViewWithTag("1" + filePath);
    // Below 100 the text is the upload label followed by the percentage, e.g. 42 gives the label
    // plus "42%"; at 100 or with no text view it is empty.
    String text = (progress < 100) && (textView != null) ? "已上传" + progress + "%" : "";
    Object[] arrayOfObject = new Object[3];
    arrayOfObject[0] = textView;
    arrayOfObject[1] = text;
    arrayOfObject[2] = progressBar;
    this.adapter.progressHandler.sendMessage(this.adapter.progressHandler.obtainMessage(0, arrayOfObject));
  }
}
