/*
 * Looks up each of BillRecoedFragment's eight bound views by id in the source view and assigns
 * them to its fields. It then attaches click listeners on the date row and the charge-up button,
 * and both call the fragment's onClick. The required-lookup helpers fail when an id is missing or
 * has the wrong type. Clearing target at the start of unbind makes a second unbind throw.
 */
package com.renvovan.soeasypay.business.payrecord.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.renvovan.soeasypay.R;

/**
 * Fills BillRecoedFragment's view fields and click handlers from source. unbind() undoes this once.
 */
public class BillRecoedFragment_ViewBinding implements Unbinder {
    private BillRecoedFragment target;

    /**
     * These views are kept only so unbind() can detach their click listeners.
     */
    private View viewRlDate;
    private View viewBtnChargrUp;

    @UiThread
    public BillRecoedFragment_ViewBinding(final BillRecoedFragment target, View source) {
        this.target = target;

        // The quoted field name is used in the error raised when the lookup fails.
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerview'", RecyclerView.class);
        target.tvMoth = Utils.findRequiredViewAsType(source, R.id.tv_moth, "field 'tvMoth'", TextView.class);
        target.tvYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tvYear'", TextView.class);
        target.rootview = Utils.findRequiredViewAsType(source, R.id.rootview, "field 'rootview'", RelativeLayout.class);
        target.noDataView = Utils.findRequiredViewAsType(source, R.id.nodataview, "field 'noDataView'", LinearLayout.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
        target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.rl_date, "method 'onClick'");
        viewRlDate = view;
        // DebouncingOnClickListener drops taps that follow too closely, so a double tap does not
        // open two pickers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_chargr_up, "method 'onClick'");
        viewBtnChargrUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        BillRecoedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before any field is touched, so a repeated unbind hits the check above
        // instead of nulled views.
        this.target = null;

        target.tvAmount = null;
        target.recyclerview = null;
        target.tvMoth = null;
        target.tvYear = null;
        target.rootview = null;
        target.noDataView = null;
        target.llTop = null;
        target.swipeToLoadLayout = null;

        // Removing the listeners drops the views' references to the fragment held by the anonymous
        // click handlers.
        viewRlDate.setOnClickListener(null);
        viewRlDate = null;
        viewBtnChargrUp.setOnClickListener(null);
        viewBtnChargrUp = null;
    }
}
