/*
 * Binds LaunchActivity to its layout. The image and skip views are stored in the activity's
 * fields, and each gets a debouncing click listener that forwards to onViewClicked. The countdown
 * text view is stored without a listener. unbind clears the fields and detaches both listeners.
 * Because it nulls the target first, a second call throws.
 */
package com.renvovan.soeasypay.business.start.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvovan.soeasypay.R;

public class LaunchActivity_ViewBinding implements Unbinder {
    private LaunchActivity target;

    private View viewLaunch;
    private View viewSkip;

    @UiThread
    public LaunchActivity_ViewBinding(final LaunchActivity target, View source) {
        this.target = target;

        View view;
        // Butter Knife throws IllegalStateException, with this description in its message, if the
        // id is missing.
        view = Utils.findRequiredView(source, R.id.iv_launch, "field 'ivLaunch' and method 'onViewClicked'");
        target.ivLaunch = Utils.castView(view, R.id.iv_launch, "field 'ivLaunch'", ImageView.class);
        viewLaunch = view;
        // The debouncing listener drops rapid repeat taps, which could otherwise open the splash
        // link twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_skip, "field 'flSkip' and method 'onViewClicked'");
        target.flSkip = Utils.castView(view, R.id.fl_skip, "field 'flSkip'", FrameLayout.class);
        viewSkip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Only displayed text, so no listener and no view field are kept for unbinding.
        target.tvCutdown = Utils.findRequiredViewAsType(source, R.id.tv_cutdown, "field 'tvCutdown'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final LaunchActivity target = this.target;
        if (null == target) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes any later unbind call fail the check above.
        this.target = null;

        target.ivLaunch = null;
        target.flSkip = null;
        target.tvCutdown = null;

        // Detaching the listeners stops the views from keeping the activity reachable.
        viewLaunch.setOnClickListener(null);
        viewLaunch = null;
        viewSkip.setOnClickListener(null);
        viewSkip = null;
    }
}
