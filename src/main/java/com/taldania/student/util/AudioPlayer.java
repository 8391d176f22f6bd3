/*
 * Plays a local audio file through one reusable MediaPlayer, and estimates an audio file's length
 * in seconds. startPlaying prepares the player from an open file descriptor and gives it a
 * PlayCompletionListener carrying the caller's callback. stopPlaying stops, releases and clears
 * the player. When the field is null, the next startPlaying builds a fresh player. Any exception
 * during startPlaying runs stopPlaying and then calls onPlayFinished, so the caller hears back
 * either way.
 */
package com.taldania.student.util;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public final class AudioPlayer {
    MediaPlayer mediaPlayer;
    AudioManager audioManager;
    /**
     * Holds the stream opened by the latest startPlaying so that call's finally block can close it
     * once setDataSource has taken the descriptor.
     */
    private FileInputStream inputStream;

    public AudioPlayer(Context context) {
        this.mediaPlayer = null;
        this.audioManager = null;
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.reset();
        this.audioManager = (AudioManager) context.getSystemService("audio");
    }

    /**
     * Returns the duration in seconds, from the media store if the file is indexed there,
     * otherwise estimated from the file length.
     */
    public static int getAudioDurationSeconds(String path, Context context) {
            Cursor cursor = null;

            try {
                int rawLength = 0;
                String secondsText = "";

                Boolean found = Boolean.valueOf(false);

                // A missing file gives 1 second, the same value returned for any exception, so
                // callers get a number rather than an error.
                if (!MediaFileUtils.isLocalFileExists(path)) {
                    return 1;
                }

                // The LIKE pattern wraps the path in %, so any indexed row whose _data contains
                // the path matches, and only the first row is read; in this projection, column 3
                // is duration and column 9 is _data.
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {"_id", "_display_name", "title", "duration", "artist", "album", "year", "mime_type", "_size", "_data"}, "_data like ?", new String[] {"%" + path + "%"}, null);
                
                if (cursor.moveToFirst()) {
                    found = Boolean.valueOf(true);

                    Log.v("GetPlayTime", String.valueOf(cursor.getInt(0)) + ",URL=" + cursor.getString(9) + ",播放时间:" + cursor.getInt(3));
                    rawLength = cursor.getInt(3);
                    // Media store durations are in milliseconds and are rounded up to whole
                    // seconds: 2500 gives 2 + 1 = 3, while 3000 gives exactly 3.
                    if (rawLength % 1000 == 0) {
                        secondsText = String.valueOf(rawLength / 1000);
                    } else {
                        secondsText = String.valueOf(rawLength / 1000 + 1);
                    }
                }

                if (!found.booleanValue()) {
                    // When the file is not in the media store, its byte length is divided by 800
                    // and rounded up: a 1601-byte file gives 2 + 1 = 3.
                    rawLength = (int) (new File(path)).length();
                    if (rawLength % 800 == 0) {
                        secondsText = String.valueOf(rawLength / 800);
                    } else {
                        secondsText = String.valueOf(rawLength / 800 + 1);
                    }
                }

                return Integer.parseInt(secondsText);
            } catch (Exception e) {
                Log.v("IaskMediaPlaying", "错误:" + e.getMessage());
                return 1;
            } finally {
                // The cursor is closed on every exit, including the early return for a missing
                // file, where it is still null.
                if (cursor != null) {
                    cursor.close();
                }

            }
    }

    public final void stopPlaying() {
        // isPlaying or stop can throw in some player states; the exception is swallowed so the
        // release and the nulling in finally still run.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public final void startPlaying(String path, PlayCallback callback) {
        boolean newMedia = false;
        // Read before anything changes, so the finally block can restore the music stream to this
        // level whether playback started or failed.
        int currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        try
        {
              newMedia = this.mediaPlayer == null;
              // A live player is reset to idle so setDataSource is allowed again; a null one, left
              // by stopPlaying, is replaced.
              if (!newMedia) {
                 this.mediaPlayer.reset();
              } else {
                 this.mediaPlayer = new MediaPlayer();
              }

              Log.v("IaskMediaPlay", "StartPlaying=" + path);
              File file = new File(path);
              this.inputStream = new FileInputStream(file);
              this.mediaPlayer.setDataSource(this.inputStream.getFD());
              this.mediaPlayer.setOnCompletionListener(new PlayCompletionListener(this, callback));
              this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
              int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
              // The stream is held at its maximum only until the finally block, which restores the
              // saved level right after start returns or fails.
              this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_PLAY_SOUND);
              this.mediaPlayer.prepare();
              this.mediaPlayer.start();
            } catch (Exception e) {
              this.stopPlaying();
              callback.onPlayFinished();
            } finally {
              try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }

            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);
        } catch (Exception closeError) {
            closeError.printStackTrace();
        }

    }
}
}
