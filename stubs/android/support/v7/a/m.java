// Stand-in for the support library's toolbar activity: hands on to the framework's Activity and
// its Toolbar action bar.
package android.support.v7.a;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class m extends Activity {
    /** The support library reports its toolbar overflow menu under this feature id. */
    public static final int FEATURE_SUPPORT_ACTION_BAR = 108;

    private final Delegate delegate = new Delegate();

    /** Makes the toolbar the action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
        toolbar.host = this;
    }

    public Delegate e() {
        return delegate;
    }

    public final class Delegate {
        public a_2 a() {
            return getActionBar() == null ? null : new a_2(getActionBar());
        }
    }
}
