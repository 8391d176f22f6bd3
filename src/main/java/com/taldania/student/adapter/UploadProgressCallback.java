package com.taldania.student.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldania.student.util.ResultCallback;

final class UploadProgressCallback
  implements ResultCallback
{
  final ChatAdapter adapter;

  UploadProgressCallback(ChatAdapter paramChatAdapter)
  {
    this.adapter = paramChatAdapter;
  }

  /**
   * The text view is found by the path and the bar by "1" plus the path, matching the tags set in
   * getView. Below 100 percent with a view present, the text is the prefix plus the number, e.g.
   * 37 gives a text ending in "37%"; otherwise it is empty. The views are changed only through
   * progressHandler.
   */
  @Override
  public final void onResult(int paramInt, String paramString)
  {
    TextView localTextView = (TextView)this.adapter.listView.findViewWithTag(paramString);
    ProgressBar localProgressBar = (ProgressBar)this.adapter.listView.findViewWithTag("1" + paramString);
    String str = (paramInt < 100) && ((localTextView == null ? 1 : 0) == 0) ? "已上传" + paramInt + "%" : "";
    Object[] arrayOfObject = new Object[3];
    arrayOfObject[0] = localTextView;
    arrayOfObject[1] = str;
    arrayOfObject[2] = localProgressBar;
    this.adapter.progressHandler.sendMessage(this.adapter.progressHandler.obtainMessage(0, arrayOfObject));
  }
}
