/*
 * Receives a downloaded thumbnail for a tutor-side image row. It finds the button whose tag is the
 * loaded url, caches the bitmap under cacheKey and shows it, or shows the launcher icon when no
 * drawable arrived.
 */
package com.taldania.student.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.taldania.student.R;
import com.taldania.student.util.DrawableCallback;
import com.taldania.student.util.MediaFileUtils;

final class BackgroundImageCallback
  implements DrawableCallback
{
  final ChatAdapter adapter;
  private final String cacheKey;

  BackgroundImageCallback(ChatAdapter adapter, String cacheKey)
  {
    this.adapter = adapter;
    this.cacheKey = cacheKey;
  }

  @Override
  public final void onLoaded(Drawable drawable, String url)
  {
    Button button = (Button)this.adapter.listView.findViewWithTag(url);
    // A row rebound to another message no longer has this tag, so then nothing is saved or shown.
    if (button != null)
    {
      if (drawable != null)
        MediaFileUtils.saveBitmapToFile(((BitmapDrawable)drawable).getBitmap(), this.cacheKey);
      else
        drawable = this.adapter.activity.getBaseContext().getResources().getDrawable(R.drawable.ic_launcher);
      button.setBackgroundDrawable(drawable);
    }
  }
}
