/*
 * Checks two behaviours of CustomGridView: it measures to the height of all its rows despite an
 * AT_MOST limit, and it passes down and up events to its touch listener but not moves. grid()
 * builds the three-column grid of seven fixed-height cells that both tests use.
 */
package com.renvovan.startup.common.ui.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvovan.soeasypay.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CustomGridViewTest extends AppTestBase {

    /** A 3-column grid of 7 cells, each 50 px high. */
    private CustomGridView grid() {
        CustomGridView grid = new CustomGridView(app, null);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(app, 0, Arrays.asList("1", "2", "3", "4", "5", "6", "7")) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView cell = new TextView(app);
                // Each cell is a new view with fixed 50 px params, so the row height is known
                // without any text or measuring of content.
                cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 50));
                return cell;
            }
        });
        return grid;
    }

    @Test
    public void takesTheHeightOfAllItsRowsWhateverItIsOffered() {
        CustomGridView grid = grid();
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.AT_MOST));
        // Seven cells in three columns make ceil(7/3) = 3 rows of 50 px, so 150 px rather than the
        // 60 px offered.
        assertEquals(150, grid.getMeasuredHeight());
    }

    @Test
    public void letsTapsThroughButNotMoves() {
        CustomGridView grid = grid();
        List<Integer> seen = new ArrayList<>();
        // seen.add returns true, and "&& false" turns that into false. The listener therefore
        // records each action but never consumes it.
        grid.setOnTouchListener((v, event) -> seen.add(event.getAction()) && false);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        // Only DOWN and UP are expected to reach the listener; the MOVE sent through
        // dispatchTouchEvent must be dropped before it.
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), seen);
    }
}
