/*
 * Shows one month's payment records and that month's total in a paged list with pull-to-refresh
 * and load-more. initView chains recordAdapter inside HeaderFooterAdapter inside WrapperAdapter,
 * wires SwipeToLoadLayout and registers with EventBus. It then calls initCurrentDate, which starts
 * a school check whose callback triggers the first load. PayRecordPresenter reports back through
 * showBillRecords, showNoRecords, hideLoading or showEmpty. The shared fields page, selectedMillis
 * and records decide whether a result replaces or extends the list. Refresh, a month pick and
 * EMsgRefreshBill reset page to 1, and load-more increments it.
 */
package com.renvovan.soeasypay.business.payrecord.view.impl;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.renvovan.image.ImageDeleteListener;
import com.renvovan.image.ImagePicker;
import com.renvovan.soeasypay.Protocol.CompontentActivity;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgRefreshBill;
import com.renvovan.soeasypay.business.chargeup.presenter.ChargeupPresenter;
import com.renvovan.soeasypay.business.home.presenter.CheckSchoolPresenter;
import com.renvovan.soeasypay.business.home.domain.BillItem;
import com.renvovan.soeasypay.business.home.view.ChildCheckView;
import com.renvovan.soeasypay.business.payrecord.domain.BillRecord;
import com.renvovan.soeasypay.business.payrecord.presenter.PayRecordPresenter;
import com.renvovan.soeasypay.business.payrecord.view.BillRecordView;
import com.renvovan.soeasypay.ui.view.NoMoreDataView;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.image.ImageLoader;
import com.renvovan.startup.common.ui.fragment.BaseFragment;
import com.renvovan.startup.common.ui.DatePickerDialog;
import com.renvovan.startup.common.ui.view.recyclerview.CommonRecyclerAdapter;
import com.renvovan.startup.common.ui.view.recyclerview.MultiItemTypeAdapter;
import com.renvovan.startup.common.ui.view.recyclerview.base.RecyclerViewHolder;
import com.renvovan.startup.common.ui.view.recyclerview.wrapper.HeaderFooterAdapter;
import com.renvovan.startup.common.ui.view.recyclerview.wrapper.WrapperAdapter;
import com.renvovan.startup.common.util.CollectionUtils;
import com.renvovan.startup.common.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BillRecoedFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener,
        ChildCheckView, BillRecordView {

    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.swipe_target)
    RecyclerView recyclerview;
    @BindView(R.id.tv_moth)
    TextView tvMoth;
    @BindView(R.id.tv_year)
    TextView tvYear;
    @BindView(R.id.rootview)
    RelativeLayout rootview;
    @BindView(R.id.nodataview)
    LinearLayout noDataView;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    /**
     * Timestamp of the chosen month, passed to every loadRecords call; set to now in
     * initCurrentDate and to the picker's value after a month is chosen.
     */
    private long selectedMillis;

    /**
     * 1-based page index; showBillRecords clears records only when this is 1, so any path starting
     * a fresh list must set it to 1 before loading.
     */
    private int page = 1;
    /**
     * The same list is given to recordAdapter and passed again through setData; convert reads its
     * size to find the last row.
     */
    private List<BillRecord> records = new ArrayList<>();

    /**
     * Created lazily in hideLoading and added as a footer, then removed at the start of the next
     * showBillRecords and reused.
     */
    private View noMoreView;
    private PayRecordPresenter presenter;
    protected HeaderFooterAdapter headerFooterAdapter;
    /**
     * Outermost adapter and the one set on the RecyclerView, so change notifications go to it.
     */
    protected WrapperAdapter wrapperAdapter;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    CommonRecyclerAdapter<BillRecord> recordAdapter;

    public BillRecoedFragment() {
        super(R.layout.fragment_bill_record);
    }

    /**
     * Needs presenter already built because it calls applySeasonTheme. Calendar.MONTH is 0-based,
     * so January (0) is shown and themed as 1.
     */
    private void initCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        tvYear.setText("" + calendar.get(Calendar.YEAR));
        int moth = calendar.get(Calendar.MONTH) + 1;
        tvMoth.setText(moth + getResources().getString(R.string.month));
        presenter.applySeasonTheme((CompontentActivity) getActivity(), llTop, moth);
        //加载小孩信息
        new CheckSchoolPresenter(this, getActivity()).checkSchool(false);
        selectedMillis = calendar.getTimeInMillis();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, e.g. after the first page load-more asks for page 2,
        // which showBillRecords then appends.
        page += 1;
        presenter.loadRecords(selectedMillis, page, false);
    }

    @Override
    public void showBillRecords(List<BillRecord> list, double totalFee) {
        // Page 1 means a fresh load, so old rows are dropped; later pages are appended to what is
        // there.
        if (1 == page) {
            records.clear();
        }
        // Takes the "no more data" footer off while new data arrives; hideLoading adds it back
        // when loading ends.
        if (noMoreView != null) {
            headerFooterAdapter.removeFooterView(noMoreView);
        }
        tvAmount.setText(presenter.formatAmount(totalFee));
        noDataView.setVisibility(View.GONE);
        records.addAll(list);
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
        // Re-enables load-more, which hideLoading switches off.
        swipeToLoadLayout.setLoadMoreEnabled(true);
        recordAdapter.setData(records);
        wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChildCheckResult(boolean hasChild) {
        // Loads the current page, passing !hasChild as the third flag. When a child exists it also
        // posts EMsgRefreshBill, which this fragment itself receives in refreshBillList for
        // another page-1 load.
        presenter.loadRecords(selectedMillis, page, !hasChild);
        if (hasChild) {
            EventBus.getDefault().post(new EMsgRefreshBill());
        }
    }

    @Override
    protected void initView() {
        // Created first because initCurrentDate and convert both call into it.
        presenter = new PayRecordPresenter(this);
        recordAdapter = new CommonRecyclerAdapter<BillRecord>(getActivity(),
                R.layout.list_item_pay_record, records) {
            @Override
            protected void convert(final RecyclerViewHolder holder, BillRecord item, final int position) {
                // Hides the divider under the last row, e.g. with 5 records only position 4 loses
                // its bottom line.
                if (position == BillRecoedFragment.this.records.size() - 1) {
                    holder.setVisible(R.id.line_bottom, false);
                } else {
                    holder.setVisible(R.id.line_bottom, true);
                }
                // Two decimals with currency marks, e.g. 12.5 is shown as "￥12.50元".
                holder.setText(R.id.tv_amount, "￥" + String.format("%.2f", item.getAmount()) + "元");
                final ImageView imageView = (ImageView) holder.getView(R.id.iv_image);
                ChargeupPresenter chargeupPresenter = new ChargeupPresenter();
                // A fresh ChargeupPresenter per bind sets the type label and icon for the record's
                // type.
                chargeupPresenter.bindTypeView(item.getType(), (TextView) holder.getView(R.id.tv_type),
                        (ImageView) holder.getView(R.id.iv_type));
                if (!TextUtils.isEmpty(item.getRemark())) {
                    holder.setVisible(R.id.tv_note, true);
                    holder.setText(R.id.tv_note, item.getRemark());
                } else {
                    holder.setVisible(R.id.tv_note, false);
                }
                final ImageView userIcon = (ImageView) holder.getView(R.id.iv_user_icon);
                ImageLoader.loadImage(context, userIcon, item.getAvatar(), R.drawable.head);
                holder.setText(R.id.tv_date, DateUtils.formatDate(DateUtils.toDate(item.getBillDate())));
                // Image size is adjusted on every bind, whether or not the record has a picture.
                imageView.setLayoutParams(presenter.adjustImageSize(imageView, 145));
                // Only the first picture is shown; the preview gets a one-element list holding
                // that path and opens at index 0.
                if (CollectionUtils.isNotEmpty(item.getPics())) {
                    final String mainImagePath = item.getPics().get(0).getFileUrl();
                    ImageLoader.loadImage(AppConfig.getContext(), imageView, mainImagePath,
                            R.drawable.default_image);
                    holder.setVisible(R.id.iv_image, true);
                    final ArrayList<String> pictures = new ArrayList<>();
                    pictures.add(mainImagePath);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ImagePicker().preview(getActivity(), AppConfig.getImageDir(), 0, pictures,
                                    pictures, true, false, new ImageDeleteListener() {
                                        @Override
                                        public void onImageListChanged(List<String> currentPaths) {
                                        }
                                    });
                        }
                    });
                } else {
                    holder.setVisible(R.id.iv_image, false);
                }
            }
        };
        recordAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, Object item, int position) {
                // The type check guards the cast. The record is wrapped in a BillItem and sent as
                // a Parcelable under "transfer_data" with the bill_detail route.
                if(item instanceof BillRecord) {
                    BillItem billItem=new BillItem();
                    billItem.setBillRecord((BillRecord) item);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("transfer_data", billItem);
                    EventSender.postEvent("soeasypay://bill_detail", bundle);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, Object item, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        // Wrapping order: records, then header/footer support, then the outer wrapper given to the
        // RecyclerView.
        headerFooterAdapter = new HeaderFooterAdapter(recordAdapter);
        wrapperAdapter = new WrapperAdapter(headerFooterAdapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setAdapter(wrapperAdapter);
        recyclerview.setNestedScrollingEnabled(false);
        //上下拉刷新相关
        swipeToLoadLayout.setSwipeStyle(SwipeToLoadLayout.STYLE_CLASSIC);
        //1.设置自定义刷新头部的view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View header = inflater.inflate(R.layout.refresh_header, swipeToLoadLayout, false);
        swipeToLoadLayout.setRefreshHeaderView(header);
        //2.设置刷新监听
        swipeToLoadLayout.setOnRefreshListener(this);
        //3.设置自定义加载更多尾部的view
        View footer = inflater.inflate(R.layout.refresh_footer, swipeToLoadLayout, false);
        swipeToLoadLayout.setLoadMoreFooterView(footer);
        //4.设置加载更多监听
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // Registered before initCurrentDate so the EMsgRefreshBill posted from onChildCheckResult
        // reaches refreshBillList; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        initCurrentDate();
    }

    @Override
    public void showNoRecords() {
        // Empties the list and shows the no-data view while stopping both spinners.
        records.clear();
        recordAdapter.setData(records);
        //没数据退出刷新态
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        // The footer appears only past 10 rows, e.g. 11 records show it and 10 do not. Load-more
        // then stays off until showBillRecords turns it back on.
        if (records.size() > 10) {
            if (null == noMoreView) {
                noMoreView = new NoMoreDataView(getActivity());
            }
            headerFooterAdapter.addFooterView(noMoreView);
        }
        swipeToLoadLayout.setLoadMoreEnabled(false);
    }

    @Override
    public void showEmpty() {
        // Stops both spinners but leaves the list and no-data view as they are.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the same month from page 1, which clears old rows when results
        // arrive.
        page = 1;
        presenter.loadRecords(selectedMillis, page, false);
    }

    @OnClick({R.id.rl_date, R.id.btn_chargr_up})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_date:
                DatePickerDialog datePicker = new DatePickerDialog(getActivity());
                // Month-only mode with the current year as the upper limit.
                datePicker.setMode(DatePickerDialog.MODE_MONTH);
                int max = DateUtils.getYear(new Date());
                datePicker.init(rootview, 0, 0, max);
                datePicker.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day, long
                            millisSeconds) {
                        // month + 1 feeds both theme and label, matching the 1-based month used in
                        // initCurrentDate.
                        presenter.applySeasonTheme((CompontentActivity) getActivity(), llTop,
                                month + 1);
                        selectedMillis = millisSeconds;
                        tvMoth.setText(String.format(AppConfig.getContext().getResources().getString(R
                                .string.month_format), month + 1));
                        tvYear.setText(year + "");
                        page = 1;
                        // A month change restarts at page 1 and passes true as the third flag.
                        presenter.loadRecords(selectedMillis, page, true);
                    }
                });
                datePicker.show();
                break;
            case R.id.btn_chargr_up:
                // Opens the charge-up route with no bundle.
                EventSender.postEvent("soeasypay://charge_up", null);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in initView so events no longer reach a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky and delivered on the main thread, so UI and page state are only touched there; every
     * delivery reloads page 1.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshBillList(EMsgRefreshBill msg) {
        page = 1;
        presenter.loadRecords(selectedMillis, page, false);
    }
}
