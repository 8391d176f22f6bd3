package com.taldania.student.adapter;

import android.widget.TextView;

import com.taldania.student.util.MediaFileUtils;
import com.taldania.student.util.StreamCallback;
import com.taldania.student.util.StringUtils;

import java.io.InputStream;

final class VoiceDownloadCallback
  implements StreamCallback
{
  final ChatAdapter adapter;
  private final String cacheKey;

  VoiceDownloadCallback(ChatAdapter paramChatAdapter, String paramString)
  {
    this.adapter = paramChatAdapter;
    this.cacheKey = paramString;
  }

  /**
   * Writes a non-null stream to cacheKey, then updates the length only when the view tagged "1"
   * plus the URL still exists. The length comes from the voice folder under the URL's file name,
   * which must match cacheKey.
   */
  @Override
  public final void onLoaded(InputStream paramInputStream, String paramString)
  {
    TextView localTextView = (TextView)this.adapter.listView.findViewWithTag("1" + paramString);
    if ((paramInputStream == null ? 1 : 0) == 0)
      MediaFileUtils.writeStreamToFile(paramInputStream, this.cacheKey, this.adapter.activity);
    if ((localTextView != null ? 0 : 1) == 0)
    {
      String str = "/sdcard/iaskquestion/voice/" + StringUtils.getFileName(paramString);
      this.adapter.showVoiceLength(localTextView, str);
    }
  }
}
