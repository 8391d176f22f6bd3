/*
 * Records microphone audio as AMR narrowband files in a fixed voice directory, through one lazily
 * created singleton. The recorder field stays non-null while a recording is set up or running.
 * startRecording ignores calls while it is set, and stopRecording, stopOnError and a failed start
 * release it and reset it to null. Limits and errors arrive through RecordInfoListener and
 * RecordErrorListener, which call stopOnError before notifying the caller's RecordCallback.
 */
package com.taldania.student.util;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public final class VoiceRecorder {
    private static VoiceRecorder instance = null;
    MediaRecorder recorder;
    
        private VoiceRecorder() {
            this.recorder = null;
        }

        public static VoiceRecorder getInstance() {
            if (instance == null) {
                instance = new VoiceRecorder();
            }

            return instance;
        }

        /**
         * Releases the recorder passed in by the listener and clears the field; stop may throw on
         * a recorder that already failed, so release runs in finally.
         */
        public final void stopOnError(MediaRecorder mediaRecorder) {
            Log.v("IaskMediaRecord", "录音发生错误自动关闭");
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mediaRecorder.release();
                    this.recorder = null;
                }
            }
        }

        public final void startRecording(final String fileName, RecordCallback callback) {
            // A second call while recording does nothing and calls no callback.
            if (this.recorder == null) {
                this.recorder = new MediaRecorder();
                this.recorder.reset();

                try {
                    // 18,000,000 ms is 300 minutes, and 2,000,000 bytes is the size cap; reaching
                    // either makes RecordInfoListener stop recording and call
                    // onRecordLimitReached.
                    this.recorder.setMaxDuration(18000000);
                    this.recorder.setMaxFileSize(2000000L);
                } catch (Exception e) {
                    Log.v("IaskMediaRecord", "startMediaRecord:" + e.getMessage());
                }

                this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                this.recorder.setOutputFile("/sdcard/iaskquestion/voice/" + fileName);
                
                
                this.recorder.setOnInfoListener(new RecordInfoListener(this, callback));
                this.recorder.setOnErrorListener(new RecordErrorListener(this, callback));

                try {
                    this.recorder.prepare();
                    this.recorder.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    this.recorder.release();
                    this.recorder = null;
                    callback.onRecordStopped();
                } catch (IOException e) {
                    e.printStackTrace();
                    this.recorder.release();
                    this.recorder = null;
                    callback.onRecordStopped();
                }

            }
        }

        public final void stopRecording() {
            if (this.recorder != null) {
                try {
                    // stop throws a RuntimeException when no valid audio was captured, as when it
                    // is called right after start; catching it lets release still run.
                    this.recorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    this.recorder.release();
                    this.recorder = null;
                }
            }
        }
}
