/*
 * Fragment that shows a scanned text in its TextView; it must be created with an arguments Bundle
 * holding the text under EXTRA_TEXT, as CaptureActivity's bundle does.
 */
package com.renvovan.soeasypay.zxing.client;

import android.widget.TextView;

import com.renvovan.soeasypay.R;
import com.renvovan.startup.common.ui.fragment.BaseFragment;

/**
 * Shows a scanned text that is not a pay code.
 */
public class TxtFragment extends BaseFragment {
    /**
     * The key CaptureActivity uses when it posts a text that is not a pay code.
     */
    public static final String EXTRA_TEXT = "text";

    public TxtFragment() {
        super(R.layout.fragment_txt);
    }

    @Override
    protected void initView() {
        TextView textView = (TextView) rootView.findViewById(R.id.tv_txt);
        textView.setText(getArguments().getString(EXTRA_TEXT));
    }
}
