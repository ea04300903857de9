/*
 * Connects MainActivity to its layout. The constructor looks up the list, refresh layout and
 * avatar views by id, assigns them to the activity's fields, and attaches click listeners to five
 * clickable views that all forward to MainActivity.onClick. It keeps those five views so unbind
 * can detach their listeners and clear every reference, after which the binding cannot be used
 * again.
 */
package com.renvovan.soeasypay.business.home.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.renvovan.soeasypay.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as the already-cleared marker.
   */
  private MainActivity target;

  private View viewFlMe;

  private View viewFlAdd;

  private View viewPayAnytime;

  private View viewChargeUp;

  private View viewPayRecord;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class; the quoted text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.ivMe = Utils.findRequiredViewAsType(source, R.id.iv_me, "field 'ivMe'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fl_me, "method 'onClick'");
    viewFlMe = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_add, "method 'onClick'");
    viewFlAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pay_anytime, "method 'onClick'");
    viewPayAnytime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_charge_up, "method 'onClick'");
    viewChargeUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pay_record, "method 'onClick'");
    viewPayRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call. Otherwise it clears the target first, then
   * nulls the activity's view fields and removes each click listener so the views no longer
   * reference the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeToLoadLayout = null;
    target.ivMe = null;

    viewFlMe.setOnClickListener(null);
    viewFlMe = null;
    viewFlAdd.setOnClickListener(null);
    viewFlAdd = null;
    viewPayAnytime.setOnClickListener(null);
    viewPayAnytime = null;
    viewChargeUp.setOnClickListener(null);
    viewChargeUp = null;
    viewPayRecord.setOnClickListener(null);
    viewPayRecord = null;
  }
}
