/*
 * Connects RelationManageFragment to its layout after the base class binding. It finds rootview
 * and binds iv_add both as the mIvAdd field and as a debounced click that calls onClick. unbind
 * clears these before handing on to the base class, and a second unbind throws
 * IllegalStateException.
 */
package com.renvovan.soeasypay.business.me.view.impl;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.base.BaseListFragment_ViewBinding;

public class RelationManageFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private RelationManageFragment target;

  private View viewAdd;

  @UiThread
  public RelationManageFragment_ViewBinding(final RelationManageFragment target, View source) {
    // Base bindings are made first and released last in unbind, so the base's views exist
    // throughout this class's own binding.
    super(target, source);

    this.target = target;

    View view;
    target.rootview = Utils.findRequiredViewAsType(source, R.id.rootview, "field 'rootview'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'mIvAdd' and method 'onClick'");
    target.mIvAdd = Utils.castView(view, R.id.iv_add, "field 'mIvAdd'", ImageView.class);
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    RelationManageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootview = null;
    target.mIvAdd = null;

    viewAdd.setOnClickListener(null);
    viewAdd = null;

    super.unbind();
  }
}
