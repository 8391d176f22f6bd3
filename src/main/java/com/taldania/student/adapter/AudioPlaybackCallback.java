package com.taldania.student.adapter;

import android.widget.ImageView;

import com.taldania.student.R;
import com.taldania.student.util.PlayCallback;

final class AudioPlaybackCallback implements PlayCallback
{
    final ChatItemListener owner;

    AudioPlaybackCallback(ChatItemListener listener)
    {
        owner = listener;
    }

    /**
     * Resets the icon of the row at playingPosition, picked by this item's role, when that row is
     * shown. Playing state is cleared in any case.
     */
    public final void onPlayFinished()
    {
        ImageView iconView = (ImageView)owner.owner.listView.findViewWithTag(owner.owner.playingPosition + "broad");
        boolean flag = iconView == null;
        if (!flag)
        {
            if (owner.item.getRole() == 1)
            {
                iconView.setImageResource(R.drawable.broad_3);
            }
            else
            {
                iconView.setImageResource(R.drawable.broad_right_3);
            }
        }
        owner.owner.playing = false;
        owner.owner.playingPosition = -1;
    }
}
