/*
 * Connects MainActivity's view fields and click handlers to views found under a root view, and
 * later clears them again. The constructor looks up each required view by id, assigns it to the
 * matching activity field, and attaches debounced click listeners to the home and setting buttons.
 * Those listeners forward to onHomeClick and onSettingClick. unbind reverses all of this once,
 * nulling the fields and detaching both listeners. The two clickable views are kept in fields so
 * their listeners can be removed.
 */
package com.beldano.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldano.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View homeButtonView;
    private View settingButtonView;

    /**
     * Uses the window's decor view as the root, so the activity's content view must already be
     * set.
     */
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type. The
        // quoted text names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", RecyclerView.class);
        target.appContainer = Utils.findRequiredViewAsType(source, R.id.app_container, "field 'appContainer'", CoordinatorLayout.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'titleView'", TextView.class);
        target.textNotifyCount = Utils.findRequiredViewAsType(source, R.id.textNotifyCount, "field 'textNotifyCount'", TextView.class);
        target.nav_header = Utils.findRequiredViewAsType(source, R.id.nav_header, "field 'nav_header'", FrameLayout.class);

        View view;
        // The view is fetched once and then cast, because the same view serves both as a field and
        // as the click source. The description string therefore names both.
        view = Utils.findRequiredView(source, R.id.homeButton, "field 'homeButton' and method 'onHomeClick'");
        target.homeButton = Utils.castView(view, R.id.homeButton, "field 'homeButton'", ImageView.class);
        homeButtonView = view;
        // DebouncingOnClickListener ignores taps that come right after an accepted one, so a quick
        // double tap calls onHomeClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHomeClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.settingButton, "field 'settingButton' and method 'onSettingClick'");
        target.settingButton = Utils.castView(view, R.id.settingButton, "field 'settingButton'", ImageButton.class);
        settingButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingClick(v);
            }
        });

        target.actionbarHome = Utils.findRequiredViewAsType(source, R.id.actionbar_home, "field 'actionbarHome'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind call throws, because the first one already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so later calls fail the check above.
        this.target = null;

        target.toolbar = null;
        target.listView = null;
        target.appContainer = null;
        target.titleView = null;
        target.textNotifyCount = null;
        target.nav_header = null;
        target.homeButton = null;
        target.settingButton = null;
        target.actionbarHome = null;

        // Removing the listeners drops the anonymous listeners' hold on the activity, so the views
        // no longer reach it.
        homeButtonView.setOnClickListener(null);
        homeButtonView = null;
        settingButtonView.setOnClickListener(null);
        settingButtonView = null;
    }
}
