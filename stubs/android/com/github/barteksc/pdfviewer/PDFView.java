// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which no registry serves in the
// form this app uses (its renderer is native Android code): a plain view that reads the document
// stream off the UI thread, counts its pages where that is simple (the "/Type /Page" objects that
// are not packed in object streams) and reports the count to the load listener. It draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /** Nothing zooms here, so the listener is never called. */
    public void setOnEventListener(OnEventListener onEventListener) {
    }

    static int countPages(byte[] document) {
        Matcher matcher = PAGE_OBJECT.matcher(new String(document, StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (matcher.find()) {
            pages++;
        }
        return pages;
    }

    public class Configurator {

        private final InputStream stream;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        /** Reads the stream in the background; the listener is called on the main thread. */
        public void load() {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int pages = 0;
                    try {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] chunk = new byte[8192];
                        int count;
                        while ((count = stream.read(chunk)) != -1) {
                            buffer.write(chunk, 0, count);
                        }
                        stream.close();
                        pages = countPages(buffer.toByteArray());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    final int nbPages = pages;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onLoadCompleteListener != null) {
                                onLoadCompleteListener.loadComplete(nbPages);
                            }
                        }
                    });
                }
            }, "PDFView-load").start();
        }
    }
}
