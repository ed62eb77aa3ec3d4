/*
 * Closes the owner's fab group on every touch event the overlay receives.
 */
package it.telberio.libero.overlay;

import android.view.MotionEvent;
import android.view.View;

final class OverlayTouchListener implements View.OnTouchListener {
    final OverlayFadeInListener fadeInListener;

    OverlayTouchListener(OverlayFadeInListener fadeInListener) {
        this.fadeInListener = fadeInListener;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        fadeInListener.owner.closeFabGroup();
        // Returning false leaves the event unconsumed, so normal view handling still runs.
        return false;
    }
}
