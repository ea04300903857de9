/*
 * A RelativeLayout whose two constructors call an init hook with an empty body, so it lays out
 * children exactly like RelativeLayout.
 */
package com.renvovan.startup.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ToobarView extends RelativeLayout{

    public ToobarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors take an AttributeSet, so the view cannot be built from a Context alone.
     */
    public ToobarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){

    }

}
