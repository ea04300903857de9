/*
 * Checks that CustomExpandableListView measures to the full height of its visible rows even when
 * its parent offers less through AT_MOST. The adapter serves two groups of three children, each
 * row a new 40 px TextView. Dividers are set to 0, so the expected height is a plain sum of rows.
 */
package com.renvovan.startup.common.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renvovan.soeasypay.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CustomExpandableListViewTest extends AppTestBase {

    @Test
    public void takesTheHeightOfAllItsRowsWhateverItIsOffered() {
        CustomExpandableListView list = new CustomExpandableListView(app, null);
        // With no divider the sum is exact; any divider height would add a gap between each pair
        // of rows.
        list.setDividerHeight(0);
        list.setAdapter(new BaseExpandableListAdapter() {
            // A new row is built on every call and convertView is never reused, so each row
            // measures from its own 40 px layout params.
            private View row() {
                TextView row = new TextView(app);
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 40));
                return row;
            }

            public int getGroupCount() { return 2; }
            public int getChildrenCount(int group) { return 3; }
            public Object getGroup(int group) { return group; }
            public Object getChild(int group, int child) { return child; }
            public long getGroupId(int group) { return group; }
            public long getChildId(int group, int child) { return child; }
            public boolean hasStableIds() { return false; }
            public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) { return row(); }
            public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) { return row(); }
            public boolean isChildSelectable(int group, int child) { return true; }
        });
        // Only group 0 is expanded, so five rows show: 2 groups + 3 children = 5 × 40 = 200 px.
        // That is well above the 60 px limit the measure spec offers.
        list.expandGroup(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.AT_MOST));
        // Two group rows and the three rows of the open group.
        assertEquals(200, list.getMeasuredHeight());
    }
}
