/*
 * Steps the playing animation of a voice icon, one frame per message. It finds the ImageView
 * tagged with the adapter's playingPosition plus "broad" and, while playing is set, shows the
 * image chosen by animationFrame. side 1 picks the chatto images and any other side the
 * chatfrom_group ones.
 */
package com.taldania.student.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.taldania.student.R;

final class AnimationHandler extends Handler
{
  final ChatAdapter adapter;

  AnimationHandler(ChatAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    // The tag is the one getView puts on voice icons, so position 7 gives "7broad". When no shown
    // row carries it, the lookup is null and nothing changes.
    ImageView iconView = (ImageView)this.adapter.listView.findViewWithTag(this.adapter.playingPosition + "broad");
    if ((iconView != null) && (this.adapter.playing))
    {
      if (this.adapter.animationFrame == 2)
      {
        if (this.adapter.side == 1)
          iconView.setImageResource(R.drawable.chatto_voice_playing_f1);
        else
          iconView.setImageResource(R.drawable.chatfrom_group_voice_playing_f1);
      }
      else if (this.adapter.animationFrame == 1)
      {
        if (this.adapter.side == 1)
          iconView.setImageResource(R.drawable.chatto_voice_playing_f2);
        else
          iconView.setImageResource(R.drawable.chatfrom_group_voice_playing_f2);
      }
      else if (this.adapter.animationFrame == 0)
      {
        if (this.adapter.side == 1)
          iconView.setImageResource(R.drawable.chatto_voice_playing_f3);
        else
          iconView.setImageResource(R.drawable.chatfrom_group_voice_playing_f3);
        // Frame 0 shows the third image and puts animationFrame back to 3, the value a new adapter
        // starts with.
        this.adapter.animationFrame = 3;
      }
    }
    super.handleMessage(msg);
  }
}
