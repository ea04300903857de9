/*
 * Drives the school-choice screen end to end under Robolectric, and its checks are list row counts
 * that come from the stub server. Each test logs in, routes to the screen through EventSender and
 * waits for those counts. The first test starts from a located city and checks the title and the
 * six schools. It then narrows the list with the area and type popups and checks that the title
 * opens the city picker with the city's id. A search hit must post an EMsgChooseSchool to an
 * EventBus subscriber and finish the screen. The second test leaves location to fail, picks a city
 * by hand and checks that its schools and areas load. The helpers find popup items and list rows
 * by their text, not by position.
 */
package com.renvovan.soeasypay.business.bindchild.view.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.bindchild.domain.CityInfo;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgChooseSchool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooseSchoolTest extends AppTestBase {

    /** Receives what the school screen sends back. */
    public static class Chosen {
        /**
         * Collects every EMsgChooseSchool delivered on the default EventBus, in arrival order; the
         * first test reads got.get(0) after the row click.
         */
        final List<EMsgChooseSchool> got = new ArrayList<>();

        @Subscribe
        public void on(EMsgChooseSchool msg) {
            got.add(msg);
        }
    }


    /** Location gives the city and its schools; area and type filter through the server; search filters; a row goes back. */
    @Test
    public void locatedCityListsSchoolsFiltersAndSendsChoiceBack() {
        login();
        locateIn("杭州市");
        Chosen chosen = new Chosen();
        // Registered before the screen opens, so the message posted by the row click reaches it.
        EventBus.getDefault().register(chosen);
        EventSender.postEvent("soeasypay://choose_school", null);
        Activity screen = follow();
        RecyclerView rows = screen.findViewById(R.id.school_recyclerview);
        // The expected counts follow the filters: 6 for the whole city, 2 for 西湖区, 1 once 小学 is
        // added, and 2 again when the area returns to 全部 with the type kept.
        waitFor("schools of the city", () -> rows.getAdapter().getItemCount() == 6);
        assertEquals("杭州市", text(screen, R.id.tv_right_title));
        assertEquals("全部", text(screen, R.id.tv_area));

        pick(screen, R.id.fl_area, "西湖区");
        waitFor("schools of the district", () -> rows.getAdapter().getItemCount() == 2);
        pick(screen, R.id.fl_type, "小学");
        waitFor("primary schools of the district", () -> rows.getAdapter().getItemCount() == 1);
        // Resetting the area keeps the type filter, so the count becomes 2 rather than 6.
        pick(screen, R.id.fl_area, "全部");
        waitFor("primary schools of the city", () -> rows.getAdapter().getItemCount() == 2);

        ((TextView) screen.findViewById(R.id.tv_right_title)).performClick();
        Intent pickCity = nextStarted();
        // The class loader must be set before getParcelableExtra, or unparcelling CityInfo from
        // the extras may not find the class.
        pickCity.setExtrasClassLoader(CityInfo.class.getClassLoader());
        // The city picker is handed the current city, and its id must be 1.
        assertEquals(1, ((CityInfo) pickCity.getParcelableExtra("transfer_data")).getId());

        ((EditText) screen.findViewById(R.id.et_search)).setText("旧城");
        RecyclerView found = screen.findViewById(R.id.search_recyclerview);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getAdapter().getItemCount());
        clickRow(found, "杭州市上城区旧城小学");
        assertEquals("S0006", chosen.got.get(0).getSchoolInfo().getSchoolNo());
        assertEquals("ID_NO", chosen.got.get(0).getSchoolInfo().getAttrValue());
        // The row click both posts the message and finishes the screen.
        assertTrue(screen.isFinishing());
    }

    /** Location failing three times leaves "选择城市"; the city picked by hand then loads its schools and areas. */
    @Test
    public void failedLocationLeavesChooseCityAndPickedCityLoadsSchools() {
        login();
        // Unlike the first test, locateIn is not called here; with permissions granted, the screen
        // is left to fail location and show 选择城市.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        EventSender.postEvent("soeasypay://choose_school", null);
        Activity screen = follow();
        TextView city = screen.findViewById(R.id.tv_right_title);
        waitFor("location to fail", () -> "选择城市".equals(city.getText().toString()));

        city.performClick();
        Intent pickCity = nextStarted();
        // The title click routes to the city picker, whose target travels in the
        // router_fragment_protocol extra.
        assertEquals("soeasypay://choose_city", pickCity.getStringExtra("router_fragment_protocol"));
        Activity cities = launch(pickCity);
        RecyclerView list = cities.findViewById(R.id.city_recyclerview);
        waitFor("cities", () -> list.getAdapter().getItemCount() == 8);
        // Picking a city finishes the picker, and the school screen below reloads its list for
        // that city.
        clickCity(list, "北京市");
        assertTrue(cities.isFinishing());

        RecyclerView rows = screen.findViewById(R.id.school_recyclerview);
        waitFor("schools of the picked city", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals("北京市", city.getText().toString());
        pick(screen, R.id.fl_area, "海淀区");
        waitFor("schools of the area", () -> rows.getAdapter().getItemCount() == 1);
    }

    /**
     * Opens a filter popup by clicking its tab and finds the item by its text in the ListView that
     * is the first child of the popup's content view. Idling the main looper lets the posted
     * handling run before the caller waits. An item that is not in the list fails with
     * AssertionError instead of clicking nothing.
     */
    private void pick(Activity screen, int tab, String item) {
        screen.findViewById(tab).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }


    private static void clickRow(RecyclerView list, String label) {
        clickIn(list, R.id.tv_name, label);
    }

    private static void clickCity(RecyclerView list, String label) {
        clickIn(list, R.id.tv_city, label);
    }

    private static void clickIn(RecyclerView list, int textId, String label) {
        // RecyclerView creates child views only on layout, so the list is measured and laid out at
        // 1080x4000 first; rows beyond that height would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(textId);
            if (name != null && label.equals(name.getText().toString())) {
                // City rows take the click on their contentview child, school rows on the whole
                // row.
                View row = textId == R.id.tv_city ? list.getChildAt(i).findViewById(R.id.contentview) : list.getChildAt(i);
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
