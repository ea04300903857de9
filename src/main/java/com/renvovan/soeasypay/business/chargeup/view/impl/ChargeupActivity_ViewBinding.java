/*
 * Binds a ChargeupActivity's views to its fields and sends clicks on twelve views to the
 * activity's single onClick method, then undoes all of it in unbind. The constructor looks up each
 * view by id in source. Eight of those views are assigned to typed fields on target. Each
 * clickable view is also kept in a private field, so unbind can detach its listener later. unbind
 * may run only once per binding, and a second call throws.
 */
package com.renvovan.soeasypay.business.chargeup.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.chargeup.view.impl.keyboard.Keyboard;

public class ChargeupActivity_ViewBinding implements Unbinder {
  /**
   * Serves as the bound flag: unbind sets it to null, and a null value makes any later unbind call
   * fail.
   */
  private ChargeupActivity target;

  /**
   * The View fields exist only so unbind can remove listeners, so plain View is enough for them
   * even where the target field has a narrower type.
   */
  private View tvChildView;

  private View tvDateView;

  private View ivImageView;

  private View ivCaptureView;

  private View etNoteView;

  private View flEducationView;

  private View flFamilyView;

  private View flClothesView;

  private View flMedicalView;

  private View llAmountView;

  private View btnAgainView;

  private View btnSaveView;

  @UiThread
  public ChargeupActivity_ViewBinding(final ChargeupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once if the layout lacks the id, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_child, "field 'tvChild' and method 'onClick'");
    // castView checks that the found view really is a TextView before the activity field holds it.
    target.tvChild = Utils.castView(view, R.id.tv_child, "field 'tvChild'", TextView.class);
    tvChildView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap on any bound view does
    // not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every bound view calls the same onClick with itself, so the activity must tell the views
        // apart by their ids.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onClick'");
    target.tvDate = Utils.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
    tvDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tvAmount and ivType get fields but no listener, so no View reference is kept for them and
    // unbind only nulls the fields.
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_image, "field 'ivImage' and method 'onClick'");
    target.ivImage = Utils.castView(view, R.id.iv_image, "field 'ivImage'", ImageView.class);
    ivImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_capture, "field 'ivCapture' and method 'onClick'");
    target.ivCapture = Utils.castView(view, R.id.iv_capture, "field 'ivCapture'", ImageView.class);
    ivCaptureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The keyboard gets no click binding here; its keys report through its own listener interface.
    target.keyboard = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'keyboard'", Keyboard.class);
    view = Utils.findRequiredView(source, R.id.et_note, "field 'etNote' and method 'onClick'");
    target.etNote = Utils.castView(view, R.id.et_note, "field 'etNote'", EditText.class);
    etNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on the views have no activity field, only the click binding, so these View fields
    // are the only handles unbind can use.
    view = Utils.findRequiredView(source, R.id.fl_education, "method 'onClick'");
    flEducationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_family, "method 'onClick'");
    flFamilyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_clothes, "method 'onClick'");
    flClothesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_medical, "method 'onClick'");
    flMedicalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_amount, "method 'onClick'");
    llAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_again, "method 'onClick'");
    btnAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    btnSaveView = view;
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
    ChargeupActivity target = this.target;
    // A second unbind call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbind.
    target.tvChild = null;
    target.tvDate = null;
    target.tvAmount = null;
    target.ivType = null;
    target.ivImage = null;
    target.ivCapture = null;
    target.keyboard = null;
    target.etNote = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which
    // captures target.
    tvChildView.setOnClickListener(null);
    tvChildView = null;
    tvDateView.setOnClickListener(null);
    tvDateView = null;
    ivImageView.setOnClickListener(null);
    ivImageView = null;
    ivCaptureView.setOnClickListener(null);
    ivCaptureView = null;
    etNoteView.setOnClickListener(null);
    etNoteView = null;
    flEducationView.setOnClickListener(null);
    flEducationView = null;
    flFamilyView.setOnClickListener(null);
    flFamilyView = null;
    flClothesView.setOnClickListener(null);
    flClothesView = null;
    flMedicalView.setOnClickListener(null);
    flMedicalView = null;
    llAmountView.setOnClickListener(null);
    llAmountView = null;
    btnAgainView.setOnClickListener(null);
    btnAgainView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
