package quadanor.vcredit.Utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The transfer button of voice notes; it works like DownloadButtonProgress.
 */
public class DownloadButtonProgress1 extends DownloadButtonProgress {

    public interface ButtonClickListener extends DownloadButtonProgress.ButtonClickListener {
    }

    public DownloadButtonProgress1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
