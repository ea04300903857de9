/*
 * Lets the user pick a school, narrowed by city, school type and district, and returns the tapped
 * school over EventBus. Once location permission is granted, LocationHelper finds the city name;
 * onCityFound passes it to the presenter. showSelectedCity, also reached from a sticky
 * EMsgChooseCity event, sets currentCity and requests districts. showDistricts picks a default
 * district and asks for schools, which arrive in showSchools. currentCity, selectedType,
 * selectedDistrict and page are shared by every loadSchools call, and the search box filters the
 * already loaded schools locally. Tapping an item in either list posts an EMsgChooseSchool and
 * closes the screen.
 */
package com.renvovan.soeasypay.business.bindchild.view.impl;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.location.LocationCallback;
import com.renvovan.soeasypay.location.LocationHelper;
import com.renvovan.soeasypay.business.bindchild.domain.CityInfo;
import com.renvovan.soeasypay.business.bindchild.domain.DistrictInfo;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgChooseCity;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgChooseSchool;
import com.renvovan.soeasypay.business.bindchild.domain.SchoolInfo;
import com.renvovan.soeasypay.business.bindchild.domain.SchoolType;
import com.renvovan.soeasypay.business.bindchild.presenter.SchoolPresenter;
import com.renvovan.soeasypay.business.bindchild.view.CitySelectView;
import com.renvovan.soeasypay.business.bindchild.view.SchoolListView;
import com.renvovan.startup.common.util.CollectionUtils;
import com.renvovan.startup.common.ui.CityPopupWindow;
import com.renvovan.startup.common.ui.activity.BaseActivity;
import com.renvovan.startup.common.ui.view.recyclerview.CommonRecyclerAdapter;
import com.renvovan.startup.common.ui.view.recyclerview.MultiItemTypeAdapter;
import com.renvovan.startup.common.ui.view.recyclerview.base.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives three kinds of callbacks here: location results, city and school results from
 * SchoolPresenter, and permission outcomes from EasyPermissions.
 */
public class ChooseSchoolActivity extends BaseActivity implements LocationCallback, CitySelectView, SchoolListView,
    EasyPermissions.PermissionCallbacks {

  @BindView(R.id.et_search)
  EditText etSearch;

  @BindView(R.id.iv_close)
  ImageView ivClose;

  @BindView(R.id.tv_type)
  TextView tvType;

  @BindView(R.id.ll_tab)
  LinearLayout llTab;

  @BindView(R.id.tv_area)
  TextView tvArea;

  @BindView(R.id.school_recyclerview)
  RecyclerView schoolRecyclerview;

  @BindView(R.id.search_recyclerview)
  RecyclerView searchRecyclerview;

  /**
   * 学校列表适配器
   */
  private CommonRecyclerAdapter<SchoolInfo> schoolAdapter;

  /**
   * 搜索列表适配器
   */
  private CommonRecyclerAdapter<SchoolInfo> searchAdapter;

  /**
   * 学校列表
   */
  private List<SchoolInfo> schools = new ArrayList<SchoolInfo>();

  /**
   * 搜索列表
   */
  private List<SchoolInfo> searchResults = new ArrayList<SchoolInfo>();

  /**
   * Created in onCreate before permissions are checked, because onPermissionsGranted and the city
   * title's click handler both use it.
   */
  private LocationHelper locationHelper;

  /**
   * The right-hand toolbar title returned by showRightTitle(); it shows the city and opens city
   * selection when tapped.
   */
  private TextView cityText;
  /**
   * City found by location, or the one last confirmed in showSelectedCity; it is handed to the
   * city picker so the picker can show it.
   */
  private CityInfo selectedCity;
  private SchoolPresenter presenter;
  /**
   * Defaults to the first entry of schoolTypes; its id is sent with every school request.
   */
  private SchoolType selectedType;
  @BindView(R.id.fl_type)
  FrameLayout flType;
  @BindView(R.id.fl_area)
  FrameLayout flArea;
  private List<SchoolType> schoolTypes = new ArrayList<SchoolType>();
  /**
   * Stays null until showDistricts runs, so the area popup will not open before then.
   */
  private List<DistrictInfo> districts;
  private DistrictInfo selectedDistrict;
  /**
   * Its id is sent with every school request, so an area or type pick made before any city is
   * shown would fail.
   */
  private CityInfo currentCity;
  /**
   * Reset to 1 whenever the district or type changes, so each filter change loads from the first
   * page.
   */
  private int page = 1;

  /**
   * 初始化页码
   */
  private int initialPage = 1;

  /**
   * Must match the case 10 handled in onPermissionsGranted.
   */
  private final int requestCode = 10;

  /**
   * 权限
   */
  private String[] locationPermissions = {
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION
  };

  /**
   * Marks a filter tab as open (blue, upward triangle) or closed (gray, downward triangle).
   */
  private void setArrowState(boolean on, TextView textView) {
    if (on) {
      textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color_blue));
      textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_top_blue, 0);
    } else {
      textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color_gray));
      textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_bottom_gray, 0);
    }
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> perms) {
    switch (requestCode) {
      case 10:
        // Location starts only if both permissions are in the granted list. If only coarse
        // location is granted, nothing starts and the title keeps showing the locating text.
        if (perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION) &&
            perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
          locationHelper.startLocation();
        }
        break;

      default:
        break;
    }
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {

  }

  /**
   * Builds a CityInfo carrying only the name. showSelectedCity later swaps it for the full record
   * when the names match.
   */
  @Override
  public void onCityFound(String cityName) {
    cityText.setText(cityName);
    selectedCity = new CityInfo();
    selectedCity.setCityName(cityName);
    presenter.loadCity(cityName);
    // Fills the type tab with the default type's name; the type popup only opens once this label
    // has text.
    tvType.setText(selectedType.getTypeName());
  }

  @Override
  public void showDistricts(List<DistrictInfo> districts) {
    this.districts = districts;
    // When the list is not empty, the first district becomes the default filter. For example,
    // districts [A, B] leave A selected and shown on the area tab.
    if (CollectionUtils.isNotEmpty(this.districts)) {
      selectedDistrict = this.districts.get(0);
      tvArea.setText(selectedDistrict.getName());
    } else {
      // A city without districts drops the one chosen in the previous city.
      selectedDistrict = null;
      tvArea.setText("");
    }
    // A missing district is sent as id 0L.
    presenter.loadSchools(currentCity.getId(), page, "", selectedType.getTypeId(),
        selectedDistrict != null ? selectedDistrict.getId() : 0L, "");
  }

  @Override
  public void showSchools(List<SchoolInfo> schools, boolean more) {
    // Copies the results into the field list instead of keeping the caller's list, because the
    // search watcher filters this.schools.
    this.schools.clear();
    this.schools.addAll(schools);
    schoolAdapter.setData(this.schools);
  }

  @Override
  public void onLocationFailed() {
    // With no location, the title asks the user to pick a city by hand.
    cityText.setText("选择城市");
  }

  /**
   * Runs on every change to the search box. It shows the close icon and the search list only while
   * text is present. It then rebuilds searchResults by filtering the currently loaded schools
   * through presenter.filterSchools.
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
      } else {
        ivClose.setVisibility(View.VISIBLE);
        searchRecyclerview.setVisibility(View.VISIBLE);
      }
      // Starts from a fresh empty list, so clearing the text leaves the search list empty rather
      // than showing stale matches.
      searchResults = new ArrayList<SchoolInfo>();
      if (etSearch.getText().toString().length() > 0) {
        searchResults = presenter.filterSchools(etSearch.getText().toString(), schools);
      }
      searchAdapter.setData(searchResults);
      searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwarding to EasyPermissions is what triggers onPermissionsGranted or onPermissionsDenied.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public void showSelectedCity(CityInfo cityInfo) {
    // Empties the school list at once, so schools from the previous city do not show while the new
    // city loads.
    schools = new ArrayList<SchoolInfo>();
    schoolAdapter.setData(schools);
    currentCity = cityInfo;
    // Starts the chain loadDistricts → showDistricts → loadSchools for the new city.
    presenter.loadDistricts(currentCity.getId());
    cityText.setText(cityInfo.getCityName());
    // Names are compared ignoring case. A located city "x" and an incoming "X" count as the same,
    // so the full record, id included, replaces the name-only one.
    if (selectedCity != null && cityInfo.getCityName().equalsIgnoreCase(selectedCity.getCityName())) {
      selectedCity = cityInfo;
    }
  }

  @OnClick({R.id.iv_close, R.id.fl_area, R.id.fl_type})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_close:
        // Clearing the text also fires searchWatcher, which hides the search list.
        etSearch.setText("");
        ivClose.setVisibility(View.GONE);
        break;
      case R.id.fl_area:
        List<String> areaList = presenter.getDistrictNames(districts);
        // No popup while districts are not loaded or the city has none.
        if (CollectionUtils.isEmpty(areaList)) {
          return;
        }
        setArrowState(true, tvArea);
        setArrowState(false, tvType);
        CityPopupWindow areaPopup = new CityPopupWindow(this, areaList, "", true, 0, true);
        areaPopup.setOnItemSelectListener(new CityPopupWindow.OnItemSelectListener() {
          @Override
          public void onItemSelect(int position) {
            // Picking a district restarts at page 1 and reloads with the current type.
            page = 1;
            selectedDistrict = districts.get(position);
            tvArea.setText(selectedDistrict.getName());
            setArrowState(false, tvArea);
            presenter.loadSchools(currentCity.getId(), page, "", selectedType.getTypeId(),
                selectedDistrict != null ? selectedDistrict.getId() : 0L, "");
          }
        });
        areaPopup.show(view);
        // Attached after show(), yet it still runs when the popup closes, putting the area arrow
        // back to its closed state.
        areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
          @Override
          public void onDismiss() {
            setArrowState(false, tvArea);
          }
        });
        break;
      case R.id.fl_type:
        List<String> typeList = presenter.getTypeNames(schoolTypes);
        if (CollectionUtils.isEmpty(typeList)) {
          return;
        }
        // The type popup stays closed until onCityFound has filled the type label.
        if (TextUtils.isEmpty(tvType.getText().toString())) {
          return;
        }
        setArrowState(true, tvType);
        setArrowState(false, tvArea);
        CityPopupWindow typePopup = new CityPopupWindow(this, typeList, "", true, 0, true);
        typePopup.setOnItemSelectListener(new CityPopupWindow.OnItemSelectListener() {
          @Override
          public void onItemSelect(int position) {
            // Picking a type restarts at page 1 and reloads with the current district.
            page = 1;
            selectedType = schoolTypes.get(position);
            tvType.setText(selectedType.getTypeName());
            setArrowState(false, tvType);
            presenter.loadSchools(currentCity.getId(), page, "", selectedType.getTypeId(),
                selectedDistrict != null ? selectedDistrict.getId() : 0L, "");
          }
        });
        typePopup.show(view);
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
          @Override
          public void onDismiss() {
            setArrowState(false, tvType);
          }
        });
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_school);
    setToolbarVisible(true);
    setTitleRes(R.string.choose_school);
    // The presenter must exist before schoolTypes is read. selectedType takes the first type,
    // which throws if getSchoolTypes() returns an empty list.
    presenter = new SchoolPresenter(this, this);
    schoolTypes = presenter.getSchoolTypes();
    selectedType = schoolTypes.get(0);
    etSearch.addTextChangedListener(searchWatcher);
    cityText = showRightTitle();
    cityText.setText(R.string.locating);
    cityText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Stops locating so a late fix cannot call onCityFound while the user is choosing a city
        // by hand.
        locationHelper.stopLocation();
        Bundle bundle = new Bundle();
        // selectedCity is null here if location has not yet found a city.
        bundle.putParcelable("transfer_data", selectedCity);
        EventSender.postEvent("soeasypay://choose_city", bundle);
      }
    });

    // Both adapters must exist before location starts or the EventBus registers, because those
    // callbacks call setData on them.
    schools = new ArrayList<SchoolInfo>();
    schoolAdapter = new CommonRecyclerAdapter<SchoolInfo>(this, R.layout.list_item_school, schools) {
      @Override
      protected void convert(final RecyclerViewHolder holder, SchoolInfo school, int position) {
        holder.setText(R.id.tv_name, school.getSchoolName());
      }
    };
    schoolAdapter.setOnItemClickListener(itemClickListener);
    schoolRecyclerview.setLayoutManager(new LinearLayoutManager(this));
    schoolRecyclerview.setAdapter(schoolAdapter);

    searchRecyclerview.setLayoutManager(new LinearLayoutManager(this));
    searchAdapter = new CommonRecyclerAdapter<SchoolInfo>(this, R.layout.list_item_school, searchResults) {
      @Override
      protected void convert(final RecyclerViewHolder holder, SchoolInfo school, int position) {
        holder.setText(R.id.tv_name, school.getSchoolName());
      }
    };
    searchRecyclerview.setAdapter(searchAdapter);
    searchAdapter.setOnItemClickListener(itemClickListener);

    locationHelper = new LocationHelper(this);
    // Without permission, location waits for onPermissionsGranted; otherwise it starts
    // immediately.
    if (!EasyPermissions.hasPermissions(this, locationPermissions)) {
      EasyPermissions.requestPermissions(this, "请您授予校易收定位权限，以防部分功能无法使用", requestCode, locationPermissions);
    } else {
      locationHelper.startLocation();
    }
    // Registered last, because a sticky EMsgChooseCity already posted is delivered at registration
    // and calls showSelectedCity, which needs the adapter and cityText.
    EventBus.getDefault().register(this);
  }

  /**
   * Because it is sticky, a city posted before this screen registered is still delivered.
   * Main-thread delivery makes it safe to update views here.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onSelectedCity(EMsgChooseCity msg) {
    showSelectedCity(msg.getCityInfo());
  }

  @Override
  protected void onDestroy() {
    // Releases location and unregisters from EventBus, so neither delivers callbacks to the
    // destroyed screen.
    locationHelper.release();
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * Shared by the full list and the search list. The tapped item is always a SchoolInfo, because
   * both adapters hold only SchoolInfo.
   */
  MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
      return false;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder vh, Object object, int position) {
      SchoolInfo schoolInfo = (SchoolInfo) object;
      EventBus.getDefault().post(new EMsgChooseSchool(schoolInfo));
      finish();
    }
  };

}
