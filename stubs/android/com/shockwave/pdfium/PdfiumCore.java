/*
 * Stand-in for Pdfium's PdfiumCore (com.shockwave.pdfium), a native PDF renderer that no JVM
 * loads. Plain stand-in: the page size is the first /MediaBox in the file's first MiB (A4 when
 * none is found) and a rendered page is blank white.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every page index gets the same size and the same blank render here, whereas Pdfium reads each
 * page's own size and draws its content.
 */
public class PdfiumCore {

    /** How much of the file is searched for the page size. */
    private static final int SCAN_LIMIT = 1 << 20;

    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        PdfDocument document = new PdfDocument();
        document.parcelFileDescriptor = fd;
        document.pageWidth = 595;
        document.pageHeight = 842;

        ByteArrayOutputStream content = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        byte[] buffer = new byte[8192];
        int read;
        while (content.size() < SCAN_LIMIT && (read = in.read(buffer)) != -1) {
            content.write(buffer, 0, read);
        }
        Matcher box = MEDIA_BOX.matcher(new String(content.toByteArray(), StandardCharsets.ISO_8859_1));
        if (box.find()) {
            document.pageWidth = Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
            document.pageHeight = Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
        }
        return document;
    }

    /**
     * Hands back the page index itself, where Pdfium returns a pointer to a natively loaded page.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        return doc.pageWidth;
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return doc.pageHeight;
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        new Canvas(bitmap).drawRect(startX, startY, startX + drawSizeX, startY + drawSizeY, paint);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            if (doc.parcelFileDescriptor != null) {
                doc.parcelFileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        doc.parcelFileDescriptor = null;
    }
}
