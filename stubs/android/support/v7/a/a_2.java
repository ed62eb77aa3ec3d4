// Stand-in for the support library's action bar: hands on to the framework's ActionBar.
package android.support.v7.a;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public class a_2 {
    private final ActionBar bar;

    a_2(ActionBar bar) {
        this.bar = bar;
    }

    /** Shows the up (or close) button. */
    public void a(boolean showUp) {
        bar.setDisplayHomeAsUpEnabled(showUp);
    }

    /** Shows the title. */
    public void b(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    public CharSequence a() {
        return bar.getTitle();
    }

    /** The up indicator. */
    public void a(Drawable indicator) {
        bar.setHomeAsUpIndicator(indicator);
    }

    /** Enables the home button. */
    public void e() {
        bar.setHomeButtonEnabled(true);
    }
}
