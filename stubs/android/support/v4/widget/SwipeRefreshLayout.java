// Stand-in for the support library's SwipeRefreshLayout: the pull-to-refresh layout s under its
// long name, with its listener type.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeRefreshLayout extends s {
    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
