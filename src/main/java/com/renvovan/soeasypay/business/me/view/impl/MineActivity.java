package com.renvovan.soeasypay.business.me.view.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.start.domain.UserInfo;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.startup.common.image.ImageLoader;
import com.renvovan.startup.common.manager.ActivityStack;
import com.renvovan.startup.common.ui.activity.BaseActivity;
import com.renvovan.startup.common.ui.view.CommonDialog;

/**
 * 我的
 */
public class MineActivity extends BaseActivity {
    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        setToolbarVisible(false);
        showUserInfo();
    }

    /**
     * 显示用户名和头像
     */
    private void showUserInfo() {
        // When no user info is stored, both views stay as the layout defines them.
        UserInfo info = UserPreferences.getInstance().getUserInfo();
        if (info != null) {
            mTvUserName.setText(info.getUsername());
            ImageLoader.loadImage(this, mIvHead, info.getAvatar(), R.drawable.head);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this animation replaces the default exit transition.
        // fl_back also ends here, so the back control gets the same animation.
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }

    @OnClick({R.id.fl_back, R.id.tv_relation_manager, R.id.tv_feedback, R.id.tv_about, R.id.tv_logout})
    public void onClick(View view) {
        // Only the five ids listed in @OnClick reach this switch. The three menu entries post an
        // address with no extras and leave this activity open.
        switch (view.getId()) {
            case R.id.tv_relation_manager://关系管理
                EventSender.postEvent("soeasypay://relation_manage", null);
                break;
            case R.id.tv_feedback://意见反馈
                EventSender.postEvent("soeasypay://feedback", null);
                break;
            case R.id.tv_about://关于
                EventSender.postEvent("soeasypay://about", null);
                break;
            case R.id.tv_logout://退出登录
                // Cancel only dismisses the dialog and changes nothing; sure runs the logout
                // steps.
                CommonDialog commonDialog = new CommonDialog.DialogBuilder(this)
                        .setType(CommonDialog.TYPE_MESSAGE).setMessage(getString(R.string.logout_resure))
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //退出时，解除推送绑定
                                JPushInterface.deleteAlias(getApplicationContext(), 666);
                                // Uses the application context, which outlives this activity once
                                // finishAllActivities closes it.
                                JPushInterface.stopPush(getApplicationContext());
                                // The login flag and token are cleared before the login address is
                                // posted, so the login screen starts from a signed-out state.
                                UserPreferences.getInstance().setLogin(false);
                                UserPreferences.getInstance().setToken("");
                                // The login screen is requested first, then finishAllActivities closes the
                                // stacked activities.
                                EventSender.postEvent("soeasypay://login", null);
                                ActivityStack.getInstance().finishAllActivities();
                            }
                        })
                        .create();
                // With outside touches and the back key both disabled, logout is only entered or
                // abandoned through the two buttons.
                commonDialog.setCanceledOnTouchOutside(false);
                commonDialog.setCancelable(false);
                commonDialog.show();
                break;
            case R.id.fl_back:
                finish();
                break;
            default:
                break;
        }
    }
}
