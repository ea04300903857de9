/*
 * Binds a ChooseCityFragment's fields to the views in its layout, and clears those bindings again
 * on unbind. The constructor finds each view in source by id and casts it to the field's type,
 * failing if the view is missing or of another type. It also routes clicks on the close icon to
 * the fragment's no-argument onClick(). unbind() nulls every field and detaches that listener, and
 * may run only once per binding.
 */
package com.renvovan.soeasypay.business.bindchild.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.ui.view.MyLetterListView;

public class ChooseCityFragment_ViewBinding implements Unbinder {
  private ChooseCityFragment target;

  /**
   * Kept only so unbind() can remove the click listener it attached to the close icon.
   */
  private View ivCloseView;

  @UiThread
  public ChooseCityFragment_ViewBinding(final ChooseCityFragment target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener drops rapid repeated taps, so one quick double tap does not call
    // onClick() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.cityRecyclerview = Utils.findRequiredViewAsType(source, R.id.city_recyclerview, "field 'cityRecyclerview'", RecyclerView.class);
    target.searchRecyclerview = Utils.findRequiredViewAsType(source, R.id.search_recyclerview, "field 'searchRecyclerview'", RecyclerView.class);
    target.letterlist = Utils.findRequiredViewAsType(source, R.id.letterlist, "field 'letterlist'", MyLetterListView.class);
    target.tvIndexShow = Utils.findRequiredViewAsType(source, R.id.tv_index_show, "field 'tvIndexShow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseCityFragment target = this.target;
    // A second unbind() call arrives with target already null and throws here, before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.ivClose = null;
    target.cityRecyclerview = null;
    target.searchRecyclerview = null;
    target.letterlist = null;
    target.tvIndexShow = null;

    // The listener is removed before the reference is dropped, so the view no longer holds the
    // fragment through the anonymous listener.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
