/*
 * A labelled form row used by the pay-anytime screen: each constructor inflates one row layout and
 * keeps its required marker, key label, input field and arrow icon. Callers set a row up either
 * with bindValue, which shows a fixed value, or with bindWithHint, which empties the field, sets a
 * label and hint and attaches a text watcher. Both hand editability to
 * PayAnytimePresenter.setInputEditable, and the getters expose the inner views so the fragment can
 * adjust them directly.
 */
package com.renvovan.soeasypay.business.payanytime.view.impl;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.payanytime.presenter.PayAnytimePresenter;

/**
 * 孩子班级、学号信息展示
 */
public class ChildInfoItemView extends LinearLayout {

  private TextView tvRequired;
  private TextView tvKey;
  private EditText etValue;
  private ImageView ivArrow;
  /**
   * Watcher attached by the latest bindWithHint, kept so the next bind can detach it; null until
   * bindWithHint first runs.
   */
  private TextWatcher watcher;

  public ChildInfoItemView(Context context) {
    super(context);
    inflateViews(context);
  }

  public ChildInfoItemView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    inflateViews(context);
  }

  public ChildInfoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflateViews(context);
  }

  /**
   * The row layout is inflated with no parent and then added with full width and wrapped height;
   * the four view fields depend on these ids being in that layout.
   */
  private void inflateViews(Context context) {
    View view = View.inflate(context, R.layout.fragment_pay_anytime_item, null);
    tvRequired = view.findViewById(R.id.tv_required);
    tvKey = view.findViewById(R.id.tv_key);
    etValue = view.findViewById(R.id.et_value);
    ivArrow = view.findViewById(R.id.iv_arrow);
    addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  /**
   * Shows a fixed value and leaves the label, hint and watcher alone; the value is set first, so a
   * watcher from an earlier bindWithHint still sees this text change.
   */
  public void bindValue(String value, boolean showRequired, boolean showArrow, boolean editable,
      PayAnytimePresenter presenter) {
    setValue(value);
    if (showArrow) {
      ivArrow.setVisibility(VISIBLE);
    } else {
      ivArrow.setVisibility(GONE);
    }
    if (showRequired) {
      tvRequired.setVisibility(VISIBLE);
    } else {
      tvRequired.setVisibility(GONE);
    }
    presenter.setInputEditable(etValue, editable);
  }

  /**
   * Prepares the row for entry. Emptying the field fires the previously attached watcher, because
   * the watcher swap happens only at the end.
   */
  public void bindWithHint(boolean showRequired, String key, int hintRes, boolean editable,
      boolean showArrow, PayAnytimePresenter presenter, TextWatcher watcher) {
    if (showRequired) {
      tvRequired.setVisibility(VISIBLE);
    } else {
      tvRequired.setVisibility(GONE);
    }
    tvKey.setText(key);
    etValue.setText("");
    etValue.setHint(hintRes);

    if (showArrow) {
      ivArrow.setVisibility(VISIBLE);
    } else {
      ivArrow.setVisibility(GONE);
    }
    presenter.setInputEditable(etValue, editable);
    // The watcher of an earlier bind is replaced, so each change runs only the latest one.
    etValue.removeTextChangedListener(this.watcher);
    this.watcher = watcher;
    etValue.addTextChangedListener(watcher);
  }

  public EditText getEtValue() {
    return etValue;
  }

  public ImageView getIvArrow() {
    return ivArrow;
  }

  public TextView getTvKey() {
    return tvKey;
  }

  public TextView getTvRequired() {
    return tvRequired;
  }

  /**
   * Returns the field's current text, an empty string when nothing is entered.
   */
  public String getValue(){
    return etValue.getText().toString();
  }

  public void setValue(String value) {
    etValue.setText(value);
  }

}
