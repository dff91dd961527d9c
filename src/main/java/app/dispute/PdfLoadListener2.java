/*
 * Hides the progress bar of the PdfLoadTask it wraps once the PDF view reports that loading is
 * complete, and logs the int the callback reports.
 */
package app.dispute;

import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

public class PdfLoadListener2 implements OnLoadCompleteListener {
    public final EvidenceDetailFragment2.PdfLoadTask task;


    public PdfLoadListener2(EvidenceDetailFragment2.PdfLoadTask pdfLoadTask) {
         task = pdfLoadTask;
    }

    @Override
    public void loadComplete(int i) {
        Log.d("loadpdffile", i + "");
        task.progressBar.setVisibility(View.GONE);
    }
}
