/*
 * Turns upload progress callbacks into a whole percentage and posts it to the UI thread, where a
 * DownloadProgressRunnable sets it on the held DownloadButtonProgress1 view.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.util.Log;

import app.api.MultipartRequest;
import quadanor.vcredit.Utils.DownloadButtonProgress1;

public class DownloadProgressListener implements MultipartRequest.UploadProgressListener {

    public final DownloadButtonProgress1 progress;

    public DownloadProgressListener(CommentsAdapter adapter, DownloadButtonProgress1 progress) {
        this.progress = progress;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onProgress(long uploaded, long total) {
        // Gives the integer percent of total: 512 of 2048 gives 25. A total of zero throws
        // ArithmeticException.
        int percent = (int) ((uploaded * 100L) / total);
       // CommentsAdapter.activity must be non-null when progress arrives.
       CommentsAdapter.activity.runOnUiThread(new DownloadProgressRunnable(this, percent));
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
