/*
 * Hosts one fragment chosen by a route string in the "router_fragment_protocol" extra. onCreate
 * first lets createFragment build the fragment and set the toolbar and back behaviour for that
 * route. Only then does it set the layout, because the overridden setContentView adds
 * currentFragment to the base container. All intent extras become the fragment's arguments.
 * Results that come back to this activity with RESULT_OK are passed on as its own result.
 */
package com.renvovan.soeasypay.Protocol;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.about.view.impl.AboutFragment;
import com.renvovan.soeasypay.business.bindchild.view.impl.AddChildFragment;
import com.renvovan.soeasypay.business.bindchild.view.impl.ChooseCityFragment;
import com.renvovan.soeasypay.business.feedback.view.impl.FeedbackFragment;
import com.renvovan.soeasypay.business.me.view.impl.RelationManageFragment;
import com.renvovan.soeasypay.business.payanytime.view.impl.PayAnytimeFragment;
import com.renvovan.soeasypay.business.payrecord.view.impl.BillRecoedFragment;
import com.renvovan.soeasypay.business.start.view.impl.BindPhoneFragment;
import com.renvovan.soeasypay.zxing.client.TxtFragment;
import com.renvovan.startup.common.ui.activity.BaseActivity;
import com.renvovan.startup.common.ui.fragment.BaseFragment;

public class CompontentActivity extends BaseActivity {
    /**
     * The fragment built for the route; setContentView reads it, so it must be assigned before the
     * layout is set.
     */
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        try {
            // The return value is ignored; onCreate depends on currentFragment being set as a side
            // effect. With no route, or an unknown one, the field stays null and no layout is set.
            createFragment(getIntent());
            if (currentFragment != null) {
                setContentView(R.layout.activity_compontent);
            }
            // Any exception from building the fragment or the layout is only logged, so the
            // activity stays open.
            enableHardwareAcceleration();
            getWindow().setWindowAnimations(R.style.ActivityAnim);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call with a layout id commits a new add of currentFragment, so it should happen once
     * per fragment. A fragment restored from saved state is kept instead.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        if (currentFragment != null
                && getSupportFragmentManager().findFragmentById(R.id.base_container) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.base_container, currentFragment)
                    .commit();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * The hardware-acceleration flag is set only on API 14 and above.
     */
    protected void enableHardwareAcceleration() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    /**
     * Maps the route string to a fragment and configures the toolbar for it before returning
     * currentFragment. A null intent returns null without touching the field, and an empty route
     * returns the field unchanged.
     */
    private BaseFragment createFragment(Intent intent) {
        if (intent == null) {
            return null;
        }

        try {
            String fragmentName = intent.getStringExtra("router_fragment_protocol");
            if (TextUtils.isEmpty(fragmentName)) {
                return currentFragment;
            }
            // The primary toolbar style is applied for every non-empty route before the route's
            // own calls, so the yellow style for bill_record overrides it.
            setToolbarPrimary();
            switch (fragmentName) {
                //TxtFragment
                case "soeasypay://txt":
                    setToolbarVisible(true);
                    setTitleText("");
                    currentFragment = new TxtFragment();
                    break;

                //BindPhoneFragment
                case "soeasypay://bind_phone":
                    setToolbarVisible(true);
                    setTitleRes(R.string.phone_bind);
                    //不让返回
                    disableBackNavigation();
                    currentFragment = new BindPhoneFragment();
                    break;

                //FeedbackFragment
                case "soeasypay://feedback":
                    setToolbarVisible(true);
                    setTitleText(getResources().getString(R.string.feedback));
                    currentFragment = new FeedbackFragment();
                    break;

                //AboutFragment
                case "soeasypay://about":
                    setToolbarVisible(true);
                    setTitleText(getResources().getString(R.string.about_us));
                    currentFragment = new AboutFragment();
                    break;

                //RelationManageFragment
                case "soeasypay://relation_manage":
                    setToolbarVisible(true);
                    setTitleRes(R.string.relation_manage);
                    currentFragment = new RelationManageFragment();
                    break;

                //ChooseCityFragment
                case "soeasypay://choose_city":
                    setToolbarVisible(true);
                    setTitleRes(R.string.choose_city);
                    // Pans the window instead of resizing it when the soft keyboard opens on this
                    // screen.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    currentFragment = new ChooseCityFragment();
                    break;

                //AddChildFragment
                case "soeasypay://add_child":
                    setToolbarVisible(true);
                    setTitleRes(R.string.add_child);
                    // Back navigation is disabled only when the "from_login" extra is true; if the
                    // intent has no extras the exception is caught and logged.
                    if (intent.getExtras().getBoolean("from_login")) {
                        disableBackNavigation();
                    }
                    currentFragment = new AddChildFragment();
                    break;

                //BillRecoedFragment
                case "soeasypay://bill_record":
                    setToolbarVisible(true);
                    setToolbarYellow();
                    setTitleText("");
                    currentFragment = new BillRecoedFragment();
                    break;

                //PayAnytimeFragment
                case "soeasypay://pay_anytime":
                    setToolbarVisible(true);
                    setTitleRes(R.string.pay_anytime);
                    PayAnytimeFragment payAnytimeFragment = new PayAnytimeFragment();
                    // The fragment is given the result of showRightTitle() as its student-switch
                    // view.
                    payAnytimeFragment.setSwitchStudentView(showRightTitle());
                    currentFragment = payAnytimeFragment;
                    break;

                default:
                    break;
            }
            // The whole extras bundle, including the route key, becomes the fragment's arguments.
            currentFragment.setArguments(intent.getExtras());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded, so this activity's caller receives the child
        // activity's data as this activity's result.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
