package app.dispute;

import android.util.Log;
import android.view.View;

public class PdfLoadListener implements com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener {
    public final EvidenceDetailFragment.PdfLoadTask task;
    public PdfLoadListener(EvidenceDetailFragment.PdfLoadTask task) { this.task = task; }
    /**
     * Logs the given page and hides the task's progress bar on every call.
     */
    @Override
    public void loadComplete(int page) {
        Log.e("loadpdffile", "" + page);
        task.progressBar.setVisibility(View.GONE);
    }
}
