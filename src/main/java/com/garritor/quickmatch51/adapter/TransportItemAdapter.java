/*
 * Shows a list of TransportTool records as RecyclerView rows in one of two layouts, chosen once by
 * the mode passed to the constructor. In mode 1 each row shows the driver's licence and vehicle
 * licence images with fixed captions; in any other mode it shows the vehicle photo and type and
 * hides the licence block. The adapter itself is the click listener for every row it inflates.
 * Each row's tag holds the position it was last bound to, and onClick reads that tag and passes it
 * to the registered OnItemClickListener.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.TransportTool;

import java.util.List;

public class TransportItemAdapter extends RecyclerView.Adapter<TransportItemAdapter.TransportItemViewHolder>
        implements View.OnClickListener {

    private Context context;
    private List<TransportTool> tools;
    private LayoutInflater inflater;
    private int mode;//1 显示证件图片，否则显示车辆图片和类型

    /**
     * Stays null until setListener is called, and row clicks are ignored until then.
     */
    private OnItemClickListener listener=null;

    public TransportItemAdapter(Context context, List<TransportTool> tools, int mode){
        this.tools=tools;
        this.context=context;
        this.mode=mode;
        inflater=LayoutInflater.from(context);
    }

    /**
     * Caches the view lookups for one row so binding does not repeat findViewById.
     */
    public class TransportItemViewHolder extends RecyclerView.ViewHolder{
        private ImageView carImage;
        private TextView carTypeText;
        private LinearLayout licenseLayout;
        private ImageView vehicleLicenseImage;
        private TextView vehicleLicenseText;

        public TransportItemViewHolder(View itemView) {
            super(itemView);
            carImage=(ImageView)itemView.findViewById(R.id.iv_car_image);
            carTypeText=(TextView)itemView.findViewById(R.id.tv_car_type);
            licenseLayout=(LinearLayout)itemView.findViewById(R.id.ll_license);
            vehicleLicenseImage=(ImageView)itemView.findViewById(R.id.iv_car_image2);
            vehicleLicenseText=(TextView)itemView.findViewById(R.id.tv_car_type2);
        }
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TransportItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.list_transport_item,parent,false);
        // One adapter instance serves as the listener for all rows, so the clicked row is
        // identified only by the tag set during binding.
        view.setOnClickListener(this);
        return new TransportItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TransportItemViewHolder holder, int position) {
        // Set on every bind, before the data check, so a recycled row always reports its current
        // position; a row rebound at position 3 calls onItemClick(v, 3).
        holder.itemView.setTag(position);
        if(tools!=null&&tools.size()>0){
            TransportTool transportTool=tools.get(position);
            // Mode 1 reuses the first image and caption for the driver's licence and fills the
            // second pair with the vehicle licence.
            if(mode==1){
                holder.licenseLayout.setVisibility(View.VISIBLE);
                Glide.with(context).load(transportTool.getDriver_license())
                        .into(holder.carImage);
                holder.carTypeText.setText("驾驶证");
                Glide.with(context).load(transportTool.getVehicle_license())
                        .into(holder.vehicleLicenseImage);
                holder.vehicleLicenseText.setText("行车证");
            }else{
                // The licence block is hidden, so only the first image and caption carry the
                // vehicle photo and type.
                holder.licenseLayout.setVisibility(View.GONE);
                String imageUrl=transportTool.getCar_img();
                String carType=transportTool.getCar_type();
                Glide.with(context).load(imageUrl)
                        .into(holder.carImage);
                holder.carTypeText.setText(carType);
            }


        }
    }

    @Override
    public int getItemCount() {
        return tools==null?0:tools.size();
    }

    @Override
    public void onClick(View v) {
        if(listener!=null){
            // The tag is the Integer stored in onBindViewHolder, unboxed here to an int.
            listener.onItemClick(v,(int)v.getTag());
        }
    }


    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
}
