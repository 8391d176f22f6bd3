package com.taldania.student;

import android.database.Cursor;
import android.net.Uri;

import com.taldania.student.util.MediaFileUtils;

import java.io.File;

final class ImageUriThread extends Thread {
    final IaskQuestionAnswerActivity activity;
    private final Uri uri;

    ImageUriThread(IaskQuestionAnswerActivity parentActivity, Uri paramUri) {
        super();
        this.activity = parentActivity;
        this.uri = paramUri;
    }

    @Override
    public final void run() {
        this.activity.handlerCallback.sendMessage(this.activity.handlerCallback.obtainMessage(3));
        try {
            String[] arrayOfString = new String[1];
            arrayOfString[0] = "_data";
            Cursor localCursor = this.activity.managedQuery(this.uri, arrayOfString, null, null, null);
            this.activity.startManagingCursor(localCursor);
            int columnIndex = localCursor.getColumnIndexOrThrow("_data");
            localCursor.moveToFirst();
            String str1 = localCursor.getString(columnIndex);
            String filePath = this.activity.saveImageToSdcard(str1);
            File localFile = new File(filePath);
            int i = (int) (localFile.length() / 2000000L) + 1;
            String str2 = filePath;
            if (i > 1) {
                this.activity.handlerCallback.sendMessage(this.activity.handlerCallback.obtainMessage(3, "图片过大,正在压缩图片中,请稍后..."));
                str2 = MediaFileUtils.compressAndSaveImage(filePath, i);
            }
            // 2: the picture could not be read or saved
            this.activity.handlerCallback.sendMessage(this.activity.handlerCallback.obtainMessage(MediaFileUtils.isLocalFileExists(str2) ? 1 : 2, str2));
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.handlerCallback.sendMessage(this.activity.handlerCallback.obtainMessage(2));
        }
    }
}
