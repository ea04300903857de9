/*
 * Shows one city name, inflated from view_cur_city, with its text view stretched to the full
 * screen width. All three constructors share initView, so the view looks the same whether built in
 * code or from XML. Callers fill the name with setCityInfo and handle taps with
 * setOnCurCityClickListener.
 */
package com.renvovan.soeasypay.business.bindchild.view.impl;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.bindchild.domain.CityInfo;
import com.renvovan.startup.common.util.DeviceInfo;

public class CurCityView extends LinearLayout {

  TextView cityText;

  public CurCityView(Context context) {
    super(context);
    initView(context);
  }

  public CurCityView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public CurCityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * Inflated with no parent, then added with match-parent width and wrap-content height. The cast
   * only works if tv_cur_city sits inside a LinearLayout in that layout, because its layout params
   * come from its parent there.
   */
  private void initView(Context context) {
    View view = View.inflate(context, R.layout.view_cur_city, null);
    cityText = (TextView) view.findViewById(R.id.tv_cur_city);
    LayoutParams params = (LayoutParams) cityText.getLayoutParams();
    // Screen width in pixels, so the text view spans the whole screen whatever the parent's
    // padding.
    params.width = DeviceInfo.getScreenWidth(context);
    cityText.setLayoutParams(params);
    addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  public void setCityInfo(CityInfo info) {
    // info must not be null; only the city name is shown.
    cityText.setText(info.getCityName());
  }

  public void setOnCurCityClickListener(OnClickListener listener) {
    cityText.setOnClickListener(listener);
  }
}
