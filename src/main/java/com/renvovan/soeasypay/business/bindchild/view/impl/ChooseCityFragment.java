/*
 * Shows a searchable, letter-indexed city list with a header row for the current city, and reports
 * the picked city by posting EMsgChooseCity and finishing the activity. initView starts a location
 * lookup when no city was passed in, asking for location permissions first if needed. It then asks
 * CityListPresenter for the cities and builds the list adapter, wrapped in HeaderFooterAdapter and
 * WrapperAdapter, with CurCityView as the header. A located city name goes to
 * SchoolPresenter.loadCity, the full list arrives in showCities, and typing in the search box
 * swaps the indexed list for a filtered results list.
 */
package com.renvovan.soeasypay.business.bindchild.view.impl;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.bindchild.domain.CityInfo;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgChooseCity;
import com.renvovan.soeasypay.business.bindchild.presenter.CityListPresenter;
import com.renvovan.soeasypay.business.bindchild.presenter.SchoolPresenter;
import com.renvovan.soeasypay.business.bindchild.view.CityListView;
import com.renvovan.soeasypay.business.bindchild.view.CitySelectView;
import com.renvovan.soeasypay.location.LocationCallback;
import com.renvovan.soeasypay.location.LocationHelper;
import com.renvovan.soeasypay.ui.view.MyLetterListView;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.ui.fragment.BaseFragment;
import com.renvovan.startup.common.ui.view.recyclerview.CommonRecyclerAdapter;
import com.renvovan.startup.common.ui.view.recyclerview.base.RecyclerViewHolder;
import com.renvovan.startup.common.ui.view.recyclerview.wrapper.HeaderFooterAdapter;
import com.renvovan.startup.common.ui.view.recyclerview.wrapper.WrapperAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class ChooseCityFragment extends BaseFragment implements LocationCallback, CityListView, CitySelectView,
        EasyPermissions.PermissionCallbacks {

    CommonRecyclerAdapter<CityInfo> cityAdapter;
    CommonRecyclerAdapter<CityInfo> searchAdapter;
    /**
     * cityAdapter sits inside headerAdapter, which sits inside wrapperAdapter. The recycler view
     * holds only the outermost adapter, so the positions it reports include the header row.
     */
    protected HeaderFooterAdapter headerAdapter;
    protected WrapperAdapter wrapperAdapter;
    @BindView(R.id.city_recyclerview)
    RecyclerView cityRecyclerview;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.search_recyclerview)
    RecyclerView searchRecyclerview;
    @BindView(R.id.letterlist)
    MyLetterListView letterlist;
    @BindView(R.id.tv_index_show)
    TextView tvIndexShow;
    private CurCityView curCityView;
    private LocationHelper locationHelper;
    /**
     * Comes from transfer_data or from showSelectedCity. While it is null, the header row gets no
     * city and no click handler.
     */
    private CityInfo selectedCity;
    private List<CityInfo> allCities;
    /**
     * Null until the first search change, then replaced by a new list on each keystroke.
     */
    private List<CityInfo> searchResults;
    /**
     * A new instance is created on each onCityFound, replacing the previous one.
     */
    private SchoolPresenter cityLoader;
    private CityListPresenter presenter;
    /**
     * Both permissions are requested together, and onPermissionsGranted starts location only when
     * both are among the granted ones.
     */
    private String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public ChooseCityFragment() {
        super(R.layout.fragment_choose_city);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            // 10 is the request code that initView passes to requestPermissions.
            case 10:
                if (perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                        && perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // initView creates locationHelper before asking, and the null check covers a
                    // grant that arrives without it.
                    if (locationHelper == null)
                        locationHelper = new LocationHelper(this);
                    locationHelper.startLocation();
                }
                break;
        }
    }

    /**
     * A denial is ignored, so the header simply keeps no located city.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void showSelectedCity(CityInfo cityInfo) {
        selectedCity = cityInfo;
        updateCurCityView();
    }

    /**
     * Does nothing while selectedCity is null. Each call replaces the click listener, which posts
     * whatever selectedCity holds at click time.
     */
    private void updateCurCityView() {
        if (selectedCity != null) {
            curCityView.setCityInfo(selectedCity);
            curCityView.setOnCurCityClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EMsgChooseCity(selectedCity));
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * A failure is ignored, and the header keeps whatever city it already had.
     */
    @Override
    public void onLocationFailed() {
    }

    @Override
    public void onCityFound(String cityStr) {
        cityLoader = new SchoolPresenter(this);
        cityLoader.loadCity(cityStr);
    }

    @Override
    protected void initView() {
        presenter = new CityListPresenter(this);
        allCities = new ArrayList<>();
        // The arguments must be present. A CityInfo under transfer_data becomes the current city
        // and skips the location lookup entirely.
        selectedCity = getArguments().getParcelable("transfer_data");
        if (selectedCity == null) {
            locationHelper = new LocationHelper(this);
            //重新获取定位
            if (!EasyPermissions.hasPermissions(getActivity(), locationPermissions)) {
                // The rationale string is what EasyPermissions shows when it must explain the
                // request, and the request code 10 is matched in onPermissionsGranted.
                EasyPermissions.requestPermissions(this, "请您授予校易收定位权限，以防部分功能无法使用", 10, locationPermissions);
            } else {
                locationHelper.startLocation();
            }
        }
        // showCities uses cityAdapter, wrapperAdapter and letterlist, so its result has to arrive
        // after the rest of initView has created them.
        presenter.loadCities();
        etSearch.addTextChangedListener(searchWatcher);
        // convert treats the city at allCities index position - 1 as this row. The section header
        // and divider show on position 1 and wherever the section differs, ignoring case, from the
        // previous city's. For example, sections A, A, B at positions 1, 2, 3 show headers on rows
        // 1 and 3.
        cityAdapter = new CommonRecyclerAdapter<CityInfo>(getActivity(), R.layout.list_item_city, allCities) {
            @Override
            protected void convert(RecyclerViewHolder holder, final CityInfo cityInfo, int position) {
                //第一个拼音加header
                if (position - 1 == 0) {
                    holder.setVisible(R.id.tv_section, true);
                    holder.setVisible(R.id.line_section, true);
                } else if (cityInfo.getSection().equalsIgnoreCase(allCities.get(position - 2).getSection())) {
                    holder.setVisible(R.id.tv_section, false);
                    holder.setVisible(R.id.line_section, false);
                } else {
                    holder.setVisible(R.id.tv_section, true);
                    holder.setVisible(R.id.line_section, true);
                }
                holder.setText(R.id.tv_section, cityInfo.getSection());
                holder.setText(R.id.tv_city, cityInfo.getCityName());
                holder.setOnClickListener(R.id.contentview, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a city posts EMsgChooseCity and finishes the host activity;
                        // nothing is returned as an activity result.
                        EventBus.getDefault().post(new EMsgChooseCity(cityInfo));
                        getActivity().finish();
                    }
                });
            }
        };
        headerAdapter = new HeaderFooterAdapter(cityAdapter);
        wrapperAdapter = new WrapperAdapter(headerAdapter);
        cityRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        cityRecyclerview.setAdapter(wrapperAdapter);
        // curCityView must exist before updateCurCityView runs. This first call fills it only when
        // transfer_data supplied a city.
        curCityView = new CurCityView(getActivity());
        updateCurCityView();
        headerAdapter.addHeaderView(curCityView);

        letterlist.setOnTouchingLetterChangedListener(new MyLetterListView.LetterTouchListener() {
            @Override
            public void onTouchEnded() {
                tvIndexShow.setVisibility(View.GONE);
            }

            @Override
            public void onLetterSelected(String word) {
                // getSectionPosition maps the touched letter to a list position, and
                // scrollToPosition moves the recycler there. tvIndexShow echoes the letter until
                // onTouchEnded hides it.
                presenter.scrollToPosition(cityRecyclerview, presenter.getSectionPosition(word));
                tvIndexShow.setText(word);
                tvIndexShow.setVisibility(View.VISIBLE);
            }
        });
        searchRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Built over searchResults, which is still null here; onTextChanged sets fresh data on
        // each change. Result rows always hide the section header and divider.
        searchAdapter = new CommonRecyclerAdapter<CityInfo>(AppConfig.getContext(), R.layout.list_item_city, searchResults) {
            @Override
            protected void convert(RecyclerViewHolder holder, final CityInfo cityInfo, int position) {
                holder.setVisible(R.id.tv_section, false);
                holder.setVisible(R.id.line_section, false);
                holder.setVisible(R.id.tv_city, true);
                holder.setText(R.id.tv_city, cityInfo.getCityName());
                holder.setOnClickListener(R.id.contentview, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new EMsgChooseCity(cityInfo));
                        getActivity().finish();
                    }
                });
            }
        };
        searchRecyclerview.setAdapter(searchAdapter);
    }

    @Override
    public void showCities(List<CityInfo> allCities, String[] letters) {
        this.allCities.clear();
        this.allCities.addAll(allCities);
        cityAdapter.setData(this.allCities);
        wrapperAdapter.notifyDataSetChanged();
        letterlist.setLetter(letters);
    }

    /**
     * Each change toggles the views. Empty text hides the close icon and the results and shows the
     * letter bar; non-empty text does the reverse.
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(etSearch.getText().toString())) {
                ivClose.setVisibility(View.INVISIBLE);
                searchRecyclerview.setVisibility(View.GONE);
                letterlist.setVisibility(View.VISIBLE);
            } else {
                ivClose.setVisibility(View.VISIBLE);
                searchRecyclerview.setVisibility(View.VISIBLE);
                letterlist.setVisibility(View.GONE);
            }
            // Empty text leaves a new empty list, which clears the old results; otherwise
            // presenter.filterCities picks the matches out of allCities.
            searchResults = new ArrayList<>();
            if (etSearch.getText().toString().length() > 0) {
                searchResults = presenter.filterCities(allCities, etSearch.getText().toString());
            }
            searchAdapter.setData(searchResults);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @OnClick(R.id.iv_close)
    public void onClick() {
        // Setting empty text fires searchWatcher, which restores the indexed view; the close icon
        // is then set to GONE rather than the watcher's INVISIBLE.
        etSearch.setText("");
        ivClose.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cityAdapter = null;
        searchAdapter = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the platform result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
