/*
 * Binds ChooseSchoolActivity's fields to the views in its layout, and later clears them. Each view
 * is looked up in source by id and cast to its field's type; a missing or mistyped view fails
 * during construction. Clicks on the close icon, the area tab and the type tab all go to the
 * activity's onClick(View), which tells them apart by view id. unbind() nulls the fields, removes
 * the three listeners and may be called only once.
 */
package com.renvovan.soeasypay.business.bindchild.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvovan.soeasypay.R;

public class ChooseSchoolActivity_ViewBinding implements Unbinder {
  private ChooseSchoolActivity target;

  /**
   * The three views below keep references to the clickable views, so unbind() can remove their
   * listeners.
   */
  private View ivCloseView;

  private View flAreaView;

  private View flTypeView;

  @UiThread
  public ChooseSchoolActivity_ViewBinding(final ChooseSchoolActivity target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // Each debouncing listener drops rapid repeated taps. It passes the clicked view through, so
    // onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // flArea is both a bound field and a click source, so it is fetched once and cast separately.
    view = Utils.findRequiredView(source, R.id.fl_area, "field 'flArea' and method 'onClick'");
    target.flArea = Utils.castView(view, R.id.fl_area, "field 'flArea'", FrameLayout.class);
    flAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_type, "field 'flType' and method 'onClick'");
    target.flType = Utils.castView(view, R.id.fl_type, "field 'flType'", FrameLayout.class);
    flTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    target.schoolRecyclerview = Utils.findRequiredViewAsType(source, R.id.school_recyclerview, "field 'schoolRecyclerview'", RecyclerView.class);
    target.searchRecyclerview = Utils.findRequiredViewAsType(source, R.id.search_recyclerview, "field 'searchRecyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseSchoolActivity target = this.target;
    // Throws on a second call, before anything is cleared, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.tvArea = null;
    target.ivClose = null;
    target.flArea = null;
    target.tvType = null;
    target.flType = null;
    target.llTab = null;
    target.schoolRecyclerview = null;
    target.searchRecyclerview = null;

    // Each click listener is removed before its reference is dropped, so those views stop holding
    // the activity through the anonymous listeners.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    flAreaView.setOnClickListener(null);
    flAreaView = null;
    flTypeView.setOnClickListener(null);
    flTypeView = null;
  }
}
