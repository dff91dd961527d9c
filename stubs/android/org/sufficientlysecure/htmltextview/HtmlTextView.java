/*
 * Stand-in for HtmlTextView (org.sufficientlysecure.htmltextview), which no registry serves: a
 * TextView that renders an HTML string through android.text.Html, with an ImageGetter for <img>.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        if (html == null) {
            html = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
        } else {
            setText(Html.fromHtml(html, imageGetter, null));
        }
        // An image that arrives later invalidates its drawable; the text is then laid out again
        // with the image's size.
        CharSequence text = getText();
        if (text instanceof Spanned) {
            for (ImageSpan span : ((Spanned) text).getSpans(0, text.length(), ImageSpan.class)) {
                span.getDrawable().setCallback(this);
            }
        }
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (verifyDrawable(drawable)) {
            super.invalidateDrawable(drawable);
        } else {
            setText(getText());
        }
    }
}
