/*
 * Resolves a picked image Uri to a file path on a worker thread, copies it through the activity,
 * and shrinks large files. It reports to resultHandler like the camera path: 3 for progress, then
 * 1 with the path or 2 on failure.
 */
package com.taldania.student;

import android.database.Cursor;
import android.net.Uri;

import com.taldania.student.util.MediaFileUtils;

import java.io.File;

final class ImageUriThread extends Thread {
    final IaskQuestionAnswerActivity activity;
    private final Uri uri;

    ImageUriThread(IaskQuestionAnswerActivity parentActivity, Uri uri) {
        super();
        this.activity = parentActivity;
        this.uri = uri;
    }

    @Override
    public final void run() {
        this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(3));
        try {
            String[] projection = new String[1];
            projection[0] = "_data";
            // Queries only the "_data" column, which holds the file path. The activity is made to
            // manage the cursor, so it is not closed here.
            Cursor cursor = this.activity.managedQuery(this.uri, projection, null, null, null);
            this.activity.startManagingCursor(cursor);
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            // On an empty result moveToFirst returns false and getString throws, which ends in
            // message 2.
            cursor.moveToFirst();
            String sourcePath = cursor.getString(columnIndex);
            String filePath = this.activity.saveImageToSdcard(sourcePath);
            File imageFile = new File(filePath);
            // The same size rule as for camera photos, but the factor passed is scale itself. A
            // 5,000,000-byte file gives 3.
            int scale = (int) (imageFile.length() / 2000000L) + 1;
            String imagePath = filePath;
            if (scale > 1) {
                this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(3, "图片过大,正在压缩图片中,请稍后..."));
                imagePath = MediaFileUtils.compressAndSaveImage(filePath, scale);
            }
            // 2: the picture could not be read or saved
            this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(MediaFileUtils.isLocalFileExists(imagePath) ? 1 : 2, imagePath));
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(2));
        }
    }
}
