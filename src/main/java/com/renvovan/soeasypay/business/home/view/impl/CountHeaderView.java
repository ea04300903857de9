/*
 * A LinearLayout header that inflates count_header_data, stretches its text view to the full
 * screen width and shows a count through a format string resource. Only the two constructors that
 * take an AttributeSet exist, so every construction passes one, possibly null.
 */
package com.renvovan.soeasypay.business.home.view.impl;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.soeasypay.R;
import com.renvovan.startup.common.util.DeviceInfo;

public class CountHeaderView extends LinearLayout {
    TextView countText;

    public CountHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the layout params of the XML root are not applied; addView
        // below supplies full width and wrap-content height instead.
        View rootView = View.inflate(context, R.layout.count_header_data, null);

        countText = (TextView) rootView.findViewById(R.id.tv_count_data);

        // The cast requires the TextView to sit directly inside a LinearLayout in that layout; any
        // other parent type throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) countText.getLayoutParams();
        layoutParams.width = DeviceInfo.getScreenWidth(context);
        countText.setLayoutParams(layoutParams);

        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(int count) {
        // The count is substituted into new_bill_count_format, which must therefore hold one
        // integer specifier; calling setData again replaces the text.
        countText.setText(String.format(getResources().getString(R.string.new_bill_count_format), count));
    }
}
