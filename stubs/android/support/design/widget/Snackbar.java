// Stand-in for the design library's Snackbar: a message bar with one action, shown at the bottom of
// its parent view while the bar manager (am) lets it.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    /** The bar's view. */
    public final Layout b;
    /** The duration. */
    public int c = LENGTH_LONG;
    /** The callback through which the manager shows and dismisses this bar. */
    public final am.a_2 d_3 = new am.a_2() {
        @Override
        public void a() {
            if (b.getParent() == null) {
                parent.addView(b, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
            am.a().c(this);
        }

        @Override
        public void a(int event) {
            parent.removeView(b);
            am.a().b(this);
        }
    };

    private Snackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        this.b = new Layout(parent.getContext());
        b.message.setText(text);
    }

    public static Snackbar a(View view, CharSequence text) {
        return new Snackbar((ViewGroup) view, text);
    }

    /** Dismisses the bar with the given event. */
    public void a(int event) {
        am.a().a(d_3, event);
    }

    public static final class Layout extends LinearLayout {
        final TextView message;
        private final TextView action;

        Layout(Context context) {
            super(context);
            setBackgroundColor(Color.DKGRAY);
            message = new TextView(context);
            message.setTextColor(Color.WHITE);
            action = new TextView(context);
            action.setTextColor(Color.YELLOW);
            addView(message, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            addView(action);
        }

        public TextView getActionView() {
            return action;
        }
    }
}
