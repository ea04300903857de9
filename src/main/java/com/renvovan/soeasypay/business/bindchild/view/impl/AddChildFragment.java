/*
 * Drives the form that binds a child to the current user. Tapping the school row posts the
 * choose_school route. The picked school comes back as a sticky EMsgChooseSchool event, which
 * resets queryParams with the school and user numbers and shows the identifier row. Each text
 * change in the name or identifier field re-runs updateQueryButton, so the query button is enabled
 * only when school, name and identifier are all non-empty. A query adds the identifier and the
 * name to queryParams and passes them to BindChildPresenter; finishAfterBind then posts refresh
 * events and closes the activity.
 */
package com.renvovan.soeasypay.business.bindchild.view.impl;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgChooseSchool;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgRefreshBill;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgRefreshChildList;
import com.renvovan.soeasypay.business.bindchild.domain.SchoolInfo;
import com.renvovan.soeasypay.business.bindchild.presenter.BindChildPresenter;
import com.renvovan.soeasypay.business.bindchild.view.AddChildView;
import com.renvovan.soeasypay.business.payanytime.presenter.PayAnytimePresenter;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.startup.common.ui.fragment.BaseFragment;
import com.renvovan.startup.common.util.SystemUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定孩子界面
 */
public class AddChildFragment extends BaseFragment implements AddChildView {
    @BindView(R.id.et_identity)
    EditText etIdentity;
    @BindView(R.id.tv_school)
    TextView tvSchool;
    @BindView(R.id.tv_unique_identify)
    TextView tvUniqueIdentify;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    /**
     * Created in initView with this fragment as its view, so it can report back through
     * finishAfterBind and the LoadingView methods.
     */
    BindChildPresenter presenter;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.ll_unique)
    LinearLayout llUnique;
    /**
     * Null until the first EMsgChooseSchool arrives, and the query click reads its attrValue.
     */
    private SchoolInfo selectedSchool;
    @BindView(R.id.btn_query)
    Button btnQuery;
    /**
     * Built in two steps. onSelectedSchool puts in schoolNo and userNo, and the query click adds
     * one identifier key and studentName.
     */
    private Map<String, String> queryParams = new HashMap<>();

    public AddChildFragment() {
        super(R.layout.fragment_add_child);
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // Runs before the watchers are attached so the button starts in the state that matches the
        // current text, which is disabled on an empty form.
        updateQueryButton();
        etIdentity.addTextChangedListener(inputWatcher);
        etName.addTextChangedListener(inputWatcher);
        presenter = new BindChildPresenter(this);
        // INVISIBLE keeps the identifier row's space in the layout while hiding it until
        // onSelectedSchool shows it.
        llUnique.setVisibility(View.INVISIBLE);
        // Arguments must have been set, since this call dereferences them. A missing from_login
        // key reads as false, which hides the skip link.
        if (getArguments().getBoolean("from_login")) {
            tvSkip.setVisibility(View.VISIBLE);
        } else {
            tvSkip.setVisibility(View.INVISIBLE);
        }

    }

    private void updateQueryButton() {
        if (!TextUtils.isEmpty(tvSchool.getText().toString())
                && !TextUtils.isEmpty(etName.getText().toString())
                && !TextUtils.isEmpty(etIdentity.getText().toString())) {
            // setAlpha exists only above API 10, so older devices toggle enabled without dimming;
            // otherwise the button is dimmed to 0.3 while disabled.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                btnQuery.setAlpha(1.0F);
            btnQuery.setEnabled(true);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                btnQuery.setAlpha(0.3F);
            btnQuery.setEnabled(false);
        }
    }

    /**
     * Only onTextChanged does any work: it re-checks all three fields on each change in either
     * edit text.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateQueryButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void finishAfterBind() {
        // Both events are posted before the activity closes, so their subscribers get them while
        // this screen is still alive.
        EventBus.getDefault().post(new EMsgRefreshBill());
        EventBus.getDefault().post(new EMsgRefreshChildList());
        // Only a screen opened from login posts the main route before finishing; otherwise the
        // activity just closes.
        if (getArguments().getBoolean("from_login"))
            EventSender.postEvent("soeasypay://main", null);
        getActivity().finish();
    }

    @OnClick({R.id.btn_query, R.id.ll_school, R.id.tv_skip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_school:
                EventSender.postEvent("soeasypay://choose_school", null);
                break;
            case R.id.btn_query:
                SystemUtils.hideKeyboardFromView(getActivity(), etIdentity);
                SystemUtils.hideKeyboardFromView(getActivity(), etName);
                // The button stays disabled until tvSchool has text, so selectedSchool is normally
                // set by now. attrValue picks the identifier key: ID_NO gives studentCard,
                // STUDENT_CODE gives studentCode, and any other value, including null, gives
                // parentMobile.
                if ("ID_NO".equals(selectedSchool.getAttrValue())) {
                    queryParams.put("studentCard", etIdentity.getText().toString());
                } else if ("STUDENT_CODE".equals(selectedSchool.getAttrValue())) {
                    queryParams.put("studentCode", etIdentity.getText().toString());
                } else {
                    queryParams.put("parentMobile", etIdentity.getText().toString());
                }
                queryParams.put("studentName", etName.getText().toString());
                // For example, with attrValue STUDENT_CODE the map now holds schoolNo, userNo,
                // studentCode and studentName.
                presenter.bindChild(queryParams);
                break;
            case R.id.tv_skip:
                EventSender.postEvent("soeasypay://main", null);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky delivery hands over a school that was posted before this fragment registered.
     * ThreadMode.MAIN keeps the view updates on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSelectedSchool(EMsgChooseSchool event) {
        selectedSchool = event.getSchoolInfo();
        tvSchool.setText(selectedSchool.getSchoolName());
        // Clearing drops the identifier key left by a previously chosen school. Without it,
        // switching from an ID_NO school to a STUDENT_CODE one would send both studentCard and
        // studentCode.
        queryParams.clear();
        queryParams.put("schoolNo", selectedSchool.getSchoolNo());
        queryParams.put("userNo", UserPreferences.getInstance().getUserNo());
        llUnique.setVisibility(View.VISIBLE);
        // Passes attrValue, the label and the edit text to PayAnytimePresenter.setupInputField,
        // which sets up the identifier field for that attrValue.
        new PayAnytimePresenter().setupInputField(selectedSchool.getAttrValue(), tvUniqueIdentify, etIdentity, "");
    }
}
