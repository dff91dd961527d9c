/*
 * Stand-in for Pdfium's PdfDocument (com.shockwave.pdfium), a native PDF renderer that no JVM
 * loads: holds the opened file and the page size read from it.
 */
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

public class PdfDocument {

    ParcelFileDescriptor parcelFileDescriptor;

    /** Page size in PDF points. */
    int pageWidth;
    int pageHeight;

    PdfDocument() {
    }
}
