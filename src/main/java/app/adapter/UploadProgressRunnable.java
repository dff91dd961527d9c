/*
 * Applies one captured percentage to the listener's DownloadButtonProgress when run on the UI
 * thread.
 */
package app.adapter;

public class UploadProgressRunnable implements Runnable {
    public final UploadProgressListener listener;
    public final int percent;

    public UploadProgressRunnable(UploadProgressListener listener, int percent) {
        this.listener = listener;
        this.percent = percent;
    }

    @Override
    public void run() {
        listener.progress.setCurrentProgress(percent);
    }
}
