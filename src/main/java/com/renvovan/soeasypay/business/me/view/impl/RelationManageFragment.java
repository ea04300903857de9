/*
 * Manages the children bound to the account. Each StudentInfo row has an unbind button behind a
 * confirmation dialog, and an add button opens the add-child screen. Start-up runs a school check
 * whose result, in onChildCheckResult, triggers a student load. EMsgRefreshChildList events also
 * reload the list. showStudents swaps in whatever list arrives and shows or hides an empty-state
 * view.
 */
package com.renvovan.soeasypay.business.me.view.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.base.BaseListFragment;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgRefreshBill;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgRefreshChildList;
import com.renvovan.soeasypay.business.home.presenter.CheckSchoolPresenter;
import com.renvovan.soeasypay.business.home.view.ChildCheckView;
import com.renvovan.soeasypay.business.me.domain.StudentInfo;
import com.renvovan.soeasypay.business.me.presenter.StudentPresenter;
import com.renvovan.soeasypay.business.me.view.StudentListView;
import com.renvovan.soeasypay.business.me.view.UnbindView;
import com.renvovan.soeasypay.preference.ChildPreferences;
import com.renvovan.soeasypay.ui.view.NoDataView;
import com.renvovan.startup.common.ui.view.CommonDialog;
import com.renvovan.startup.common.ui.view.recyclerview.CommonRecyclerAdapter;
import com.renvovan.startup.common.ui.view.recyclerview.base.RecyclerViewHolder;
import com.renvovan.startup.common.util.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RelationManageFragment extends BaseListFragment implements ChildCheckView, StudentListView, UnbindView {
    @BindView(R.id.rootview)
    RelativeLayout rootview;
    @BindView(R.id.iv_add)
    ImageView mIvAdd;

    private StudentPresenter presenter;
    /**
     * Replaced wholesale by showStudents. The unbind dialog reads this field when confirmed, so it
     * passes the current list, not the one seen when the row was drawn.
     */
    List<StudentInfo> students;
    private CommonRecyclerAdapter<StudentInfo> studentAdapter;
    /**
     * Created on the first empty result and reused afterwards.
     */
    NoDataView noDataView;

    @Override
    protected void initView() {
        super.initView();
        students = new ArrayList<>();
        // Pull-to-refresh and load-more are both off, so reloads come only from the check result
        // and refresh events.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);
        presenter = new StudentPresenter(this, this);
        CheckSchoolPresenter schoolPresenter = new CheckSchoolPresenter(this, getActivity());
        // This fragment is passed as the ChildCheckView, and its onChildCheckResult below performs
        // the student load.
        schoolPresenter.checkSchool(false);
        // EventBus throws if the same subscriber registers twice, so this needs the unregister in
        // onDestroy before any re-registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshChildList(EMsgRefreshChildList refresh) {
        // ThreadMode.MAIN delivers this on the main thread, whatever thread posted the event.
        presenter.loadStudents(false);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter starts on the empty list from initView; showStudents later hands it each new
        // list through setData.
        studentAdapter = new CommonRecyclerAdapter<StudentInfo>(getActivity(), R.layout.list_item_relation, students) {
            @Override
            protected void convert(RecyclerViewHolder viewHolder, final StudentInfo student, int position) {
                viewHolder.setText(R.id.tv_name, student.getStudentName());
                viewHolder.setText(R.id.tv_school_name, "学校：" + student.getSchoolName());
                viewHolder.setText(R.id.tv_class_name, "班级：" + student.getClassGradeName());
                // checkType decides the identifier line: "ID_NO" shows the card number and
                // "STUDENT_CODE" the student code. Any other value, null included, shows the
                // parent mobile. Calling equals on the literal keeps a null checkType from
                // throwing.
                if ("ID_NO".equals(student.getCheckType())) {
                    viewHolder.setText(R.id.tv_identify, "身份证：" + student.getStudentCard());
                } else if ("STUDENT_CODE".equals(student.getCheckType())) {
                    viewHolder.setText(R.id.tv_identify, "学号：" + student.getStudentCode());
                } else {
                    viewHolder.setText(R.id.tv_identify, "手机号：" + student.getParentMobile());
                }
                viewHolder.setOnClickListener(R.id.btn_unbind, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//解绑
                        // A new dialog is built for each tap. Neither an outside touch nor the
                        // back key closes it, so only cancel or sure ends it.
                        CommonDialog commonDialog = new CommonDialog.DialogBuilder(getActivity())
                                .setType(CommonDialog.TYPE_MESSAGE).setMessage(getString(R.string.unbind_tip))
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // student is the item this row was bound with, so the
                                        // confirmed row's studentNo is the one removed.
                                        presenter.removeStudent(student.getStudentNo(), students);
                                    }
                                })
                                .create();
                        commonDialog.setCanceledOnTouchOutside(false);
                        commonDialog.setCancelable(false);
                        commonDialog.show();
                    }
                });
            }
        };
        return studentAdapter;
    }

    /**
     * Both loading callbacks are empty, so this screen shows no progress indicator while the
     * presenter works.
     */
    @Override
    public void showLoading() {

    }

    public void hideLoading() {

    }

    @Override
    public void showStudents(List<StudentInfo> students) {
        // The list is replaced rather than merged, so a reload with fewer children drops the
        // removed rows.
        this.students = students;
        studentAdapter.setData(this.students);
        loadMoreAdapter.notifyDataSetChanged();
        // An empty list shows the no-data tip, and a non-empty one removes it; the removal does
        // nothing if the tip was never added.
        if (this.students.size() == 0) {
            if (noDataView == null) {
                noDataView = new NoDataView(getActivity(), 0);
            }
            noDataView.setTip("快去绑定一个孩子吧");
            // 已在界面中时不重复添加
            if (noDataView.getParent() == null) {
                rootview.addView(noDataView);
            }
        } else {
            if (noDataView != null) {
                rootview.removeView(noDataView);
            }
        }

        // addView places noDataView above earlier children. The add button is raised again each
        // time so it stays tappable above the tip.
        mIvAdd.bringToFront();
    }

    public RelationManageFragment() {
        super(R.layout.fragment_realtion_manager);
    }

    @Override
    public void onChildCheckResult(boolean success) {
        // The flag is set before loading. loadStudents gets the inverse of the check result, so a
        // failed check (false) loads with true.
        ChildPreferences.getInstance().setNewRequestForChilds(true);
        presenter.loadStudents(!success);
        EventBus.getDefault().post(new EMsgRefreshBill());
    }

    @Override
    public void showUnbindSuccess() {
        // Shows the toast and asks bills to refresh; the list itself is not reloaded here.
        Toaster.showToastWithIcon(getResources().getString(R.string.unbind_success), Toast.LENGTH_SHORT);
        EventBus.getDefault().post(new EMsgRefreshBill());
    }

    @OnClick(R.id.iv_add)
    public void onClick() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_login", false);
        EventSender.postEvent("soeasypay://add_child", bundle);
    }
}
