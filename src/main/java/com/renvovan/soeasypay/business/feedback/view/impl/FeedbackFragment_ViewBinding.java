/*
 * Wires the fragment's view fields and click handlers to views in its layout, and undoes the
 * wiring in unbind. The constructor fills etContent, tvTextCount, btnCommit and recyclerView. It
 * routes taps on the commit button to onCommit and taps on the capture icon to onClick. unbind may
 * run only once; it clears the fields and detaches both listeners.
 */
package com.renvovan.soeasypay.business.feedback.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvovan.soeasypay.R;

public class FeedbackFragment_ViewBinding implements Unbinder {

    private FeedbackFragment target;

    private View commitView;
    private View captureView;

    @UiThread
    public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
        this.target = target;

        // A required lookup throws an exception naming the field when the layout lacks the id or
        // the view has a different type.
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.tvTextCount = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tvTextCount'", TextView.class);
        // One lookup of btn_commit serves both the btnCommit field and the onCommit click. The view
        // is kept so unbind can remove its listener.
        View view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onCommit'");
        target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
        commitView = view;
        // The debouncing listener drops rapid repeat taps, so a quick double tap calls onCommit
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onCommit();
            }
        });

        target.recyclerView = Utils
                .findRequiredViewAsType(source, R.id.recyclerview_photo, "field 'recyclerView'", RecyclerView.class);

        view = Utils.findRequiredView(source, R.id.iv_capture, "method 'onClick'");
        captureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        FeedbackFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing target first makes any second unbind throw at the check above.
        this.target = null;

        target.etContent = null;
        target.tvTextCount = null;
        target.btnCommit = null;
        target.recyclerView = null;

        // Detaching the listeners removes the click handlers' reference to the fragment.
        commitView.setOnClickListener(null);
        commitView = null;

        captureView.setOnClickListener(null);
        captureView = null;
    }
}
