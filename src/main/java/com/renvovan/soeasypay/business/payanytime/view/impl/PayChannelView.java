/*
 * Shows the payment channels of a bill as a vertical list of rows and keeps exactly one row marked
 * with an arrow as the selected channel. setChannels rebuilds the rows, preselects the first
 * channel and reports its id to the given ChannelIdView. Each row's click listener searches the
 * shared list of row views for its own index, moves the arrow there and reports that channel's id.
 * A null or empty channel list leaves the existing rows and selection as they were.
 */
package com.renvovan.soeasypay.business.payanytime.view.impl;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.payanytime.domain.PayChannel;
import com.renvovan.soeasypay.business.payanytime.view.ChannelIdView;
import com.renvovan.startup.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PayChannelView extends LinearLayout {
    /**
     * Inner ll_container of the inflated layout; it holds only channel rows, so clearing it never
     * removes the outer layout.
     */
    LinearLayout containerLayout;
    /**
     * Id of the row that currently shows the arrow; it is set on setChannels and on each row
     * click.
     */
    String selectedChannelId;

    public PayChannelView(Context context) {
        super(context);
        initView(context);
    }

    public PayChannelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayChannelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated with a null root, so its XML layout_ attributes are dropped, which is
     * why addView supplies full-width, wrap-height params explicitly.
     */
    private void initView(Context context) {
        View view = View.inflate(context, R.layout.pay_channel_view, null);
        containerLayout = (LinearLayout) view.findViewById(R.id.ll_container);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChannels(final List<PayChannel> channels, final ChannelIdView channelIdView) {
        if (!CollectionUtils.isEmpty(channels)) {
            final List<View> views = new ArrayList<View>();

            // Clears rows from any earlier call so repeated calls replace the list instead of
            // appending to it.
            containerLayout.removeAllViews();
            // The first channel is selected by default and reported before any row exists, so the
            // caller gets an id even if the user never taps.
            selectedChannelId = channels.get(0).getChannelId();
            channelIdView.setChannelId(selectedChannelId);

            for (int i = 0; i < channels.size(); i++) {
                PayChannel channel = channels.get(i);
                View v = View.inflate(getContext(), R.layout.pay_channel_view_item, null);
                ((TextView) v.findViewById(R.id.tv_pay_channel)).setText(channel.getChannelName());

                // Only row 0 starts with the arrow, matching the default selection made above.
                if (0 == i) {
                    v.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the arrow's space, so row text does not
                    // shift when the selection moves.
                    v.findViewById(R.id.iv_arrow).setVisibility(View.INVISIBLE);
                }
                // Rows are added in the same order as channels, so an index into views is also an
                // index into channels; the click handler relies on this.
                views.add(v);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here v is the clicked row; the loop shows the arrow on that row, hides
                        // it on all others, and looks up its channel by the same index. Tapping
                        // the row already selected reports the same id again.
                        for (int i = 0; i < views.size(); i++) {
                            View view = views.get(i);
                            if (view == v) {
                                selectedChannelId = channels.get(i).getChannelId();
                                view.findViewById(R.id.iv_arrow)
                                    .setVisibility(View.VISIBLE);
                                channelIdView.setChannelId(selectedChannelId);
                            } else {
                                view.findViewById(R.id.iv_arrow)
                                    .setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });

                containerLayout.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
