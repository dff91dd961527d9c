/*
 * Carries one percentage to the UI thread and, when run, applies it to the listener's progress
 * view.
 */
package app.adapter;

public class DownloadProgressRunnable implements Runnable {
    public final  DownloadProgressListener listener;
    public final  int percent;

    public DownloadProgressRunnable(DownloadProgressListener listener, int percent) {
        this.listener = listener;
        this.percent = percent;
    }

    @Override
    public void run() {
        listener.progress.setCurrentProgress(percent);
    }
}
