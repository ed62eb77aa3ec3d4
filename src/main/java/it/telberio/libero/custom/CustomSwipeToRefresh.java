/*
 * Changes the swipe-to-refresh container so that drags moving mostly sideways reach its child
 * views instead of being taken for a refresh.
 */
package it.telberio.libero.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    /**
     * X position of the last ACTION_DOWN, the reference point for measuring sideways travel in the
     * current gesture.
     */
    private float lastTouchX;
    /**
     * System touch slop in pixels for this context, so the threshold scales with screen density.
     */
    private int touchSlop;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Horizontal moves beyond the touch slop are left to the child views
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, with a slop of 16 px, a move from x=100 to x=117 travels 17 px and
                // returns false, leaving the event to the children. A move to x=116 goes to the
                // base class.
                if (Math.abs(event.getX() - this.lastTouchX) > this.touchSlop) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
