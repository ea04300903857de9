/*
 * Runs the home screen: a pull-to-refresh list of bills, an avatar, and buttons that route to
 * other screens through EventSender URIs. On create it marks the user as logged in, sets the push
 * alias, builds the adapter chain and asks HomePresenter for bound students. Results come back
 * through the AboutView, BillListView, StudentListView and ChildCheckView callbacks, and
 * onChildCheckResult then loads bills, reloads students and checks for a new version. EventBus
 * events set the list to refreshing or reload the child list, and two back presses within two
 * seconds close the screen.
 */
package com.renvovan.soeasypay.business.home.view.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.about.presenter.VersionPresenter;
import com.renvovan.soeasypay.business.about.view.AboutView;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgRefreshBill;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgRefreshChildList;
import com.renvovan.soeasypay.business.home.presenter.CheckSchoolPresenter;
import com.renvovan.soeasypay.business.home.presenter.HomePresenter;
import com.renvovan.soeasypay.business.home.domain.BillItem;
import com.renvovan.soeasypay.business.home.view.BillListView;
import com.renvovan.soeasypay.business.home.view.ChildCheckView;
import com.renvovan.soeasypay.business.home.view.StudentListView;
import com.renvovan.soeasypay.business.me.presenter.StudentPresenter;
import com.renvovan.soeasypay.business.me.domain.StudentInfo;
import com.renvovan.soeasypay.business.me.view.impl.MineActivity;
import com.renvovan.soeasypay.preference.ChildPreferences;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.soeasypay.ui.view.NoDataView;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.image.ImageLoader;
import com.renvovan.startup.common.manager.ActivityStack;
import com.renvovan.startup.common.dialog.UpdateDialog;
import com.renvovan.startup.common.domain.VersionUpdate;
import com.renvovan.startup.common.ui.activity.BaseActivity;
import com.renvovan.startup.common.ui.view.CommonDialog;
import com.renvovan.startup.common.ui.view.recyclerview.wrapper.HeaderFooterAdapter;
import com.renvovan.startup.common.ui.view.recyclerview.wrapper.WrapperAdapter;
import com.renvovan.startup.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements OnLoadMoreListener
        , OnRefreshListener
        , AboutView
        , BillListView
        ,StudentListView
        ,ChildCheckView
{
    /**
     * Created in onCreate; every bill load, binding and add-menu request on this screen goes
     * through this instance.
     */
    private HomePresenter presenter;

    /**
     * Outermost adapter, and the one the RecyclerView holds, so data changes are announced on it
     * rather than on the inner adapters.
     */
    protected WrapperAdapter wrapperAdapter;
    protected HeaderFooterAdapter headerAdapter;

    /**
     * Created lazily by showEmpty and then reused; stays null until the list is first empty.
     */
    private NoDataView noDataView;

    private BillItemAdapter billAdapter;
    /**
     * Given to billAdapter in onCreate; showBills refills whatever instance is current in place,
     * while showEmpty swaps in a new list and hands that one to the adapter.
     */
    private List<BillItem> billItems = new ArrayList<>();

    /**
     * Time of the last back press that showed the exit toast; starting at zero means the first
     * press always shows it.
     */
    private long lastBackPressTime = 0;

    @BindView(R.id.swipe_target)
    RecyclerView recyclerView;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.iv_me)
    ImageView ivMe;

    /**
     * Shows a message dialog that cannot be dismissed by touching outside or by the back key. The
     * positive button posts the add_child route with from_login set to false, and the negative
     * button runs no code of its own.
     */
    private void showBindDialog(){
        CommonDialog dialog = new CommonDialog.DialogBuilder(MainActivity.this)
                .setType(CommonDialog.TYPE_MESSAGE)
                .setMessage(R.string.bind_child_first)
                .setNegativeButton(getResources().getString(R.string.not_bind),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setPositiveButton(AppConfig.getContext().getString(R.string.bind_at_once), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("from_login", false);
                        EventSender.postEvent("soeasypay://add_child", bundle);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onLoadMore() {
        //不需要实现了
    }

    /**
     * Shows the update dialog on whichever activity is on top of ActivityStack rather than on this
     * one, and does nothing when no activity is tracked.
     */
    @Override
    public void showVersion(VersionUpdate version) {
        if(ActivityStack.getInstance().getTopActivity() != null) {
            new UpdateDialog(ActivityStack.getInstance().getTopActivity()).show(version);
        }
    }

    @Override
    public void showStudents(List<StudentInfo> studentInfoList) {
        // A non-empty list calls dismissLoading, then opens the bind dialog, whose confirm passes
        // the bind and unbind lists to the presenter. An empty list falls through to the school
        // check.
        if(CollectionUtils.isNotEmpty(studentInfoList)){
            dismissLoading();
            ChildBindDialog.ChildBindDialogBuilder builder = new ChildBindDialog.ChildBindDialogBuilder(this)
                    .setStudents(studentInfoList)
                    .setCallback(new ChildBindDialog.Callback() {
                        @Override
                        public void onConfirm(List<String> bindList, List<String> unbindList) {
                            presenter.bindStudents(bindList,unbindList);
                        }
                    });
            ChildBindDialog dialog= builder.create();
            dialog.show();
        }else{
            new CheckSchoolPresenter(this,this).checkSchool(false);
        }
    }

    /**
     * Replaces the list contents in place, drops any empty-state header first, then notifies the
     * outer wrapper.
     */
    @Override
    public void showBills(List<BillItem> billInfoList, int count) {
        billItems.clear();
        billItems.addAll(billInfoList);
        headerAdapter.removeHeaderView(noDataView);
        billAdapter.setData(billItems);
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Starts, in turn, the bill load, the child-request flag update in ChildPreferences, a student
     * reload and a version check; none of their results are read here.
     */
    @Override
    public void onChildCheckResult(boolean hasChilren) {
        //加载无子女的账单
        presenter.loadBills(!hasChilren);

        ChildPreferences.getInstance().setNewRequestForChilds(true);

        //加载子女显示
        new StudentPresenter().loadStudents(false);

        //更新版本
        new VersionPresenter(this).checkVersion(false);

    }

    /**
     * Removing the header before adding it again keeps a single NoDataView when several empty
     * results arrive in a row. billItems then becomes a fresh empty list, which the adapter now
     * holds.
     */
    @Override
    public void showEmpty() {
        headerAdapter.removeHeaderView(noDataView);
        if(noDataView == null) {
            noDataView = new NoDataView(this, 300);
        }
        headerAdapter.addHeaderView(noDataView);
        billItems = new ArrayList<>();
        billAdapter.setData(billItems);
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Ends the refreshing state, whether it began with a pull or with refreshBillList.
     */
    @Override
    public void stopRefresh() {
        swipeToLoadLayout.setRefreshing(false);
    }

    /**
     * Takes the same path as an empty student list in showStudents: a school check with false
     * passed.
     */
    @Override
    public void onBindRequired() {
        new CheckSchoolPresenter(this,this).checkSchool(false);
    }

    /**
     * Fired by a pull-down; reloads bills passing false, whereas onChildCheckResult passes the
     * inverse of hasChilren.
     */
    @Override
    public void onRefresh() {
        presenter.loadBills(false);
    }

    /**
     * The charge-up and payment-record entries need at least one child saved in ChildPreferences
     * and otherwise show the bind dialog; the other entries run without that check. fl_add passes
     * its own view as the anchor for the add menu.
     */
    @OnClick({R.id.fl_me, R.id.fl_add,R.id.ll_pay_anytime,R.id.ll_charge_up,R.id.ll_pay_record})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_me:
                Intent intent = new Intent(this, MineActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
            break;

            case R.id.fl_add:
                presenter.showAddMenu(this, findViewById(R.id.fl_add));
            break;

            case R.id.ll_pay_anytime:
                EventSender.postEvent("soeasypay://pay_anytime", null);
            break;

            case R.id.ll_charge_up:
                if (CollectionUtils.isEmpty(ChildPreferences.getInstance().getChildList())) {
                    showBindDialog();
                }else{
                    EventSender.postEvent("soeasypay://charge_up", null);
                }
            break;

            case R.id.ll_pay_record:
                if (CollectionUtils.isEmpty(ChildPreferences.getInstance().getChildList())) {
                    showBindDialog();
                } else{
                    EventSender.postEvent("soeasypay://bill_record", null);
                }
            break;

            default:
                break;
        }
    }

    /**
     * The presenter is created before loadBindStudents reaches it, and the adapters and refresh
     * layout are set up before that first load can call back into showBills or showEmpty.
     * Registering with EventBus before the load means a sticky EMsgRefreshBill posted earlier is
     * delivered right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        setToolbarVisible(false);

        UserPreferences.getInstance().setLogin(true);
        //极光别名
        JPushInterface.setAlias(getApplicationContext(),666, UserPreferences.getInstance().getAlias());
        JPushInterface.resumePush(this);

        presenter = new HomePresenter(this, this);

        // billAdapter is wrapped by HeaderFooterAdapter, which holds the empty-state header, and
        // that is wrapped again by WrapperAdapter; only the outermost adapter is set on the
        // RecyclerView.
        billAdapter = new BillItemAdapter(this, billItems);
        headerAdapter = new HeaderFooterAdapter<>(billAdapter);
        wrapperAdapter = new WrapperAdapter<>(headerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        swipeToLoadLayout.setSwipeStyle(SwipeToLoadLayout.STYLE_CLASSIC);
        View headerView = LayoutInflater.from(this).inflate(R.layout.refresh_header, swipeToLoadLayout, false);
        swipeToLoadLayout.setRefreshHeaderView(headerView);
        swipeToLoadLayout.setOnRefreshListener(this);
        // Load-more is turned off, so only pull-to-refresh drives loading here.
        swipeToLoadLayout.setLoadMoreEnabled(false);

        EventBus.getDefault().register(this);

        presenter.loadBindStudents(false);

        // Avatar loading is skipped when no user info is stored.
        if(UserPreferences.getInstance().getUserInfo() != null) {
            ImageLoader.loadImage(this, ivMe, UserPreferences.getInstance().getUserInfo().getAvatar(), R.drawable.head);
        }
    }

    /**
     * Unregisters to balance the register in onCreate, so events stop reaching this activity once
     * it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back must be pressed twice within 2000 ms to finish. For example, a first press at 10000 ms
     * is more than 2000 after 0, so the toast shows and 10000 is stored. A second press at 11500
     * gives 1500, not over 2000, so the activity finishes; a press at 12500 would give 2500 and
     * show the toast again. Returning true consumes the back key, and other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(MainActivity.this,getResources().getString(R.string.pressAgainexit), Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A sticky subscription on the main thread, so an EMsgRefreshBill posted before registration
     * is still delivered when onCreate registers; it only switches the layout into its refreshing
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshBillList(EMsgRefreshBill refreshBill) {
        swipeToLoadLayout.setRefreshing(true);
    }

    /**
     * Each EMsgRefreshChildList starts a fresh student load through a new StudentPresenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshChildList(EMsgRefreshChildList refresh) {
        new StudentPresenter().loadStudents(false);
    }
}
