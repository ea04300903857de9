/*
 * Connects MineActivity to its layout. It fills the avatar and user-name fields and attaches a
 * click listener to each of five controls. Each listener forwards the tapped view to
 * MineActivity.onClick, and a reference to each control is kept so unbind can detach it. unbind
 * may run only once; a second call throws IllegalStateException.
 */
package com.renvovan.soeasypay.business.me.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvovan.soeasypay.R;

public class MineActivity_ViewBinding implements Unbinder {
  private MineActivity target;

  private View viewBack;

  private View viewRelationManager;

  private View viewFeedback;

  private View viewAbout;

  private View viewLogout;

  @UiThread
  public MineActivity_ViewBinding(final MineActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type.
    // The quoted text names the field in that error.
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'onClick'");
    viewBack = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the
    // previous one, so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_relation_manager, "method 'onClick'");
    viewRelationManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onClick'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about, "method 'onClick'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
    viewLogout = view;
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
    MineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a second call fails the check above instead of
    // touching the fields again.
    this.target = null;

    target.mIvHead = null;
    target.mTvUserName = null;

    // Each listener reaches the activity through target, so removing the listeners stops the views
    // from holding the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRelationManager.setOnClickListener(null);
    viewRelationManager = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
  }
}
