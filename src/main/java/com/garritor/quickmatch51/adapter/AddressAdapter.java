/*
 * Binds a list of AddressBean items into swipe-menu rows that show the address followed by its
 * detail text and a radio icon reflecting the item's flag, and forwards row taps to one optional
 * listener. The swipe library calls onCreateContentView to inflate each row's content and
 * onCompatCreateViewHolder to wrap it in a holder. Each bind writes the current position into the
 * item layout's tag, and onClick reads that tag back, so a recycled row always reports the
 * position it was last bound to.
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

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.AddressBean;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class AddressAdapter extends SwipeMenuAdapter<AddressAdapter.AddressViewHolder> implements View.OnClickListener {

    /**
     * Held by reference and never copied, so changes the owner makes to this list show up once the
     * adapter is notified; a null list counts as zero rows in getItemCount.
     */
    private List<AddressBean> addresses;
    private final LayoutInflater inflater;
    private AddressItemClickListener itemClickListener = null;


    public AddressAdapter(Context context, List<AddressBean> addresses) {
        this.addresses = addresses;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View onCreateContentView(ViewGroup viewGroup, int viewType) {
        View contentView = inflater.inflate(R.layout.list_address_item, viewGroup, false);
        // The click listener goes on ll_item_view, the view that carries the position tag:
        // onClick casts the tag of the clicked view.
        contentView.findViewById(R.id.ll_item_view).setOnClickListener(this);
        return contentView;
    }

    @Override
    public AddressViewHolder onCompatCreateViewHolder(View contentView, int viewType) {

        return new AddressViewHolder(contentView);
    }

    /**
     * The null and empty guard only matters when getItemCount is 0, in which case RecyclerView
     * makes no bind calls at all.
     */
    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        if (addresses != null && addresses.size() > 0) {
            AddressBean bean = addresses.get(position);
            String address = bean.getAddress();
            String address_detail = bean.getAddress_detail();
            bean.getAddressId();
            bean.getRoleId();
            holder.itemLayout.setTag(position);
            // String concatenation turns a null part into the text "null", so an address "A" with
            // a null detail shows as "Anull".
            holder.addressText.setText(address+address_detail);
            // Flag 0 shows the unchecked icon and 1 shows the checked one; any other value leaves
            // whatever icon the recycled row last displayed.
            if(bean.getFlag()==0){
                holder.checkIcon.setImageResource(R.mipmap.ic_radio_unchecked);
            }else if(1==bean.getFlag()){
                holder.checkIcon.setImageResource(R.mipmap.ic_radio_checked);
            }
        }
    }

    @Override
    public int getItemCount() {
        return addresses == null ? 0 : addresses.size();
    }

    /**
     * With no listener registered, taps are ignored. The cast assumes the tag is the Integer
     * written in onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(AddressItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class AddressViewHolder extends  RecyclerView.ViewHolder {
        private TextView addressText;//地址
        private ImageView checkIcon;//选中图标
        private LinearLayout itemLayout;

        /**
         * Views are looked up once per holder, so each bind only sets their contents.
         */
        public AddressViewHolder(View itemView) {
            super(itemView);
            addressText = itemView.findViewById(R.id.tv_address);
            checkIcon = itemView.findViewById(R.id.iv_icon);
            itemLayout = itemView.findViewById(R.id.ll_item_view);

        }
    }

    public interface AddressItemClickListener {
        /**
         * Implement this method to receive click notification on a list
         * content item
         *
         * @param view     The view  the position clicked.
         * @param position Position clicked.
         */
        void onItemClick(View view, int position);
    }
}
