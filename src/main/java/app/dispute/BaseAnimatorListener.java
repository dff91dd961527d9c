package app.dispute;

import android.animation.AnimatorListenerAdapter;

/** Base of the animator listeners in this package: every callback is a no-op unless overridden. */
public abstract class BaseAnimatorListener extends AnimatorListenerAdapter {
}
