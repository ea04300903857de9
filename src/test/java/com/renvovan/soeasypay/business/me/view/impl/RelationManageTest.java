/*
 * Covers the relation manage screen: listing bound children, unbinding one after a confirmation,
 * and the empty state with its add button. Screens are reached by posting router events and taking
 * the activity from follow(). List contents are read through texts(), which forces a layout so
 * RecyclerView rows exist without a real window. The unbind test opens home first, so it can later
 * check that home's bills react to the unbind.
 */
package com.renvovan.soeasypay.business.me.view.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.me.api.StudentApi;
import com.renvovan.soeasypay.preference.ChildPreferences;
import com.renvovan.soeasypay.server.StubServer;
import com.renvovan.startup.common.http.converter.RetrofitClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RelationManageTest extends AppTestBase {


    /** Lists the bound children; unbind asks, unbinds on the server, drops the row, updates the stored children and home's bills. */
    @Test
    public void unbindDropsChildEverywhere() {
        login();
        EventSender.postEvent("soeasypay://main", null);
        Activity home = follow();
        RecyclerView bills = home.findViewById(R.id.swipe_target);
        // Home stays open and first shows the second child's bill, so the later wait can see that
        // row vanish.
        waitFor("home bills", () -> texts(bills, R.id.tv_name).contains("姓名：王小红"));
        Activity relations = open();
        RecyclerView list = relations.findViewById(R.id.swipe_target);
        waitFor("children", () -> list.getAdapter().getItemCount() == 2);
        // Rows follow the server's order. The first child is identified by ID card and the second
        // by phone, as tv_identify shows.
        assertEquals(Arrays.asList("王小明", "王小红"), texts(list, R.id.tv_name));
        assertEquals(Arrays.asList("身份证：330106201405060011", "手机号：13800000001"), texts(list, R.id.tv_identify));

        // Index 1 is the second row; it is attached only because texts() laid the list out just
        // before.
        list.getChildAt(1).findViewById(R.id.btn_unbind).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定解除与该孩子的关联吗？", ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
        ask.findViewById(R.id.btn_dialog_positive).performClick();

        waitFor("row dropped", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // boundStudentNos() reads the bindings back from the server, so this checks that the
        // unbind reached it and not just the list.
        assertEquals(Collections.singletonList("ST0001"), boundStudentNos());
        assertEquals(1, ChildPreferences.getInstance().getChildList().size());
        assertEquals("ST0001", ChildPreferences.getInstance().getChildList().get(0).getStudentNo());
        // Home's bills refresh on their own after the unbind, so the test polls until the second
        // child's row is gone.
        waitFor("home bills refreshed", () -> !texts(bills, R.id.tv_name).contains("姓名：王小红"));
    }

    /** No children shows NoDataView; add opens add child. */
    @Test
    public void noChildrenShowNoDataAndAddOpensAddChild() {
        login();
        // Both seeded children are unbound through the API before the screen opens, so its first
        // load is empty. toBlocking().single() waits for each call to finish.
        StudentApi api = RetrofitClient.createService(StudentApi.class);
        api.unbindStudent(StubServer.SEED_USER_NO, "ST0001").toBlocking().single();
        api.unbindStudent(StubServer.SEED_USER_NO, "ST0002").toBlocking().single();
        Activity relations = open();
        ViewGroup root = relations.findViewById(R.id.rootview);
        // The empty view appears only after the empty response arrives, so the test waits for it
        // instead of asserting at once.
        waitFor("empty state", () -> root.findViewById(R.id.tv_no_data) != null);
        assertEquals("快去绑定一个孩子吧", ((TextView) root.findViewById(R.id.tv_no_data)).getText().toString());

        relations.findViewById(R.id.iv_add).performClick();
        Intent add = nextStarted();
        assertEquals("soeasypay://add_child", add.getStringExtra("router_fragment_protocol"));
        // The default of true means this passes only if from_login is present and false.
        assertFalse(add.getBooleanExtra("from_login", true));
    }

    /**
     * Waits for swipe_target because the list exists only once the view is set up after the
     * activity starts; callers can then look it up without null checks.
     */
    private Activity open() {
        EventSender.postEvent("soeasypay://relation_manage", null);
        Activity relations = follow();
        waitFor("relation view", () -> relations.findViewById(R.id.swipe_target) != null);
        return relations;
    }

    private static List<String> texts(RecyclerView list, int id) {
        // Measuring at 1080 by 20000 pixels attaches every row of a short list. Rows without the
        // id are skipped, so the result holds only views that carry it, in order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

}
