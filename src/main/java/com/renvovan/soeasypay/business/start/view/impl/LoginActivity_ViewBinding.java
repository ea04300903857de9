/*
 * Binds LoginActivity's login button to its onClick through a debouncing listener. unbind detaches
 * that listener and throws if it is called a second time.
 */
package com.renvovan.soeasypay.business.start.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvovan.soeasypay.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View viewLogin;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // Only the click is bound, so no field on the activity receives this view.
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
        viewLogin = view;
        // The debouncing listener drops rapid repeat taps, so one press asks for the authorization
        // parameters once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (null == this.target) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target makes a second unbind fail the check above.
        this.target = null;


        viewLogin.setOnClickListener(null);
        viewLogin = null;
    }
}
