/*
 * Tests PinnedHeaderExpandableListView on a detached list of three expanded groups. Each group is
 * a group row and three child rows of 50 px, laid out at 300 x 200 with no dividers. The header
 * comes from the HeaderUpdateListener, and the setup keeps it so the tests can read its text and
 * position. Scrolling checks which group the header names and how the next group pushes it up.
 * Touches check that a tap on the header toggles its group and that a drag starting on the rows
 * still scrolls.
 */
package com.renvovan.soeasypay.ui.view;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvovan.soeasypay.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PinnedHeaderExpandableListViewTest extends AppTestBase {
    private PinnedHeaderExpandableListView list;
    private TextView header;

    private TextView row(String text) {
        TextView row = new TextView(app);
        row.setText(text);
        // A fixed 50 px height makes every row, and the header built from it, the same size, which
        // the scroll numbers rely on.
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 50));
        return row;
    }

    /** Three open groups of three rows, 50 px each, in a 300 x 200 list with a 50 px header. */
    @Before
    public void list() {
        list = new PinnedHeaderExpandableListView(app, null);
        // Zero divider height keeps each group exactly 200 px: one group row plus three child
        // rows.
        list.setDividerHeight(0);
        list.setAdapter(new BaseExpandableListAdapter() {
            public int getGroupCount() { return 3; }
            public int getChildrenCount(int group) { return 3; }
            public Object getGroup(int group) { return group; }
            public Object getChild(int group, int child) { return child; }
            public long getGroupId(int group) { return group; }
            public long getChildId(int group, int child) { return child; }
            public boolean hasStableIds() { return false; }
            public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) { return row("group " + group); }
            public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) { return row("row " + child); }
            public boolean isChildSelectable(int group, int child) { return true; }
        });
        // Groups start collapsed, so each one is expanded to put its rows into the list.
        for (int group = 0; group < 3; group++) {
            list.expandGroup(group);
        }
        list.setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.HeaderUpdateListener() {
            public View createHeaderView() {
                header = row("");
                return header;
            }

            public void configureHeader(View view, int group) {
                ((TextView) view).setText("group " + group);
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 200);
    }

    private void scrollBy(int dy) {
        // The list has no window here, so after scrolling it is laid out again by hand to place
        // the header; idle then runs any posted work.
        list.scrollListBy(dy);
        list.layout(0, 0, 300, 200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headerShowsTheFirstVisibleGroupAndIsPushedUpByTheNext() {
        assertEquals("group 0", header.getText().toString());
        assertEquals(0, header.getTop());
        // After 170 px, group 1's row sits at 200 - 170 = 30, inside the 50 px header. The header
        // is pushed up to 30 - 50 = -20 while still naming group 0.
        scrollBy(170);
        assertEquals("group 0", header.getText().toString());
        assertEquals(-20, header.getTop());
        // At 210 px, group 1's row is the first visible item (top -10), and group 2 starts at 400
        // - 210 = 190, well below the header. The header therefore names group 1 and spans 0 to
        // 50.
        scrollBy(40);
        assertEquals("group 1", header.getText().toString());
        assertEquals(0, header.getTop());
        assertEquals(50, header.getBottom());
    }

    @Test
    public void tappingTheHeaderOpensOrClosesTheGroupUnderIt() {
        // A down and an up at (20, 20), inside the 0 to 50 header band, make one tap: the first
        // tap collapses group 0, and the second expands it again.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));
        assertFalse(list.isGroupExpanded(0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));
        assertTrue(list.isGroupExpanded(0));
    }

    /** A drag from the rows up into the header band still scrolls the list (attached, as a list must be). */
    @Test
    public void dragFromTheRowsIntoTheHeaderScrollsTheList() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(screen);
        root.addView(list, new FrameLayout.LayoutParams(300, 200));
        screen.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // The down lands on a row at y 150, and the move goes 130 px up to y 20, inside the header
        // band. The list is still expected to scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 20, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 20, 20, 0));
        assertTrue(list.getFirstVisiblePosition() > 0);
    }
}
