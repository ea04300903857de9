/*
 * Tests the add-child form opened by route. A school is chosen either through location and the
 * school list or by a posted EMsgChooseSchool. The identity field's label and maximum length
 * follow the school's attrValue, and the query button is enabled only when school, name and
 * identity are all filled. The server's bind result either goes home or shows its message.
 * choose() posts the event and idles the main looper so the form updates before asserting, and
 * clickRow() lays out a RecyclerView so it has child rows.
 */
package com.renvovan.soeasypay.business.bindchild.view.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgChooseSchool;
import com.renvovan.soeasypay.business.bindchild.domain.SchoolInfo;
import com.renvovan.soeasypay.business.home.view.impl.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddChildTest extends AppTestBase {

    /** Lets ButterKnife's click debounce re-enable itself before the looper is dropped. */

    /** From login: choose the school through location, fill name and ID, query binds and goes to main. */
    @Test
    public void addChildBindsThroughServerAndGoesHome() {
        login();
        // from_login true is the path that offers the skip link.
        Activity add = open(true);
        View query = add.findViewById(R.id.btn_query);
        // The button starts disabled, before any school or input.
        assertFalse(query.isEnabled());

        add.findViewById(R.id.ll_school).performClick();
        // The located city is fixed before the school screen loads, so its list is that city's
        // schools.
        locateIn("杭州市");
        Activity school = follow();
        RecyclerView rows = school.findViewById(R.id.school_recyclerview);
        // Six rows are what the server holds for this city.
        waitFor("schools", () -> rows.getAdapter().getItemCount() == 6);
        clickRow(rows, "杭州市学军小学");
        // Picking a row closes the school screen and fills the form.
        assertTrue(school.isFinishing());
        assertEquals("杭州市学军小学", text(add, R.id.tv_school));
        // The label matches the ID_NO case in the next test.
        assertEquals("身份证号", text(add, R.id.tv_unique_identify));

        ((EditText) add.findViewById(R.id.et_name)).setText("李华");
        ((EditText) add.findViewById(R.id.et_identity)).setText("330106201402030036");
        assertTrue(query.isEnabled());
        query.performClick();
        // Binding is asynchronous; the form finishes once the server answers.
        waitFor("home", add::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The server now lists ST0003 as bound.
        assertTrue(boundStudentNos().contains("ST0003"));
    }

    /** Identity field by the school's attrValue (ID 18, code 20, else phone 11); query enabled only when all three are filled. */
    @Test
    public void identityFieldAndQueryButtonFollowSchoolAndInputs() {
        login();
        Activity add = open(false);
        // Outside the login path the skip link is INVISIBLE, so it still takes its layout space.
        assertEquals(View.INVISIBLE, add.findViewById(R.id.tv_skip).getVisibility());
        EditText name = add.findViewById(R.id.et_name);
        EditText identity = add.findViewById(R.id.et_identity);
        View query = add.findViewById(R.id.btn_query);
        name.setText("李华");
        // A name alone does not enable the query.
        assertFalse(query.isEnabled());
        // Each case lists an attrValue, its label and the maximum identity length.
        String[][] cases = {{"ID_NO", "身份证号", "18"}, {"STUDENT_CODE", "学号", "20"}, {"PHONE", "家长手机号", "11"}};
        for (String[] c : cases) {
            choose("S1", c[0]);
            assertEquals(c[1], text(add, R.id.tv_unique_identify));
            assertFalse(query.isEnabled());
            // Twenty-five digits are typed; the field keeps 18, 20 or 11 of them, which shows the
            // length limit changed with the school.
            identity.setText("1234567890123456789012345");
            assertEquals(c[0], Integer.parseInt(c[2]), identity.length());
            assertTrue(query.isEnabled());
        }
        // Clearing the name disables the query even though school and identity remain.
        name.setText("");
        assertFalse(query.isEnabled());
    }

    /** A child the school does not know shows the server's message and the screen stays; skip goes home. */
    @Test
    public void mismatchShowsErrorAndSkipGoesHome() throws Exception {
        login();
        Activity add = open(true);
        choose("S0003", "ID_NO");
        ((EditText) add.findViewById(R.id.et_name)).setText("陈晨");
        ((EditText) add.findViewById(R.id.et_identity)).setText("330105201108170004");
        add.findViewById(R.id.btn_query).performClick();
        // The first query fails; the test waits for any toast.
        waitFor("error", () -> ShadowToast.getTextOfLatestToast() != null);
        choose("S0004", "STUDENT_CODE");
        ((EditText) add.findViewById(R.id.et_identity)).setText("33010520110817000499");
        add.findViewById(R.id.btn_query).performClick();
        // The earlier toast is still the latest, so the test waits for the one ending with the
        // student-code label.
        waitFor("error", () -> ShadowToast.getTextOfLatestToast().endsWith("学号"));
        assertEquals("未查询到该学生，请核对学生姓名和学号", ShadowToast.getTextOfLatestToast());
        // The form is the host's only fragment; reflection reads the parameters it sent.
        Fragment form = ((FragmentActivity) add).getSupportFragmentManager().getFragments().get(0);
        Field sent = AddChildFragment.class.getDeclaredField("queryParams");
        sent.setAccessible(true);
        // For a STUDENT_CODE school the request carries no studentCard key.
        assertFalse(((Map<?, ?>) sent.get(form)).containsKey("studentCard"));
        // A mismatch keeps the form open and binds nothing on the server.
        assertFalse(add.isFinishing());
        assertFalse(boundStudentNos().contains("ST0004"));

        add.findViewById(R.id.tv_skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(add.isFinishing());
    }

    /**
     * Builds a school from the given number and attrValue and posts it on the default EventBus, as
     * the school list does; idling runs the main-thread subscriber before asserting.
     */
    private void choose(String schoolNo, String attr) {
        SchoolInfo school = new SchoolInfo("学校" + schoolNo, schoolNo);
        school.setAttrValue(attr);
        EventBus.getDefault().post(new EMsgChooseSchool(school));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity open(boolean fromLogin) {
        Bundle b = new Bundle();
        b.putBoolean("from_login", fromLogin);
        EventSender.postEvent("soeasypay://add_child", b);
        Activity add = follow();
        waitFor("add child view", () -> add.findViewById(R.id.btn_query) != null);
        return add;
    }


    /**
     * Measuring and laying out at 1080x4000 makes the RecyclerView bind its rows; without this
     * getChildCount is 0. It fails with AssertionError if no row's tv_name equals the label.
     */
    private static void clickRow(RecyclerView list, String label) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_name);
            if (name != null && label.equals(name.getText().toString())) {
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
