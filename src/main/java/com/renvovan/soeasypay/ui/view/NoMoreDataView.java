/*
 * A footer row with a "no more data" message whose text view is stretched to the full screen
 * width; every constructor runs the same inflate and sizing step.
 */
package com.renvovan.soeasypay.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.soeasypay.R;
import com.renvovan.startup.common.util.DeviceInfo;

public class NoMoreDataView extends LinearLayout {
    public NoMoreDataView(Context context) {
        super(context);
        initView(context);
    }

    public NoMoreDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoMoreDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    TextView tipView;
    private void initView(Context context) {
        View view = View.inflate(context, R.layout.no_nore_data, null);
        tipView = (TextView) view.findViewById(R.id.tv_no_more_data);
        // The cast requires tv_no_more_data to sit directly in a LinearLayout in no_nore_data; its
        // height is left as the layout defines it.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tipView.getLayoutParams();
        lp.width = DeviceInfo.getScreenWidth(context);
        tipView.setLayoutParams(lp);
        // Added with MATCH_PARENT width and WRAP_CONTENT height, so the row is as tall as the
        // inflated layout.
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

}
