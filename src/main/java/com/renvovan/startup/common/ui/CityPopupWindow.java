package com.renvovan.startup.common.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovan.startup.common.R;
import com.renvovan.startup.common.util.DeviceInfo;

import java.util.List;

/**
 * A list of choices dropped down below an anchor view. Picking a row closes the popup and reports
 * the row's position.
 */
public class CityPopupWindow extends PopupWindow {

    private final Activity activity;
    private final List<String> items;
    private OnItemSelectListener onItemSelectListener;

    /**
     * @param items         the rows, in order; the reported position indexes this list
     * @param selectedItem  the row drawn as selected, or "" for none
     * @param fullWidth     true spans the screen width, false fits the widest row
     * @param backgroundRes the list's background drawable, 0 for plain white
     * @param dimBehind     true shades the screen below the list; a tap on the shade closes it
     */
    public CityPopupWindow(Activity activity, List<String> items, String selectedItem, boolean fullWidth,
                           int backgroundRes, boolean dimBehind) {
        super(activity);
        this.activity = activity;
        this.items = items;

        ListView listView = new ListView(activity);
        listView.setAdapter(new ItemAdapter(selectedItem));
        listView.setDivider(new ColorDrawable(Color.parseColor("#E0E0E0")));
        listView.setDividerHeight(1);
        if (backgroundRes != 0) {
            listView.setBackgroundResource(backgroundRes);
        } else {
            listView.setBackgroundColor(Color.WHITE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelect(position);
                }
            }
        });

        int width = fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (dimBehind) {
            FrameLayout shade = new FrameLayout(activity);
            shade.setBackgroundColor(Color.parseColor("#80000000"));
            shade.addView(listView, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            shade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setContentView(shade);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            setContentView(listView);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (!fullWidth) {
            // A ListView does not measure its rows for wrap_content, so the widest row sets it.
            width = measureWidestRow(listView);
        }
        setWidth(width);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for outside touches and back to close the popup on older systems.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Drops the list down below the anchor.
     */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    private int measureWidestRow(ListView listView) {
        ItemAdapter adapter = (ItemAdapter) listView.getAdapter();
        int widest = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            widest = Math.max(widest, row.getMeasuredWidth());
        }
        return widest + listView.getPaddingLeft() + listView.getPaddingRight();
    }

    private class ItemAdapter extends ArrayAdapter<String> {

        private final String selectedItem;

        ItemAdapter(String selectedItem) {
            super(activity, 0, items);
            this.selectedItem = selectedItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(activity);
                int padding = DeviceInfo.dip2px(activity, 12);
                row.setPadding(DeviceInfo.dip2px(activity, 16), padding, DeviceInfo.dip2px(activity, 16), padding);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                row.setGravity(Gravity.CENTER_VERTICAL);
            }
            String item = getItem(position);
            row.setText(item);
            boolean selected = item != null && item.equals(selectedItem);
            row.setTextColor(ContextCompat.getColor(activity,
                    selected ? R.color.text_color_blue : R.color.text_color_common_black));
            return row;
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }
}
