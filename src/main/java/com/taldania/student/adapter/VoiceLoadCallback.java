/*
 * Writes a student voice clip to the cache path and, if its status text tagged "1" plus the url is
 * still shown, replaces the text with the clip length.
 */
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

  VoiceLoadCallback(ChatAdapter adapter, String cacheKey)
  {
    this.adapter = adapter;
    this.cacheKey = cacheKey;
  }

  @Override
  public final void onLoaded(InputStream inputStream, String url)
  {
    // The row is looked up before writing, but the file is written even when the row is gone.
    TextView textView = (TextView)this.adapter.listView.findViewWithTag("1" + url);
    if (inputStream != null)
      MediaFileUtils.writeStreamToFile(inputStream, this.cacheKey, this.adapter.activity);
    if (textView != null)
    {
      // The length comes from the voice folder plus the url's file name, so it shows only when
      // that is the file just written to cacheKey.
      String voicePath = "/sdcard/iaskquestion/voice/" + StringUtils.getFileName(url);
      this.adapter.showVoiceLength(textView, voicePath);
    }
  }
}
