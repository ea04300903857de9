/*
 * Binds PayAnytimeFragment's views with Butter Knife: the constructor looks each required view up
 * by id in source, casts it into the matching fragment field, and wires the create-bill button to
 * onViewClicked. unbind clears those fields and the click listener, and a binding can be unbound
 * once; a second call throws IllegalStateException.
 */
package com.renvovan.soeasypay.business.payanytime.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvovan.soeasypay.R;

public class PayAnytimeFragment_ViewBinding implements Unbinder {
  private PayAnytimeFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's field has been cleared.
   */
  private View createBillView;

  @UiThread
  public PayAnytimeFragment_ViewBinding(final PayAnytimeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, with the message naming the field and method
    // that need it.
    view = Utils.findRequiredView(source, R.id.btn_create_billl, "field 'btnCreateBill' and method 'onViewClicked'");
    target.btnCreateBill = Utils.castView(view, R.id.btn_create_billl, "field 'btnCreateBill'", Button.class);
    createBillView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.itemViewSchool = Utils.findRequiredViewAsType(source, R.id.item_view_school, "field 'itemViewSchool'", ChildInfoItemView.class);
    target.itemViewName = Utils.findRequiredViewAsType(source, R.id.item_view_name, "field 'itemViewName'", ChildInfoItemView.class);
    target.itemViewClass = Utils.findRequiredViewAsType(source, R.id.item_view_class, "field 'itemViewClass'", ChildInfoItemView.class);
    target.itemViewIdentity = Utils.findRequiredViewAsType(source, R.id.item_view_identity, "field 'itemViewIdentity'", ChildInfoItemView.class);
    target.itemViewNote = Utils.findRequiredViewAsType(source, R.id.item_view_note, "field 'itemViewNote'", ChildInfoItemView.class);
    target.itemViewAmount = Utils.findRequiredViewAsType(source, R.id.item_view_amount, "field 'itemViewAmount'", ChildInfoItemView.class);
    target.viewPayChannel = Utils.findRequiredViewAsType(source, R.id.viewPayChannel, "field 'viewPayChannel'", PayChannelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayAnytimeFragment target = this.target;
    // A cleared target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so a second unbind fails at the check above instead of clearing
    // fields again.
    this.target = null;

    target.btnCreateBill = null;
    target.itemViewSchool = null;
    target.itemViewName = null;
    target.itemViewClass = null;
    target.itemViewIdentity = null;
    target.itemViewNote = null;
    target.itemViewAmount = null;
    target.viewPayChannel = null;

    // The listener is removed so the button no longer calls into the fragment after unbinding.
    createBillView.setOnClickListener(null);
    createBillView = null;
  }
}
