/*
 * When the overlay starts fading out, this listener undoes the fade-in setup: the background
 * becomes fully transparent and the overlay stops intercepting touches.
 */
package it.telberio.libero.overlay;

import android.view.animation.Animation;
import android.widget.FrameLayout;

final class OverlayFadeOutListener implements Animation.AnimationListener {
    final FrameLayout overlay;
    final WebNavigationClient owner;

    OverlayFadeOutListener(WebNavigationClient owner, FrameLayout overlay) {
        this.owner = owner;
        this.overlay = overlay;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        overlay.getBackground().setAlpha(0);
        // Removing the touch listener stops later touches from closing the fab group.
        overlay.setOnTouchListener(null);
        overlay.setClickable(false);
    }

    @Override
    public final void onAnimationEnd(Animation animation) { }

    @Override
    public final void onAnimationRepeat(Animation animation) { }
}
