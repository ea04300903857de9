/*
 * Binds BindPhoneFragment to its layout. The constructor looks up each view by id, casts it, and
 * stores it in the fragment's package-private fields. It also gives the get-code link, the confirm
 * button and the service link a debouncing listener that forwards to the fragment's onClick.
 * unbind undoes this by clearing the fields and listeners. Because the target is nulled, a second
 * unbind call throws.
 */
package com.renvovan.soeasypay.business.start.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvovan.soeasypay.R;

public class BindPhoneFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind. A second unbind checks this field to
     * detect the double call.
     */
    private BindPhoneFragment target;

    /**
     * Kept so that unbind can detach the listeners, including from the service link, which has no
     * field on the fragment.
     */
    private View viewGetverifycode;
    private View viewSure;
    private View viewService;

    @UiThread
    public BindPhoneFragment_ViewBinding(final BindPhoneFragment target, View source) {
        this.target = target;

        View view;
        // Butter Knife throws IllegalStateException, using this description string in its message,
        // if the id is missing or the view has a different type.
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_getverifycode, "field 'tvGetverifycode' and method 'onClick'");
        target.tvGetverifycode = Utils.castView(view, R.id.tv_getverifycode, "field 'tvGetverifycode'", TextView.class);
        viewGetverifycode = view;
        // The debouncing listener filters out rapid repeated taps, so a double tap does not send
        // two code requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.etVerifycode = Utils.findRequiredViewAsType(source, R.id.et_verifycode, "field 'etVerifycode'", EditText.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onClick'");
        target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
        viewSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The service link is needed only for its click, so no fragment field receives it.
        view = Utils.findRequiredView(source, R.id.tv_service, "method 'onClick'");
        viewService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        final BindPhoneFragment target = this.target;
        if (null == target) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so any later unbind call fails the check above.
        this.target = null;

        target.etPhone = null;
        target.tvGetverifycode = null;
        target.etVerifycode = null;
        target.checkbox = null;
        target.btnSure = null;

        // Removing the listeners stops the views from keeping the fragment reachable after
        // unbinding.
        viewGetverifycode.setOnClickListener(null);
        viewGetverifycode = null;
        viewSure.setOnClickListener(null);
        viewSure = null;
        viewService.setOnClickListener(null);
        viewService = null;
    }
}
