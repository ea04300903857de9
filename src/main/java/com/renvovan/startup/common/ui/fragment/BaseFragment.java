/*
 * Fragment base that inflates its layout id once, binds ButterKnife to it and calls initView, then
 * returns the same cached root on later onCreateView calls. The loading dialog is built lazily and
 * shown on the host activity's UI thread. Page start and end go to TCAgent in onResume and
 * onPause, and onDestroy dismisses the dialog, unbinds and sets destroyed.
 */
package com.renvovan.startup.common.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renvovan.startup.common.ui.activity.LoadingView;
import com.renvovan.startup.common.ui.view.LoadingDialog;
import com.renvovan.startup.common.util.SystemUtils;
import com.tendcloud.tenddata.TCAgent;

public abstract class BaseFragment extends Fragment implements LoadingView {

    protected int layoutId = 0;
    private LoadingDialog loadingDialog;
    protected boolean destroyed = false;
    protected Unbinder unbinder;
    protected View rootView;
    protected LayoutInflater inflater;

    /**
     * Subclasses pass their layout id here, and onCreateView inflates it.
     */
    public BaseFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    private void showLoadingDialog(final boolean cancelable) {
        // getActivity() is dereferenced without a check, so the fragment must be attached when
        // this is called.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created once and reused, so the cancelable flag of the first call
                // stays in force.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog.LoadingDialogBuilder()
                            .setCancelable(cancelable)
                            .setCanceledOnTouchOutside(false)
                            .create(getActivity());
                }
                loadingDialog.show();
            }
        });

    }

    private String getPageName() {

        return this.getClass().getSimpleName();
    }


    @Override
    public void dismissLoading() {
        // When the fragment is detached, the dialog is dismissed on the caller's thread instead.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.dismiss(loadingDialog);
                }
            });
        } else {
            LoadingDialog.dismiss(loadingDialog);
        }
    }

    /**
     * Called once, right after the root is inflated and bound, so bound views are ready to use
     * here.
     */
    protected abstract void initView();

    @Override
    public void showLoading() {
        showLoadingDialog(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // The root view outlives view recreation, so inflation, binding and initView run only once
        // per fragment instance.
        if (rootView == null) {
            // Inflating with a null parent means the root's layout_ attributes from XML are not
            // applied.
            rootView = inflater.inflate(layoutId, null);
            unbinder = ButterKnife.bind(this, rootView);
            initView();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        // Unbinding happens in onDestroy, not onDestroyView, because the bound root view is kept
        // between view creations.
        unbinder.unbind();
        destroyed = true;
        SystemUtils.hideKeyboardFromActivity(getActivity());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), getPageName());
    }

    @Override
    public boolean isPageDestroyed() {
        return destroyed;
    }
}
