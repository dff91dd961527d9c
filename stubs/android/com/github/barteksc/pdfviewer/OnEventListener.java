// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which no registry serves in the
// form this app uses: the fork-only listener that PDFView.setOnEventListener takes, told when the
// view is zoomed in or back out.
package com.github.barteksc.pdfviewer;

public interface OnEventListener {

    void onZoomChanged(boolean isZoom);
}
