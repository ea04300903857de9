/*
 * Wraps each subclass layout inside a shared shell layout that holds a toolbar, a title and
 * right-side slots, and adds loading-dialog and title helpers. onCreate passes the shell layout id
 * through the overridden setContentView, which caches the shell's views. initCacheManager then
 * styles the toolbar, registers the activity with ActivityStack and builds a CacheManager. A later
 * setContentView call from a subclass inflates its layout into the shell's parent container and
 * binds ButterKnife. The ready flag blocks dialog calls until onCreate has finished, and onResume
 * and onPause report page start and end to TCAgent.
 */
package com.renvovan.startup.common.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renvovan.startup.common.R;
import com.renvovan.startup.common.cache.CacheManager;
import com.renvovan.startup.common.manager.ActivityStack;
import com.renvovan.startup.common.ui.view.LoadingDialog;
import com.renvovan.startup.common.util.Logger;
import com.renvovan.startup.common.util.StatusBarUtil;
import com.renvovan.startup.common.util.SystemUtils;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;

/**
 * BaseActivity基类，子类可继承此类，方便管理显示基本视图。
 */

public class BaseActivity extends AppCompatActivity implements LoadingView {

    /**
     * Set in onDestroy and read through isPageDestroyed, so callers can tell the page is finished.
     */
    private boolean destroyed = false;
    private Unbinder unbinder;
    /**
     * Shared by every instance, so each subclass layout fills the base parent container in both
     * directions.
     */
    private static final LinearLayout.LayoutParams baseLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private LoadingDialog loadingDialog;
    protected CacheManager cacheManager;
    protected Context context;
    /**
     * Becomes true only as the last step of onCreate. Until then showLoadingDialog and
     * dismissLoading do nothing.
     */
    private boolean ready = false;
    private LinearLayout baseParentView;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView rightTitleView;
    private ImageView rightRedPointView;
    private ImageView rightIcon1;
    private ImageView rightIcon2;
    /**
     * setContentView treats only this id as the shell. Any other id is handled as a subclass
     * layout.
     */
    private static final int baseLayoutId = R.layout.activity_base;

    /**
     * Must run after the shell layout is set, because initToolbar uses the toolbar field. If
     * CacheManager throws IOException, the message is only logged and cacheManager stays null, so
     * subclasses must allow for a null cache.
     */
    private void initCacheManager() {
        initToolbar();
        ActivityStack.getInstance().addActivity(this);
        try {
            cacheManager = new CacheManager(this);
        } catch (IOException e) {
            Logger.debug(getClass().getSimpleName(), e.getMessage());
        }
    }

    private void initToolbar() {
        // The toolbar's own title is blanked and hidden below, because the visible title is drawn
        // by titleView.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        setupToolbarStyle();
        // The back button hides the keyboard before finishing. disableBackNavigation removes this
        // listener.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideKeyboardFromActivity(BaseActivity.this);//收起键盘
                finish();
            }
        });

    }

    protected void setTitleWithColor(@StringRes int titleRes, int color) {
        // titleView is null until the shell layout is set, for example if this is called before
        // super.onCreate.
        if (titleView != null) {
            titleView.setText(titleRes);
            titleView.setTextColor(color);
        }
    }

    public void setTitleText(CharSequence str) {
        if (titleView != null) {
            titleView.setText(str);
        }
    }

    @Override
    public void dismissLoading() {
        if (ready) {
            // Posted to the UI thread, so this may be called from background threads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.dismiss(loadingDialog);
                }
            });
        }
    }

    public void setTitleRes(@StringRes int titleRes) {
        setTitleWithColor(titleRes, Color.parseColor("#ffffff"));
    }

    public void setToolbarVisible(boolean visible) {
        // toolbar is assigned only when the shell layout is set, so this needs onCreate to have
        // run.
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoadingDialog(final boolean cancelable) {
        if (ready) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is built once and then reused, so the cancelable flag of the
                    // first call stays in force. For example, showLoadingDialog(false) followed by
                    // showLoading() still shows a dialog that cannot be cancelled.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog.LoadingDialogBuilder()
                                .setCancelable(cancelable)
                                .setCanceledOnTouchOutside(false)
                                .create(context);
                    }
                    loadingDialog.show();
                }
            });
        }
    }

    /**
     * Passed to TCAgent as the page name in onResume and onPause. Subclasses may override it.
     */
    protected String getPageName() {

        return this.getClass().getSimpleName();
    }

    /**
     * Called from initToolbar during onCreate, so an override changes the style applied at
     * creation. The default is a white back icon, a white title and the primary colour on both the
     * toolbar and the status bar.
     */
    protected void setupToolbarStyle() {
        getToolbar().setNavigationIcon(R.drawable.button_back_white);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.text_color_white));
        setToolbarPrimary();
    }

    protected void disableBackNavigation(){
        // Removes the listener and shows a transparent icon, so the button is invisible and
        // tapping it does nothing.
        toolbar.setNavigationOnClickListener(null);
        toolbar.setNavigationIcon(R.drawable.transparent);
    }

    protected void setToolbarYellow(){
        getToolbar().setBackgroundColor(getResources().getColor(R.color.toolbar_color_yellow));
        // The status bar is given the same colour as the toolbar, so they read as one strip.
        StatusBarUtil.setColor(this,getResources().getColor(R.color.toolbar_color_yellow));
    }

    protected void setToolbarPrimary(){
        getToolbar().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        StatusBarUtil.setColor(this,getResources().getColor(R.color.colorPrimary));
    }
    public Toolbar getToolbar() {

        return this.toolbar;
    }

    /**
     * The right title is not made visible until this is called. The view is returned so the caller
     * can set its text and click handling.
     */
    public TextView showRightTitle() {

        rightTitleView.setVisibility(View.VISIBLE);
        return rightTitleView;
    }

    @Override
    public void showLoading() {
        // Requests a cancelable dialog, but an already built dialog keeps the cancelable flag it
        // was first created with.
        showLoadingDialog(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.destroyed = false;
        super.onCreate(savedInstanceState);
        // Goes through the overridden setContentView, which fills in the toolbar and title fields.
        // This must happen before initCacheManager uses them.
        setContentView(baseLayoutId);
        // Used by showLoadingDialog to build the dialog, and cleared again in onDestroy.
        context = this;
        getWindow().setWindowAnimations(R.style.ActivityAnim);
        // Every subclass is locked to portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initCacheManager();
        ready = true;
    }

    @Override
    protected void onDestroy() {
        this.destroyed = true;
        // Called while ready is still true, so an open dialog is dismissed before the rest of
        // teardown.
        dismissLoading();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Undoes the registration that initCacheManager made in onCreate.
        ActivityStack.getInstance().removeActivity(this);
        SystemUtils.hideKeyboardFromActivity(this);
        this.context = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the onPageStart in onResume, so each visible span is reported as a start and end
        // pair.
        TCAgent.onPageEnd(this, getPageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getPageName());
    }

    @Override
    public boolean isPageDestroyed() {
        return this.destroyed;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Shell path: sets the real content view and looks up the toolbar, title and right-side
        // views by id.
        if (baseLayoutId == layoutResID) {
            super.setContentView(layoutResID);
            baseParentView = (LinearLayout) findViewById(R.id.base_parent_view);
            toolbar = (Toolbar) findViewById(R.id.toolbar_view);
            titleView = (TextView) findViewById(R.id.tv_title);
            rightTitleView = (TextView) findViewById(R.id.tv_right_title);
            rightIcon1 = (ImageView) findViewById(R.id.iv_right1);
            rightIcon2 = (ImageView) findViewById(R.id.iv_right2);
            rightRedPointView = (ImageView) findViewById(R.id.right_red_point);
        } else {
            // 子类布局加到基础布局的父容器中
            baseParentView.addView(getLayoutInflater().inflate(layoutResID, null), baseLayoutParams);
            // Binding happens after the subclass layout has been added, so ButterKnife can find
            // its views. Each further call appends one more layout to the container instead of
            // replacing it, and keeps only the latest Unbinder.
            unbinder = ButterKnife.bind(this);

        }
    }
}
