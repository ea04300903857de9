/*
 * Connects AddChildFragment's annotated fields and its click handler to views inside the inflated
 * layout. The constructor looks up each required view by id and assigns it to the fragment. It
 * also attaches debouncing listeners to the skip link, the query button and the school row, and
 * all three call the same onClick. unbind reverses this by nulling the fragment's fields and
 * detaching the listeners, and it may run only once per binding.
 */
package com.renvovan.soeasypay.business.bindchild.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvovan.soeasypay.R;

public class AddChildFragment_ViewBinding implements Unbinder {
  private AddChildFragment target;

  private View viewSkip;

  private View viewQuery;

  /**
   * ll_school has no field on the fragment, so this is the only reference unbind can use to detach
   * its listener.
   */
  private View viewSchool;

  @UiThread
  public AddChildFragment_ViewBinding(final AddChildFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class; the description string names the field in that error.
    target.etIdentity = Utils.findRequiredViewAsType(source, R.id.et_identity, "field 'etIdentity'", EditText.class);
    target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'tvSchool'", TextView.class);
    target.tvUniqueIdentify = Utils.findRequiredViewAsType(source, R.id.tv_unique_identify, "field 'tvUniqueIdentify'", TextView.class);
    // The same view both fills tvSkip and receives a listener, so it is found once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onClick'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    viewSkip = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.llUnique = Utils.findRequiredViewAsType(source, R.id.ll_unique, "field 'llUnique'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_query, "field 'btnQuery' and method 'onClick'");
    target.btnQuery = Utils.castView(view, R.id.btn_query, "field 'btnQuery'", Button.class);
    viewQuery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_school, "method 'onClick'");
    viewSchool = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddChildFragment target = this.target;
    // A second unbind throws because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etIdentity = null;
    target.tvSchool = null;
    target.tvUniqueIdentify = null;
    target.tvSkip = null;
    target.etName = null;
    target.llUnique = null;
    target.btnQuery = null;

    // Each listener holds the fragment through the captured target, so detaching them releases the
    // fragment even if the views outlive it.
    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewQuery.setOnClickListener(null);
    viewQuery = null;
    viewSchool.setOnClickListener(null);
    viewSchool = null;
  }
}
