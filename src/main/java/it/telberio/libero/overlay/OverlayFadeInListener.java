/*
 * When the overlay starts fading in, this listener dims the overlay's background and makes it
 * capture touches, so any touch closes the owner's fab group.
 */
package it.telberio.libero.overlay;

import android.view.animation.Animation;
import android.widget.FrameLayout;

final class OverlayFadeInListener implements Animation.AnimationListener {
    final FrameLayout overlay;
    final WebNavigationClient owner;

    OverlayFadeInListener(WebNavigationClient owner, FrameLayout overlay) {
        this.owner = owner;
        this.overlay = overlay;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Alpha 180 out of 255 leaves the background partly see-through.
        overlay.getBackground().setAlpha(180);
        overlay.setClickable(true);
        overlay.setOnTouchListener(new OverlayTouchListener(this));
    }

    @Override
    public final void onAnimationEnd(Animation animation) { }

    @Override
    public final void onAnimationRepeat(Animation animation) { }
}
