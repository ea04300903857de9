/*
 * A plain View with no behaviour of its own; both constructors only delegate to View.
 */
package com.renvovan.startup.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);

    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
