/*
 * Shows order images from an array of URLs in a RecyclerView, loading each into a PhotoView with
 * Glide. Every item view shares one click handler, the adapter itself; bindImage stores the row
 * position in the view's tag under R.id.image_key, and onClick reads it back and passes it to the
 * listener set through setItemClickListener. The number of rows equals the array length, and a
 * null array means none.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.TransportItemAdapter.OnItemClickListener;

/**
 * 订单图片列表的适配器
 */
public class OrderImageAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private String[] imageUrls;
    private LayoutInflater inflater;
    private final Context context;
    /**
     * Reuses TransportItemAdapter's listener interface; stays null until setItemClickListener is
     * called, and clicks are dropped until then.
     */
    private OnItemClickListener itemClickListener = null;  // item点击事件

    public OrderImageAdapter(Context context, String[] imgUrls) {
        this.imageUrls = imgUrls;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener (OnItemClickListener listener) {
        this.itemClickListener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_order_img, parent, false);
        // One handler serves every item; the position it needs comes from the tag set in
        // bindImage.
        view.setOnClickListener(this); // 为itemview设置监听器
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder , position);
    }

    public void bindImage(ImageViewHolder holder, int position) {
        // 将position保存到组件的tag中，供使用时获取
        holder.itemView.setTag(R.id.image_key, position);
        // Guards the array access; with a null or empty array getItemCount is 0, so this bind
        // should not be reached.
        if(imageUrls != null && imageUrls.length > 0){
            Glide.with(context)
                    .load(imageUrls[position])
                    .into(holder.photoView);
        }
    }

    @Override
    public int getItemCount() {
        return imageUrls ==null? 0 : imageUrls.length;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer stored in bindImage; unboxed here into the position passed to the
        // listener.
        if (itemClickListener != null)
            itemClickListener.onItemClick(v, (Integer)v.getTag(R.id.image_key));
    }

    /**
     * 加载图片的ViewHolder类
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private PhotoView photoView;
        public ImageViewHolder(View itemView) {
            super(itemView);
            photoView = (PhotoView) itemView.findViewById(R.id.iv_image);
            // Runs once per holder at creation, not on each bind.
            photoView.disenable(); //初始化PhotoView属性
        }
    }

}
