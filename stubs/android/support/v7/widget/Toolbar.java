// Stand-in for the support library's Toolbar: the framework's Toolbar, whose overflow menu opening
// reaches its activity under the support library's feature id.
package android.support.v7.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.a.m;
import android.util.AttributeSet;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuPresenter;

public class Toolbar extends android.widget.Toolbar {
    public Activity host;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMenuCallbacks(final MenuPresenter.Callback presenterCallback, MenuBuilder.Callback menuCallback) {
        super.setMenuCallbacks(new MenuPresenter.Callback() {
            @Override
            public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
                presenterCallback.onCloseMenu(menu, allMenusAreClosing);
            }

            @Override
            public boolean onOpenSubMenu(MenuBuilder subMenu) {
                host.onMenuOpened(m.FEATURE_SUPPORT_ACTION_BAR, subMenu);
                return true;
            }
        }, menuCallback);
    }
}
