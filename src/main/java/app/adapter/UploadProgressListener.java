/*
 * Converts upload progress into a whole percentage and posts it through UploadProgressRunnable to
 * the UI thread of CommentsAdapter.activity, where it updates the held DownloadButtonProgress.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.util.Log;

import app.api.MultipartRequest;
import quadanor.vcredit.Utils.DownloadButtonProgress;

public class UploadProgressListener implements MultipartRequest.UploadProgressListener {
    public final DownloadButtonProgress progress;

    public UploadProgressListener(CommentsAdapter adapter, DownloadButtonProgress progress) {
        this.progress = progress;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onProgress(long uploaded, long total) {
        // 300 uploaded of 1200 gives 25. The multiply is done in long before the int cast, and a
        // zero total throws ArithmeticException.
        int percent = (int) ((uploaded * 100L) / total);
       CommentsAdapter.activity.runOnUiThread(new UploadProgressRunnable(this, percent));
        if(percent>=100){
           CommentsAdapter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        Log.d("fileuploaded", "uploaded Per  - " + percent + "  total -100");

    }
}
