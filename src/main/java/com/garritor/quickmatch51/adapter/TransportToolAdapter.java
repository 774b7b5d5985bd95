/*
 * Renders transport tools in an AdapterView, one card per tool. getView derives a type name from
 * car_type and shows the car number, with its separator line, only when one is present. It adds
 * units to weight and capacity and decodes up to three Base64 image strings that Glide loads into
 * their views. The image row as a whole shows only when at least one image string is present.
 * Views are cached in a TransportToolViewHolder stored as the row's tag.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.TransportTool;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;

import java.util.List;

public class TransportToolAdapter extends BaseAdapter {
    private Context context;
    private List<TransportTool> tools;
    /**
     * Indexed by the base-2 logarithm of car_type, so entry k belongs to the value 2^k. The 15
     * names cover values 1 to 16384.
     */
    private final String[] typeNames = {"三轮车","农用车","面包车","轻卡","大型货车","封闭箱货","大型板车","飞机","轮船","冷藏车","油罐车","耐强酸碱车","汽车捎货","火车","其它"};

    public TransportToolAdapter(Context context,List<TransportTool> tools){
        this.context = context;
        this.tools = tools;
    }
    @Override
    public int getCount() {
        return tools == null?0:tools.size();
    }

    @Override
    public Object getItem(int position) {
        return tools == null?null:tools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransportToolViewHolder viewHolder;
        // Every view lookup happens once, when the row is first inflated; recycled rows reuse the
        // tagged holder.
        if (convertView == null){
            viewHolder = new TransportToolViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.list_register_item3,null);
            viewHolder.line1 = (TextView) convertView.findViewById(R.id.tv_line1);
            viewHolder.toolType = (TextView) convertView.findViewById(R.id.tv_car_tool);
            viewHolder.carNumber = (TextView) convertView.findViewById(R.id.tv_car_number);
            viewHolder.weight = (TextView) convertView.findViewById(R.id.tv_weight);
            viewHolder.capacity = (TextView) convertView.findViewById(R.id.tv_capacity);
            viewHolder.driverLicense = (ImageView) convertView.findViewById(R.id.iv_driver_license);
            viewHolder.vehicleLicense = (ImageView) convertView.findViewById(R.id.iv_vehicle_license);
            viewHolder.carImage = (ImageView) convertView.findViewById(R.id.iv_car_image);
            viewHolder.imageLayout = (LinearLayout) convertView.findViewById(R.id.ll_img);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (TransportToolViewHolder) convertView.getTag();
        }
        if (tools != null && tools.size() > 0){
            TransportTool transportTool = tools.get(position);

            String car_type = transportTool.getCar_type();
            //car_type取以2为底的对数，作为类型名称的索引
            double log = Math.log(Double.parseDouble(car_type))/Math.log(2);

            Logger2.log("---运输工具索引-----"+log);
            viewHolder.toolType.setText(typeNames[(int) log]);
            // line1 is shown and hidden together with the car number.
            if (StringUtil.isNotEmpty(transportTool.getCar_number())){
                viewHolder.line1.setVisibility(View.VISIBLE);
                viewHolder.carNumber.setVisibility(View.VISIBLE);
                viewHolder.carNumber.setText(transportTool.getCar_number());
            }else {
                viewHolder.line1.setVisibility(View.GONE);
                viewHolder.carNumber.setVisibility(View.GONE);
            }
            // Weight gets a tonne suffix and size a cubic-metre suffix, each value joined to it as
            // it comes.
            viewHolder.weight.setText(transportTool.getDead_weight()+"吨");
            viewHolder.capacity.setText(transportTool.getSize() + "m³");

            String carImg = transportTool.getCar_img();
            String driver_license = transportTool.getDriver_license();
            String vehicle_license = transportTool.getVehicle_license();

            // Each image view is set visible or gone in both branches, so a recycled row never
            // keeps the previous tool's visibility.
            if (StringUtil.isNotEmpty(carImg)){
                viewHolder.carImage.setVisibility(View.VISIBLE);
                // The string is decoded to raw bytes and Glide loads from the byte array. A set
                // value that is not valid Base64 makes Base64.decode throw.
                byte[] decode = Base64.decode(carImg, Base64.DEFAULT);
                Glide.with(context).load(decode).into(viewHolder.carImage);
            }else {
                viewHolder.carImage.setVisibility(View.GONE);
            }
            if (StringUtil.isNotEmpty(driver_license)){
                viewHolder.driverLicense.setVisibility(View.VISIBLE);
                byte[] decode = Base64.decode(driver_license, Base64.DEFAULT);
                Glide.with(context).load(decode).into(viewHolder.driverLicense);
            }else {
                viewHolder.driverLicense.setVisibility(View.GONE);
            }
            if (StringUtil.isNotEmpty(vehicle_license)){
                viewHolder.vehicleLicense.setVisibility(View.VISIBLE);
                byte[] decode = Base64.decode(vehicle_license, Base64.DEFAULT);
                Glide.with(context).load(decode).into(viewHolder.vehicleLicense);
            }else {
                viewHolder.vehicleLicense.setVisibility(View.GONE);
            }
            // The container shows if any of the three image strings is non-empty, matching the
            // single views set above.
            if (StringUtil.isNotEmpty(vehicle_license) || StringUtil.isNotEmpty(driver_license) ||StringUtil.isNotEmpty(carImg)){

                viewHolder.imageLayout.setVisibility(View.VISIBLE);
            }else{
                viewHolder.imageLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
    /**
     * Caches every view of the card, so a recycled row skips the lookups.
     */
    class TransportToolViewHolder{
        TextView toolType;
        TextView carNumber;
        TextView weight;
        TextView capacity;
        TextView line1;
        ImageView driverLicense;
        ImageView vehicleLicense;
        ImageView carImage;
        LinearLayout imageLayout;
    }
}
