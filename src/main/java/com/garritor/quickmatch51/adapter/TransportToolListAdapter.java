/*
 * Shows a ListView of ServiceData.CarBean vehicles, one row each with type, plate number, weight
 * and size, plus optional licence and vehicle images. At most one row is expanded at a time, and
 * the shared field selectedPosition tracks which one. Tapping a row's header toggles that state
 * and redraws the whole list. Tapping delete records the car id with the static instance of
 * UpdateDriverServiceActivity and with that of UpdateLogisticServiceActivity, wherever one is
 * non-null. It then removes the item from the list reference passed to the constructor, so the
 * caller's list changes too.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.UpdateDriverServiceActivity;
import com.garritor.quickmatch51.activity.UpdateLogisticServiceActivity;
import com.garritor.quickmatch51.domain.ServiceData;
import com.garritor.quickmatch51.util.StringUtil;

import java.util.List;

public class TransportToolListAdapter extends BaseAdapter{

    private Context context;
    private List<ServiceData.CarBean> beans;
    /**
     * Index of the expanded row; -1 means no row is expanded.
     */
    private int selectedPosition=-1;

    public TransportToolListAdapter(Context context,List<ServiceData.CarBean> beans){
        this.context=context;
        this.beans=beans;
    }

    private final String[] carTypeNames=new String[]{
            "三轮车","农用车","面包车","轻卡","大型货车","封闭箱货","大型板车","飞机","轮船","冷藏车","油罐车","耐强酸碱车","汽车捎货","火车","其它"
    };

    @Override
    public int getCount() {
        return beans==null?0:beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans==null?null:beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when an item is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ToolViewHolder holder=null;
        // The usual view-holder pattern: a new row is inflated and its child views are looked up
        // once and stored in the tag, while a recycled row takes its holder back from the tag.
        if(convertView==null){
            holder=new ToolViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.list_transport_tool_item,null);
            holder.carTypeText=(TextView)convertView.findViewById(R.id.tv_car_tool);
            holder.carNumberText=(TextView)convertView.findViewById(R.id.tv_car_number);
            holder.weightText=(TextView)convertView.findViewById(R.id.tv_weight);
            holder.capacityText=(TextView)convertView.findViewById(R.id.tv_capacity);
            holder.deleteText=(TextView)convertView.findViewById(R.id.tv_delete);
            holder.extendLayout=(RelativeLayout)convertView.findViewById(R.id.rl_extend);
            holder.childLayout=(LinearLayout)convertView.findViewById(R.id.ll_child);
            holder.driverLicenseImage=(ImageView)convertView.findViewById(R.id.iv_driver_license);
            holder.vehicleLicenseImage=(ImageView)convertView.findViewById(R.id.iv_vehicle_license);
            holder.carImage=(ImageView)convertView.findViewById(R.id.iv_car_image);
            holder.imageLayout=(LinearLayout)convertView.findViewById(R.id.ll_img);
            convertView.setTag(holder);
        }else{
            holder=(ToolViewHolder)convertView.getTag();
        }

        if(beans!=null&&beans.size()>0){
            final ServiceData.CarBean toolItem =beans.get(position);
            String carImage=toolItem.getCarImg();
            String driverLicense=toolItem.getDriverLicense();
            String vehicleLicense=toolItem.getVehicleLicence();
            final int carId=toolItem.getCarId();

            // Each image is loaded only when its URL is non-empty, so a missing URL leaves that
            // ImageView untouched.
            if(StringUtil.isNotEmpty(driverLicense)){
                Glide.with(context).load(driverLicense)
                        .into(holder.driverLicenseImage);
            }

            if(StringUtil.isNotEmpty(vehicleLicense)){
                Glide.with(context).load(vehicleLicense)
                        .into(holder.vehicleLicenseImage);
            }

            if(StringUtil.isNotEmpty(carImage)){
                Glide.with(context).load(carImage)
                        .into(holder.carImage);
            }
            // The image strip shows when at least one of the three URLs is present; for example, a
            // vehicle with only a car photo still shows the strip.
            if(StringUtil.isNotEmpty(vehicleLicense)||StringUtil.isNotEmpty(driverLicense)||StringUtil.isNotEmpty(carImage)){
                holder.imageLayout.setVisibility(View.VISIBLE);
            }else{
                holder.imageLayout.setVisibility(View.GONE);
            }

            holder.carTypeText.setText(toolItem.getCarType());
            if(StringUtil.isNotEmpty(toolItem.getCarNumber())){
                holder.carNumberText.setText(toolItem.getCarNumber());
            }
            holder.weightText.setText(toolItem.getDeadWeight()+"");
            holder.capacityText.setText(toolItem.getSize()+"");

            // The header's tag holds this row's position so the click handler can tell which row
            // was tapped.
            holder.extendLayout.setTag(position);


            // Only the row whose index equals selectedPosition shows its child section; every
            // other row hides it.
            if(selectedPosition==position){
                holder.childLayout.setVisibility(View.VISIBLE);
            }else{
                holder.childLayout.setVisibility(View.GONE);
            }

            holder.extendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the expanded row sets selectedPosition to -1, and tapping any other
                    // row moves selectedPosition there; with row 2 open, tapping 2 gives -1 and
                    // tapping 4 gives 4. notifyDataSetChanged then rebinds every row, so the
                    // previously open row collapses.
                    int position=(int)v.getTag();
                    if(position==selectedPosition){
                        selectedPosition=-1;
                    }else{
                        selectedPosition=position;
                    }
                    notifyDataSetChanged();
                }
            });

            // Uses the carId and position captured when this row was bound.
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //存储删除的车辆id
                    if(UpdateDriverServiceActivity.activityInstance!=null) {
                        // Records the id with each activity instance that exists, before the item
                        // leaves the list.
                        UpdateDriverServiceActivity.activityInstance.appendCarId(carId);
                    }
                    if(UpdateLogisticServiceActivity.instance!=null){
                        UpdateLogisticServiceActivity.instance.appendCarId(carId);
                    }
                    // Removing from beans changes the caller's list, and the refresh that follows
                    // rebinds the rows against the shortened list.
                    beans.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    /**
     * Plain holder stored in the row's tag, whose fields are filled once when the row is inflated.
     */
    class ToolViewHolder{
        TextView carTypeText;
        TextView carNumberText;
        TextView weightText;
        TextView capacityText;
        TextView deleteText;
        RelativeLayout extendLayout;
        LinearLayout childLayout;
        LinearLayout imageLayout;
        ImageView driverLicenseImage;
        ImageView vehicleLicenseImage;
        ImageView carImage;
    }
}
