/*
 * A row delegate for BillDetailItem entries of view type 3. It resizes the row's ImageView and
 * loads the item's value as an image URL. When the URL is not empty, a tap opens that one image in
 * ImagePicker's previewer. The Context given to the constructor is used only for the preview;
 * image loading uses AppConfig's context.
 */
package com.renvovan.soeasypay.business.payrecord.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renvovan.image.ImageDeleteListener;
import com.renvovan.image.ImagePicker;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.payrecord.domain.BillDetailItem;
import com.renvovan.soeasypay.business.payrecord.presenter.PayRecordPresenter;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.image.ImageLoader;
import com.renvovan.startup.common.ui.view.recyclerview.base.ItemViewDelegate;
import com.renvovan.startup.common.ui.view.recyclerview.base.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ItemImageDelegate implements ItemViewDelegate<BillDetailItem> {
    private Context context;

    public ItemImageDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_item_bill_item_image;
    }

    @Override
    public boolean isForViewType(BillDetailItem item, int position) {
        return 3 == item.getViewType();
    }

    @Override
    public void convert(RecyclerViewHolder holder, BillDetailItem item, int position) {

        ImageView imageView = (ImageView) holder.getView(R.id.iv_image);
        // Each bind creates a new PayRecordPresenter and replaces the view's layout params with
        // the result of adjustImageSize(imageView, 120).
        imageView.setLayoutParams(new PayRecordPresenter().adjustImageSize(imageView,120));
        ImageLoader.loadImage(AppConfig.getContext(), imageView, item.getValue(), 0);

        String url = item.getValue();
        // With an empty URL, a recycled row's click listener is cleared.
        imageView.setOnClickListener(null);
        if(!TextUtils.isEmpty(url)) {
            // A one-element list passed to preview as both image lists, with start index 0, so the
            // previewer opens on this image.
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(url);
            // Tapping the image opens it in the image previewer
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete listener has an empty body, so changes made in the previewer have
                    // no effect on this row or its item.
                    new ImagePicker().preview(context, AppConfig.getImageDir(), 0, imageUrls, imageUrls, true, false, new ImageDeleteListener() {
                        @Override
                        public void onImageListChanged(List<String> imageUrls) {

                        }
                    });
                }
            });
        }
    }
}
