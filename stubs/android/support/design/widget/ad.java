// Stand-in for the design library's action click wrapper: runs the action, then dismisses its bar.
package android.support.design.widget;

import android.view.View;

public final class ad implements View.OnClickListener {
    /** Dismiss event of a clicked action. */
    static final int DISMISS_EVENT_ACTION = 1;

    private final Snackbar snackbar;
    private final View.OnClickListener listener;

    public ad(Snackbar snackbar, View.OnClickListener listener) {
        this.snackbar = snackbar;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
        snackbar.a(DISMISS_EVENT_ACTION);
    }
}
