package com.taldania.student.adapter;

import android.widget.TextView;

import com.taldania.student.util.MediaFileUtils;
import com.taldania.student.util.StreamCallback;
import com.taldania.student.util.StringUtils;

import java.io.InputStream;

final class VoiceLoadCallback
  implements StreamCallback
{
  final ChatAdapter adapter;
  private final String cacheKey;

  VoiceLoadCallback(ChatAdapter paramChatAdapter, String paramString)
  {
    this.adapter = paramChatAdapter;
    this.cacheKey = paramString;
  }

  /**
   * A non-null stream is written to cacheKey. If the row tagged "1" plus the URL is still shown,
   * the length is read from the voice folder under the URL's file name, so that path and cacheKey
   * must name the same file.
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
