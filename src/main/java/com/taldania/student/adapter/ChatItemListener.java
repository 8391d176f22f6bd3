/*
 * Handles taps on one chat row for a Material item, working on playback state held in ChatAdapter
 * that AudioPlaybackCallback also clears. An item with id 0 opens the adapter's options dialog for
 * its position. An image item (type 3) opens a locally cached copy in the system image viewer, or
 * else the answer activity's image dialog. A voice item (type 2) starts or stops playback, and
 * long clicks are registered on the row but never consumed.
 */
package com.taldania.student.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.taldania.student.IaskQuestionAnswerActivity;
import com.taldania.student.R;
import com.taldania.student.model.Material;
import com.taldania.student.util.MediaFileUtils;
import com.taldania.student.util.StringUtils;
import com.taldania.student.view.ToastHelper;

import java.io.File;

public final class ChatItemListener implements View.OnClickListener, View.OnLongClickListener
{
    final ChatAdapter owner;
    Material item = null;
    private View view     = null;
    private int position;

    public ChatItemListener(ChatAdapter owner, Material item, View view, int position)
    {
        this.owner = owner;
        this.item = item;
        this.view = view;
        this.position = position;
        this.view.setOnLongClickListener(this);
    }

    public final void onClick(View v)
    {
        if (item.getId() == 0)
        {
            owner.showOptionsDialog(position);
        }
        else if (item.getType() == 3)
        {
            if (item.getId() > 0)
            {
                // The cached copy is looked for in a fixed folder, under the name
                // StringUtils.getFileName takes from the content URL.
                String fileName = StringUtils.getFileName(item.getContent());
                String path = "/sdcard/iaskquestion/show/" + fileName;
                boolean exist = false;
                if (StringUtils.isEmpty(path))
                {
                    exist = false;
                }
                else
                {
                    final File file = new File(path);
                    exist = file.exists();
                }
                if (exist)
                {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.parse("file://" + path), "image/*");
                    owner.activity.startActivity(intent);
                }
                else
                {
                    // Without a cached copy, the owning activity must be an
                    // IaskQuestionAnswerActivity, or this cast throws ClassCastException.
                    IaskQuestionAnswerActivity answerActivity = (IaskQuestionAnswerActivity)owner.activity;
                    answerActivity.showImageDialog(item.getContent(), item.getLocalUrl());
                }
            }
        }
        else if (item.getType() == 2)
        {
            // The icon of the row now playing, found by its position plus "broad" tag, is reset
            // first and picked by the playing item's side; if that row is off-screen the lookup
            // returns null and nothing is reset.
            ImageView iconView = (ImageView)owner.listView.findViewWithTag(owner.playingPosition + "broad");
            boolean iconMissing = iconView == null;
            if (!iconMissing)
            {
                if (owner.playing)
                {
                    if (owner.side == 1)
                    {
                        iconView.setImageResource(R.drawable.broad_3);
                    }
                    else
                    {
                        iconView.setImageResource(R.drawable.broad_right_3);
                    }
                }
            }
            // A tap on the row already playing acts as stop and clears the shared playback state.
            if (owner.playingPosition == position)
            {
                owner.voiceHelper.stopPlaying();
                owner.playing = false;
                owner.playingPosition = -1;
                if (owner.side == 1)
                {
                    ((ImageView)view).setImageResource(R.drawable.broad_3);
                }
                else
                {
                    ((ImageView)view).setImageResource(R.drawable.broad_right_3);
                }
            }
            else if (MediaFileUtils.isLocalFileExists(item.getLocalUrl()))
            {
                // side keeps the playing item's role for later icon resets, and animationFrame
                // restarts at 3 for ProgressTimer to count down.
                owner.side = item.getRole();
                owner.playingPosition = position;
                owner.playing = true;
                owner.animationFrame = 3;
                owner.voiceHelper.startPlaying(item.getLocalUrl(), new AudioPlaybackCallback(this));
            }
            else if (owner.playing)
            {
                // Without a local file nothing plays; the toast reports, in this order, a clip
                // already playing, an unusable SD card, or a download still running.
                ToastHelper.show(owner.activity, "语音播放中,请不要多次点击");
            }
            else if (!MediaFileUtils.isSdCardReady())
            {
                ToastHelper.show(owner.activity, "当前SDCard不存在,或者内存空间过小");
            }
            else
            {
                ToastHelper.show(owner.activity, "当前正在下载，请稍后...");
            }
        }
    }

    public final boolean onLongClick(View v)
    {
        return false;
    }
}
