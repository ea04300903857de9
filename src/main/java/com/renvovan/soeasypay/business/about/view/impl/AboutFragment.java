package com.renvovan.soeasypay.business.about.view.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.app.App;
import com.renvovan.soeasypay.business.about.presenter.VersionPresenter;
import com.renvovan.soeasypay.business.about.view.AboutView;
import com.renvovan.startup.common.dialog.UpdateDialog;
import com.renvovan.startup.common.domain.VersionUpdate;
import com.renvovan.startup.common.http.ApiUrls;
import com.renvovan.startup.common.ui.fragment.BaseFragment;
import com.renvovan.startup.common.util.DeviceInfo;
import com.renvovan.startup.common.util.Toaster;

public class AboutFragment extends BaseFragment implements AboutView{

    @BindView(R.id.tv_version_name)
    TextView tvVersionName;
    @BindView(R.id.btn_update)
    Button btnUpdate;

    /**
     * Holds the last update passed to showVersion; it stays null until the presenter reports one.
     */
    private VersionUpdate versionUpdate;
    private VersionPresenter versionPresenter;


    public AboutFragment() {
        super(R.layout.fragment_about);
    }


    @Override
    protected void initView() {
        // The label is "v" plus the installed version name, so version name 1.4.2 gives v1.4.2.
        tvVersionName.setText("v" + DeviceInfo.getVersionName(App.getInstance()));
        versionPresenter = new VersionPresenter(this);
        versionPresenter.checkVersion(true);
    }

    @OnClick({R.id.btn_update,R.id.textViewService})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_version:
                if (versionUpdate == null) {
                    Toaster.showToastWithIcon(getResources().getString(R.string.no_new_version), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.btn_update:
                UpdateDialog updateDialog = new UpdateDialog(getActivity());
                updateDialog.show(versionUpdate);
                break;
            case R.id.textViewService:{

                Bundle bundle = new Bundle();
                bundle.putString("load_url", ApiUrls.getProtocolUrl());
                bundle.putString("title", "校易收用户协议");
                EventSender.postEvent("soeasypay://webview", bundle);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void showVersion(VersionUpdate versionUpdate) {
        this.versionUpdate = versionUpdate;
        // Null or type 0 keeps the version label and hides the button; any other type, including a
        // negative one, shows the button instead.
        if (versionUpdate == null || versionUpdate.getUpdateType() == 0) {
            tvVersionName.setVisibility(View.VISIBLE);
            btnUpdate.setVisibility(View.GONE);
        } else {
            tvVersionName.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // A check still running is cancelled, so it no longer holds this screen.
        versionPresenter.unsubscribe(versionPresenter.getSubscription());
        super.onDestroy();
    }
}
