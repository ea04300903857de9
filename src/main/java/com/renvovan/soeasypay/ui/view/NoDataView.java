/*
 * A full-screen placeholder holding a "no data" message. It inflates its layout and sizes the
 * inner content block to the screen width and to the screen height minus heightOffset, so the
 * block fills the space the caller leaves free.
 */
package com.renvovan.soeasypay.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.soeasypay.R;
import com.renvovan.startup.common.util.DeviceInfo;

public class NoDataView extends LinearLayout {
    /**
     * Converted with DeviceInfo.dip2px before subtracting; the XML constructors leave it at 0, so
     * the block takes the full screen height.
     */
    private int heightOffset = 0;
    public NoDataView(Context context, int heightOffset) {
        super(context);
        this.heightOffset = heightOffset;
        initView(context);
    }

    public NoDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    TextView tipView;

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.no_data_text, null);
        tipView = (TextView) view.findViewById(R.id.tv_no_data);
        LinearLayout content = (LinearLayout) view.findViewById(R.id.ll_content);
        // The cast requires ll_content's parent in no_data_text to be a FrameLayout, otherwise it
        // throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        int height = DeviceInfo.getScreenHeight(context) - DeviceInfo.dip2px(context, heightOffset);
        lp.width = DeviceInfo.getScreenWidth(context);
        lp.height = height;
        content.setLayoutParams(lp);

        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * tipView is always set by initView in every constructor, so this can be called right after
     * construction.
     */
    public void setTip(String tip) {
        tipView.setText(tip);
    }
}
