// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which no registry serves in the
// form this app uses: called once a document has been read, with its page count.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
