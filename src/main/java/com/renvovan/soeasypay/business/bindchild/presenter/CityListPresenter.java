/*
 * Loads every city, groups the cities by the first letter of their spell and hands the sorted list
 * with its letter sections to a CityListView. loadCities fetches on the io scheduler and, back on
 * the main thread, runs buildSections. buildSections sorts, tags each city with a section, records
 * where each section starts in sectionIndex and calls view.showCities. getSectionPosition reads
 * that map, scrollToPosition moves a RecyclerView to a given position, and filterCities works on
 * whatever list the caller passes.
 */
package com.renvovan.soeasypay.business.bindchild.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.renvovan.soeasypay.app.ErrorHandler;
import com.renvovan.soeasypay.business.bindchild.api.SchoolApi;
import com.renvovan.soeasypay.business.bindchild.domain.CityInfo;
import com.renvovan.soeasypay.business.bindchild.view.CityListView;
import com.renvovan.startup.common.http.converter.ApiSubscriber;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.http.subscription.SubscriptionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CityListPresenter extends SubscriptionManager {
    private CityListView view;
    /**
     * Maps a section letter to the position of its first city plus one; filled by buildSections.
     */
    private Map<String, Integer> sectionIndex = new HashMap<>();

    public CityListPresenter(CityListView view) {
        this.view = view;
    }

    /**
     * 将城市按拼音字母分组
     */
    private void buildSections(List<CityInfo> cities) {
        sortCities(cities);

        List<String> sections = new ArrayList<>();

        // A section starts wherever a city's section differs, ignoring case, from the previous
        // city's; the first city always starts one since its previous section is the empty string.
        for (int i = 0; i < cities.size(); i++) {
            CityInfo city = cities.get(i);
            CityInfo preCity = null;
            city.setSection(sectionOf(city.getSpell()));
            if (i > 0) {
                preCity = cities.get(i - 1);
            }
            String currentSection = city.getSection();
            String prevSection = preCity != null ? preCity.getSection() : "";
            if (!prevSection.equalsIgnoreCase(currentSection)) {
                sections.add(currentSection);
                // Positions are stored one past the list index: with sorted spells anqing,
                // baoding, beijing, A maps to 1 and B to 2.
                sectionIndex.put(currentSection, i + 1);
            }
        }

        String[] sectionArray = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            sectionArray[i] = sections.get(i);
        }

        view.showCities(cities, sectionArray);
    }

    /**
     * A null or empty spell gives "#"; otherwise the result is the first character after trimming,
     * upper-cased in the default locale, so " hefei" gives "H".
     */
    private String sectionOf(String cityFullSpell) {
        if (TextUtils.isEmpty(cityFullSpell)) {
            return "#";
        }
        String section = cityFullSpell.trim().substring(0, 1);
        return section.toUpperCase(Locale.getDefault());
    }

    private void sortCities(List<CityInfo> cities) {
        Collections.sort(cities, new Comparator<CityInfo>() {
            @Override
            public int compare(CityInfo lhs, CityInfo rhs) {
                // Ordering is String.compareTo on spell, so it is case-sensitive and every city
                // needs a non-null spell.
                return lhs.getSpell().compareTo(rhs.getSpell());
            }
        });
    }

    public int getSectionPosition(String section) {
        if (sectionIndex != null && sectionIndex.containsKey(section)) {
            return sectionIndex.get(section);
        }
        // An unknown section, or any section before a list has loaded, gives 0.
        return 0;
    }

    public List<CityInfo> filterCities(List<CityInfo> cities, String keyword) {
        List<CityInfo> selected = new ArrayList<>();
        for (CityInfo city : cities) {
            // Matching is a case-sensitive substring test on name or spell and keeps input order;
            // an empty keyword keeps every city and a null one throws.
            if (city.getCityName().contains(keyword) || city.getSpell().contains(keyword)) {
                selected.add(city);
            }
        }
        return selected;
    }

    public void loadCities() {
        view.showLoading();
        Subscription subscription = RetrofitClient.createService(SchoolApi.class)
                .listCities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<CityInfo>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        if (!view.isPageDestroyed()) {
                            view.dismissLoading();
                            ErrorHandler.handleResponseError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(List<CityInfo> cities) {
                        if (!view.isPageDestroyed()) {
                            view.dismissLoading();
                            buildSections(cities);
                        }
                    }
                });
        add(subscription);
    }

    public void scrollToPosition(RecyclerView rv, int position) {
        // The RecyclerView must use a LinearLayoutManager, or this cast fails.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            rv.scrollToPosition(position);
        } else if (position <= lastItem) {
            // A target already on screen is moved to the top by scrolling exactly its child's top
            // offset; getChildAt indexes visible children only, hence position - firstItem.
            int top = rv.getChildAt(position - firstItem).getTop();
            rv.scrollBy(0, top);
        } else {
            // delta is lastItem - firstItem - 1; e.g. firstItem 3 and lastItem 10 give 6, so
            // position 20 goes to 26 while 26 is below totalCount, else to the last item.
            int delta = lastItem - firstItem - 1;
            int totalCount = layoutManager.getItemCount();
            if (position + delta < totalCount) {
                rv.scrollToPosition(position + delta);
            } else {
                rv.scrollToPosition(totalCount - 1);
            }
        }
    }

}
