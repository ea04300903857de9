/*
 * Tests the city picker. The located city heads the screen, and cities are sorted by spell with
 * section letters, a letter index bar and search by name or spell. A chosen city is posted on
 * EventBus as EMsgChooseCity, and the screen then closes. Chosen collects those messages, and
 * layout() forces the lists to bind their rows before the tests read them.
 */
package com.renvovan.soeasypay.business.bindchild.view.impl;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgChooseCity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChooseCityTest extends AppTestBase {

    /** Receives what the city screen sends back. */
    public static class Chosen {
        /**
         * Messages are kept in arrival order.
         */
        final List<EMsgChooseCity> got = new ArrayList<>();

        @Subscribe
        public void on(EMsgChooseCity msg) {
            got.add(msg);
        }
    }


    /** The located city heads the list; a city found by search goes back and the screen closes. */
    @Test
    public void locatedCityHeadsListAndSearchedCityGoesBack() {
        // Locating before opening makes the header show this city.
        locateIn("杭州市");
        Chosen chosen = new Chosen();
        // Registering before the screen opens means the message sent on click is caught.
        EventBus.getDefault().register(chosen);
        Activity screen = open();
        TextView current = screen.findViewById(R.id.tv_cur_city);
        // Location resolves asynchronously, so the header is waited for.
        waitFor("current city", () -> "杭州市".equals(current.getText().toString()));

        ((EditText) screen.findViewById(R.id.et_search)).setText("bei");
        RecyclerView found = screen.findViewById(R.id.search_recyclerview);
        // The spell query "bei" matches exactly one city.
        assertEquals(1, found.getAdapter().getItemCount());
        // The list is laid out first so the row exists to click.
        layout(found).getChildAt(0).findViewById(R.id.contentview).performClick();
        assertEquals("北京市", chosen.got.get(0).getCityInfo().getCityName());
        // The id comes with the city from the server's data.
        assertEquals(2, chosen.got.get(0).getCityInfo().getId());
        assertTrue(screen.isFinishing());
    }

    /** Cities sorted by spell, a section letter only on a letter's first city, the letter index, search by name or spell. */
    @Test
    public void citiesSortBySpellWithSectionsIndexAndSearch() {
        Activity screen = open();
        // A 4000px-tall layout fits every row.
        RecyclerView list = layout(screen.findViewById(R.id.city_recyclerview));
        List<String> names = new ArrayList<>();
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView city = list.getChildAt(i).findViewById(R.id.tv_city);
            TextView section = list.getChildAt(i).findViewById(R.id.tv_section);
            // The adapter holds 8 items for 7 cities; the row without tv_city is skipped.
            if (city != null) {
                names.add(city.getText().toString());
                // A hidden section is recorded as "" so the lists stay aligned by position.
                sections.add(section.getVisibility() == View.VISIBLE ? section.getText().toString() : "");
            }
        }
        assertEquals(Arrays.asList("北京市", "长沙市", "成都市", "广州市", "杭州市", "南京市", "上海市"), names);
        // Two cities share C, and only the first shows the letter.
        assertEquals(Arrays.asList("B", "C", "", "G", "H", "N", "S"), sections);

        View index = screen.findViewById(R.id.letterlist);
        // The bar is 240px tall; y = 5 * 40 + 20 = 220 is the middle of the sixth 40px band, which
        // must map to S.
        index.layout(0, 0, 40, 240);
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 5 * 40 + 20, 0));
        TextView shown = screen.findViewById(R.id.tv_index_show);
        assertEquals("S", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());

        EditText search = screen.findViewById(R.id.et_search);
        RecyclerView found = screen.findViewById(R.id.search_recyclerview);
        // A name search matches the two cities whose names contain the character.
        search.setText("州");
        assertEquals(Arrays.asList("广州市", "杭州市"), cityNames(found));
        // A spell search also matches; the results keep the list's sorted order.
        search.setText("sh");
        assertEquals(Arrays.asList("长沙市", "上海市"), cityNames(found));
        // The index bar hides while search results show.
        assertEquals(View.GONE, index.getVisibility());
        // Clearing the search hides the results and restores the index.
        search.setText("");
        assertEquals(View.GONE, found.getVisibility());
        assertEquals(View.VISIBLE, index.getVisibility());
    }

    /** The last letter's section is brought into view when the list shows only its top rows. */
    @Test
    public void indexLetterNearTheEndScrollsToIt() {
        Activity screen = open();
        RecyclerView list = layout(screen.findViewById(R.id.city_recyclerview));
        // The height stops one pixel above the fourth row's bottom, so only the top rows fit.
        int height = list.getChildAt(3).getBottom() - 1;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        View index = screen.findViewById(R.id.letterlist);
        index.layout(0, 0, 40, 240);
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 5 * 40 + 20, 0));
        // The scroll the touch requested takes effect on the next layout pass, so the list is laid
        // out again.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        // The final city being the last visible row shows the list scrolled to its end; the S
        // section cannot reach the top.
        TextView last = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_city);
        assertEquals("上海市", last.getText().toString());
    }

    private Activity open() {
        EventSender.postEvent("soeasypay://choose_city", null);
        Activity screen = follow();
        // The list is null until the fragment's view exists, and it waits for 8 items: 7 cities
        // plus one extra row.
        waitFor("cities", () -> {
            RecyclerView list = screen.findViewById(R.id.city_recyclerview);
            return list != null && list.getAdapter().getItemCount() == 8;
        });
        return screen;
    }

    /**
     * Every search result row has tv_city, since this list has no extra row.
     */
    private static List<String> cityNames(RecyclerView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_city)).getText().toString());
        }
        return names;
    }

    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

}
