/*
 * Connects WebViewActivity's layout-bound fields to views under a given root and later clears
 * them. The constructor looks up each id in source and assigns the view to the activity's
 * package-visible field, failing if a view is missing or of another type. The web view and chrome
 * client are not bound here because the activity builds them in code. unbind nulls every bound
 * field and its own activity reference.
 */
package com.renvovan.soeasypay.business.webview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.renvovan.soeasypay.R;
import com.renvovan.startup.common.ui.view.swipetoloadlayout.RefreshHeaderCatView;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity activity;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity activity, View source) {
    this.activity = activity;

    // Each lookup throws if the id is absent or the view is not the given class; the quoted field
    // name appears in that error.
    activity.llWebviewContainer = Utils.findRequiredViewAsType(source, R.id.llWebviewContainer, "field 'llWebviewContainer'", LinearLayout.class);
    activity.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    activity.loadFailView = Utils.findRequiredViewAsType(source, R.id.ll_load_fail_view, "field 'loadFailView'", LinearLayout.class);
    activity.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    activity.refreshHeaderView = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_header, "field 'refreshHeaderView'", RefreshHeaderCatView.class);
    activity.reloadBtn = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'reloadBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.activity;
    // The activity reference doubles as a bound flag, so a second unbind fails instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.llWebviewContainer = null;
    target.progressBar = null;
    target.loadFailView = null;
    target.swipeToLoadLayout = null;
    target.refreshHeaderView = null;
    target.reloadBtn = null;
  }
}
