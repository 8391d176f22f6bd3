/*
 * Checks the just-taken photo on a worker thread and reports to resultHandler: 3 while working,
 * then 1 with the image path or 2 on failure.
 */
package com.taldania.student;

import com.taldania.student.util.MediaFileUtils;

import java.io.File;

final class ImageCompressThread extends Thread {
    final IaskQuestionAnswerActivity activity;

    ImageCompressThread(IaskQuestionAnswerActivity parentActivity) {
        super();
        this.activity = parentActivity;
    }

    @Override
    public final void run() {
        try {
            this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(3));
            String imagePath = "/sdcard/iaskquestion/image/" + IaskQuestionAnswerActivity.photoFileName;
            File imageFile = new File(imagePath);
            // The scale grows by one per whole 2,000,000 bytes. A 4,500,000-byte file gives 2 + 1
            // = 3 and is compressed with factor 6 (scale * 2). Files under 2,000,000 bytes, and
            // missing files of length 0, give 1 and are not compressed.
            int scale = (int) (imageFile.length() / 2000000L) + 1;
            if (scale > 1) {
                this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(3, "图片过大,正在压缩图片中,请稍后..."));
                imagePath = MediaFileUtils.compressAndSaveImage(imagePath, scale * 2);
            }
            // 2: the photo is missing or could not be compressed
            this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(MediaFileUtils.isLocalFileExists(imagePath) ? 1 : 2, imagePath));
        } catch (Exception e) {
            // Any exception, for example while compressing, reports failure without a path.
            this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(2));
        }
    }
}
