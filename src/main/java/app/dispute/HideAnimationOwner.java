package app.dispute;

import android.view.View;

/** Owner of a hide animation: its host holds the controls view that HideAnimatorListener hides. */
public class HideAnimationOwner {

    /** The screen part whose controls are hidden. */
    public static class Host {
        public View controlsView;

        public Host(View controlsView) {
            this.controlsView = controlsView;
        }
    }

    public final Host host;

    public HideAnimationOwner(Host host) {
        this.host = host;
    }
}
