/*
 * Shows a drop-down PopupWindow whose content is a ListView, built entirely in code. An anonymous
 * adapter reads the icon and label arrays by position and recycles rows built on first use. The
 * window is sized by the caller, made focusable and outside-touchable, and shown below an anchor
 * with show(). Item clicks are left to the caller through the exposed ListView.
 */
package com.renvovan.startup.common.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovan.startup.common.R;
import com.renvovan.startup.common.util.DeviceInfo;

/**
 * A drop-down menu whose rows show an icon and a label. The caller handles taps through
 * getListView().setOnItemClickListener; positions follow the order of the arrays.
 */
public class IconPopupMenu extends PopupWindow {

    /**
     * The popup's only content; exposed so callers can attach the item click listener.
     */
    private final ListView listView;

    /**
     * icons and items must have the same length; the icon at index i belongs to the label at i.
     */
    public IconPopupMenu(final Activity activity, int width, int height, final int[] icons, final String[] items) {
        // The popup is tied to the activity, which also serves as the context for every row view
        // built later.
        super(activity);
        listView = new ListView(activity);
        listView.setBackgroundResource(R.drawable.bg_common_dialog);
        // A one-pixel light grey line separates rows.
        listView.setDivider(new ColorDrawable(Color.parseColor("#E0E0E0")));
        listView.setDividerHeight(1);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The row count follows items alone, so a shorter icons array fails when a row
                // past its end is drawn.
                return items.length;
            }

            @Override
            public Object getItem(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row always has the icon at child 0 and the label at child 1, because
                // only this method builds rows; the casts below rely on that order.
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(activity);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    // The same padding value is used on all four sides of the row and as the gap
                    // before the label.
                    int padding = DeviceInfo.dip2px(activity, 12);
                    row.setPadding(padding, padding, padding, padding);
                    ImageView icon = new ImageView(activity);
                    int iconSize = DeviceInfo.dip2px(activity, 20);
                    row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
                    TextView label = new TextView(activity);
                    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    label.setTextColor(ContextCompat.getColor(activity, R.color.text_color_common_black));
                    label.setPadding(padding, 0, 0, 0);
                    row.addView(label);
                }
                ((ImageView) row.getChildAt(0)).setImageResource(icons[position]);
                ((TextView) row.getChildAt(1)).setText(items[position]);
                return row;
            }
        });
        // Width and height are the caller's values, for example
        // ViewGroup.LayoutParams.WRAP_CONTENT or a pixel size.
        setContentView(listView);
        setWidth(width);
        setHeight(height);
        // Focusable lets the popup take Back presses and the list's touches; with outside touch
        // on, a tap outside closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a non-null background for outside taps to dismiss it; a transparent
        // one keeps the list's own rounded background as the only visible frame.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Drops the menu down below the anchor, moved by xoff and yoff pixels.
     */
    public void show(View anchor, int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff);
    }
}
