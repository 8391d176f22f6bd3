package com.taldania.student.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.taldania.student.R;
import com.taldania.student.util.DrawableCallback;
import com.taldania.student.util.MediaFileUtils;

final class ImageCallback
  implements DrawableCallback
{
  final ChatAdapter adapter;
  private final String cacheKey;

  ImageCallback(ChatAdapter paramChatAdapter, String paramString)
  {
    this.adapter = paramChatAdapter;
    this.cacheKey = paramString;
  }

  /**
   * Only the button still tagged with the reported string is updated. A non-null result must be a
   * BitmapDrawable; it is saved to cacheKey so later binds read it from disk. A null result shows
   * a fallback image.
   */
  @Override
  public final void onLoaded(Drawable paramDrawable, String paramString)
  {
    Button localButton = (Button)this.adapter.listView.findViewWithTag(paramString);
    if ((localButton == null ? 1 : 0) == 0)
    {
      if ((paramDrawable != null ? 0 : 1) == 0)
        MediaFileUtils.saveBitmapToFile(((BitmapDrawable)paramDrawable).getBitmap(), this.cacheKey);
      else
        paramDrawable = this.adapter.activity.getBaseContext().getResources().getDrawable(R.drawable.ic_launcher);
      localButton.setBackgroundDrawable(paramDrawable);
    }
  }
}
