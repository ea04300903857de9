/*
 * Shows feedback photos as square tiles in a RecyclerView, with a single add tile in their place
 * while the selection is empty. setPhotos copies a new selection into the list given at
 * construction and hides the add tile once there is at least one photo. A tap reports the bound
 * position to the OnPhotoClickListener.
 */
package com.renvovan.soeasypay.business.feedback.view.impl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvovan.soeasypay.R;
import com.renvovan.startup.common.image.ImageLoader;
import com.renvovan.startup.common.util.DeviceInfo;

import java.util.ArrayList;

public class FeedbackPhotoAdapter extends RecyclerView.Adapter {

    private OnPhotoClickListener listener;
    private ArrayList<String> photos;
    private Context context;
    /**
     * Starts true. setPhotos then sets it to whether the new selection is empty.
     */
    private boolean showAddButton = true;

    public FeedbackPhotoAdapter(Context context, ArrayList<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getItemCount() {
        // The add tile takes one extra slot: no photos gives one item, and three photos give
        // three, because the tile is hidden then.
        return showAddButton ? photos.size() + 1 : photos.size();
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.list_item_feedback_photo, null);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoViewHolder) holder, position);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public void bindPhoto(PhotoViewHolder viewHolder, int position) {
        ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
        // Each tile is a square whose side is a quarter of the screen width minus 90dp. On a
        // 1080px screen at density 3 that is (1080 - 270) / 4 = 202px.
        layoutParams.height = layoutParams.width =
                (DeviceInfo.getScreenWidth(context) - DeviceInfo.dip2px(context, 90f)) / 4;
        viewHolder.imageView.setLayoutParams(layoutParams);
        if (showAddButton && position == 0) {
            viewHolder.imageView.setImageResource(R.drawable.square_gray_frame_white_bg);
        } else if (!TextUtils.isEmpty(photos.get(position))) {
            ImageLoader.loadImage(context, viewHolder.imageView, "file://" + photos.get(position),
                    R.drawable.default_image);
        }
        // The tag carries the position that the click listener reads, so a click reports the
        // position from the last bind.
        viewHolder.imageView.setTag(position);
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });
    }

    public void setPhotos(ArrayList<String> images) {
        // The list is cleared before copying, so images must not be this adapter's own list, or
        // the result would be empty.
        photos.clear();
        photos.addAll(images);
        showAddButton = images.size() > 0 ? false : true;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.act_publish_listitem_photo);
        }
    }

    public interface OnPhotoClickListener {

        void onItemClick(View v, int position);

    }

    public boolean isShowingAddButton() {
        return showAddButton;
    }
}
