package app.dispute;

import android.util.Log;
import android.view.View;

public class PdfLoadListener implements d.h.a.a.k.d_2 {
    public final EvidenceDetailFragment.PdfLoadTask task;
    public PdfLoadListener(EvidenceDetailFragment.PdfLoadTask task) { this.task = task; }
    /**
     * Logs the given page and hides the task's PDF view on every call.
     */
    @Override
    public void a(int page) {
        Log.e("loadpdffile", "" + page);
        task.pdfView.setVisibility(View.GONE);
    }
}
