/*
 * Butter Knife binding for MainNavFragment that looks up both navigation views by id, stores them
 * as NavigationButton fields and routes their clicks through debounced listeners to onViewClicked.
 * unbind clears the fields and the listeners, and it throws if called twice.
 */
package com.ixbenor.dozecare_app_android_formal.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.widget.NavigationButton;

public class MainNavFragment_ViewBinding implements Unbinder {
    private MainNavFragment target;

    /**
     * Kept only so unbind can remove the click listeners set here.
     */
    private View monitorItemView;
    private View configItemView;

    public MainNavFragment_ViewBinding(MainNavFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView and castView throw if the id is missing from the layout or if the view
        // is not a NavigationButton.
        view = Utils.findRequiredView(source, R.id.nav_item_monitor, "field 'mNavItemMonitor' and method 'onViewClicked'");
        target.mNavItemMonitor = Utils.castView(view, R.id.nav_item_monitor, "field 'mNavItemMonitor'", NavigationButton.class);
        monitorItemView = view;
        // The listener captures the constructor's target parameter rather than the field, so
        // unbind has to remove it explicitly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_item_config, "field 'mNavItemConfig' and method 'onViewClicked'");
        target.mNavItemConfig = Utils.castView(view, R.id.nav_item_config, "field 'mNavItemConfig'", NavigationButton.class);
        configItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        MainNavFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNavItemMonitor = null;
        target.mNavItemConfig = null;

        // Removing the listeners stops clicks from reaching the fragment after unbinding.
        monitorItemView.setOnClickListener(null);
        monitorItemView = null;
        configItemView.setOnClickListener(null);
        configItemView = null;
    }
}
