package quadanor.vcredit.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner of the interest-area field on the registration form (id spInterestAres). Register only
 * shows and hides it; the choices themselves are made in its interest dialog.
 */
public class MultipleSelectionSpinner extends AppCompatSpinner {

    public MultipleSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
