/*
 * Runs the voice playback animation on a background thread. While the adapter's playEnabled flag
 * is set, each step waits up to 500 ms, decrements animationFrame and posts a message to
 * animationHandler so the icon can be redrawn. wake() ends a wait early through notify, and
 * playEnabled is checked only at the start of each step.
 */
package com.taldania.student.adapter;

/**
 * 语音播放动画定时器
 */
public final class ProgressTimer extends Thread
{
    final ChatAdapter owner;

    public ProgressTimer(ChatAdapter adapter)
    {
        super();
        owner = adapter;
    }

    private synchronized void waitTick()
    {
        try
        {
            wait(500L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public final synchronized void wake()
    {
        notify();
    }

    public final void run()
    {
        do
        {
            if (!owner.playEnabled)
            {
                break;
            }
            try
            {
                waitTick();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            owner.animationFrame--;
            owner.animationHandler.sendMessage(owner.animationHandler.obtainMessage());
        }
        while (true);
    }
}
