/*
 * Binds and releases the two views that BaseListFragment marks with @BindView. The constructor
 * looks each one up by id under source and stores it in the fragment's field, and unbind clears
 * those fields. The binding keeps the fragment until unbind, which may run only once.
 */
package com.renvovan.soeasypay.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.renvovan.soeasypay.R;

public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment fragment;

  @UiThread
  public BaseListFragment_ViewBinding(BaseListFragment fragment, View source) {
    this.fragment = fragment;

    // Throws if no view with this id exists or it has the wrong type; the quoted text names the
    // field in that error.
    fragment.recyclerview = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerview'", RecyclerView.class);
    fragment.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListFragment fragment = this.fragment;
    // The first unbind nulls this.fragment, so a second call fails here.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.recyclerview = null;
    fragment.swipeToLoadLayout = null;
  }
}
