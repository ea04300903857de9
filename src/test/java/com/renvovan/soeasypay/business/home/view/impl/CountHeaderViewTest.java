/*
 * Checks that a CountHeaderView built in code with null attributes turns setData(3) into "您有3笔新账单"
 * and sizes that TextView to the full screen width from the display metrics.
 */
package com.renvovan.soeasypay.business.home.view.impl;

import android.widget.TextView;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CountHeaderViewTest extends AppTestBase {

    @Test
    public void showsTheNewBillCountAcrossTheScreen() {
        CountHeaderView header = new CountHeaderView(app, null);
        header.setData(3);
        TextView count = header.findViewById(R.id.tv_count_data);
        assertEquals("您有3笔新账单", count.getText().toString());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, count.getLayoutParams().width);
    }
}
