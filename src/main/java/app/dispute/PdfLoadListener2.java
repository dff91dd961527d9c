package app.dispute;

import android.util.Log;
import android.view.View;

import d.h.a.a.k.d_2;

/**
 * Hides the owning task's progress bar once the PDF view reports back.
 */
public class PdfLoadListener2 implements d_2 {
    public final EvidenceDetailFragment2.PdfLoadTask task;


    public PdfLoadListener2(EvidenceDetailFragment2.PdfLoadTask pdfLoadTask) {
         task = pdfLoadTask;
    }

    @Override
    public void a(int i) {
        // Only logs the count it receives.
        Log.d("loadpdffile", i + "");
        task.progressBar.setVisibility(View.GONE);
    }
}
