/*
 * Shows a list of image URLs, each in a square ImageView built in code with both sides set to
 * imageSize, and loads each one through ImageLoader. A click passes the whole URL list and the
 * tapped index to the OnAwardOrderDetailClickListener, so the listener can open a viewer at that
 * image. The list is held as given, and getItemCount reads its size, so it must not be null.
 */
package com.mirito.shopmall.tools.exchangeprizes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.tools.exchangeprizes.interfaces.OnAwardOrderDetailClickListener;
import com.teldalia.webpimgloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AuditImageAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<String> imageUrls;
    private int imageSize;
    private OnAwardOrderDetailClickListener listener;


    public AuditImageAdapter(List<String> urls, int imageWidth) {
        this.imageUrls = urls;
        this.imageSize = imageWidth;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(createImageView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Every holder wraps the ImageView from createImageView, so the check only guards the
        // cast.
        if (holder.itemView instanceof ImageView) {
            String imageUrl = imageUrls.get(position);
            ImageLoader.getInstance().displayImage(imageUrl, (ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener is read at click time, so it may be set after binding.
                        listener.onImageClick((ArrayList) imageUrls, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(imageSize, imageSize);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    public void setOnClickListener(OnAwardOrderDetailClickListener listener) {
        this.listener = listener;
    }
}
