/*
 * Renders each published goods order as a card in a RecyclerView list and lets a driver act on it
 * from the card. onBindViewHolder fills the card from an IndexGoodsBean.Data entry, showing the
 * placeholder 暂无 wherever a value is empty, and wires three click targets: the route area
 * (geocoding the origin through searchRoute before opening DriverRoteActivity), the user area
 * (opening OrderDetailActivity) and the order button (showQuoteDialog). A submitted quote travels
 * submitQuote → handleResponse → quoteHandler, which posts message 80 to the hosting screen's
 * handler when the server reports success. The user's token, role and examine status are read from
 * AppPrefs once, in the constructor, and reused by every quote request.
 */
package com.garritor.quickmatch51.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.DriverRoteActivity;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.domain.IndexGoodsBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.MyProgressDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide publish product related information providers
 */

public class IndexGoodsAdapter extends RecyclerView.Adapter<IndexGoodsAdapter.GoodsViewHolder> {

    /**
     * Used for inflation, Glide image loading, toasts, starting activities and the geocoder.
     */
    private Context context;
    /**
     * Backing list shared with the caller; it is only read by position here, so the caller must
     * notify the adapter after changing it. A null list is treated as empty by getItemCount.
     */
    private List<IndexGoodsBean.Data> goodsList;
    private LayoutInflater inflater;
    /**
     * Handler of the hosting screen; it receives the empty message 80 after the server accepts a
     * quote.
     */
    private Handler activityHandler;

    /**
     * Tag that handleResponse puts on a quote response so quoteHandler can pick the matching case.
     */
    private static final int QUOTE = 36;
    /**
     * Queue owned by the caller that the quote request is added to.
     */
    private RequestQueue requestQueue;
    /**
     * Shown while the quote request runs and dismissed when it finishes; when null, no progress is
     * shown.
     */
    public MyProgressDialog progressDialog;
    /**
     * Current user's session values, filled by loadUserInfo at construction and sent with every
     * quote; later changes in AppPrefs are not picked up until a new adapter is built.
     */
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;



    public IndexGoodsAdapter(Context context, List<IndexGoodsBean.Data> goodsList, RequestQueue requestQueue, MyProgressDialog progressDialog, Handler handler) {
        this.context = context;
        this.goodsList = goodsList;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        this.activityHandler = handler;
        // Session values are read once here, before any quote can be submitted.
        loadUserInfo();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the card itself while the parent still
        // supplies the layout parameters.
        View view = inflater.inflate(R.layout.list_index_goods_item, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {

        // Values captured below as final are read later by click listeners, which are set again on
        // every bind because holders are recycled across positions.
        IndexGoodsBean.Data data = goodsList.get(position);
        String avatar = data.getAvatar();
        double capacity = data.getCapacity();//体积
        // Zero means no value: the formatted string then stays null, which the order-info text
        // below turns into 暂无.
        String capacityStr = null;
        if (capacity != 0){
            capacityStr = StringUtil.formatNumber(capacity);
        }
        double totalTransport = data.getLoad();//总运输量
        String totalTransportStr = null;
        if (totalTransport != 0){
            totalTransportStr = StringUtil.formatNumber(totalTransport);
        }
        int dealAmount = data.getVolamount();//成交次数
        final String destination = data.getDestination();//目标地点
        // This is the poster's examine status and only drives the certified icon; it shadows the
        // field holding the current user's status that is sent with quotes.
        final String examineStatus = data.getExamine_status();
        String name = data.getNickName();
        final int orderId = data.getOrderId();
        final String origin = data.getOrigin();//出发地点
        String publishTime = data.getPublishTime();
        String registerTime = data.getRegisterTime();
        String roleType = data.getRoleType();
        double totalMileage = data.getTotalMileage();
        final String goodName = data.getGoodsName();
       final String mileage = data.getMileage();//总运输里程
        String registerPlace = data.getRegisterPlace();

        // The distance string from the server is shown as it is; when empty, 暂无 is shown.
        if (StringUtil.isNotEmpty(data.getDis())){
            holder.fromDistance.setText(data.getDis() +"");
        }else {
            holder.fromDistance.setText("暂无");
        }
        //Driver walking route
        holder.driverRouteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an origin, the route screen opens only after the asynchronous geocoding
                // succeeds; without one it opens at once and DriverRoteActivity receives a null
                // startPoint extra.
                if (StringUtil.isNotEmpty(origin)){
                    searchRoute(origin,destination);
                }else {
                    context.startActivity(new Intent(context, DriverRoteActivity.class).putExtra("startPoint",(Parcelable) null).putExtra("destination",destination));
                }
            }
        });


        //Certified and not certified icons for users
        if ("0".equals(examineStatus)){
            // Only the exact string "0" counts as uncertified; null or any other value shows the
            // certified icon.
            holder.examineStatusIcon.setBackgroundResource(R.mipmap.ic_unauthorized);
        }else {
            holder.examineStatusIcon.setBackgroundResource(R.mipmap.ic_certified);
        }
        //User's avatar
        RequestOptions requestOptions = new RequestOptions();
        // The same circular crop applies both to the remote avatar and to the built-in default.
        requestOptions.transform(new CircleCropTransformation(context));
        if (StringUtil.isNotEmpty(avatar)){
            Glide.with(context)
                    .load(avatar)
                    .apply(requestOptions)
                    .into(holder.avatar);
        }else {
            Glide.with(context)
                    .load(R.mipmap.ic_avatar)
                    .apply(requestOptions)
                    .into(holder.avatar);
        }

        //User name
        if (StringUtil.isNotEmpty(name)){
            holder.name.setText(name);
        }else {
            holder.name.setText("暂无");
        }

        //Transaction times
        if (dealAmount != 0){
            // Both branches yield the count followed by 次: 0 gives "0次" and 5 gives "5次".
            holder.dealAmount.setText(dealAmount + "次");
        }else {
            holder.dealAmount.setText(0 + "次");
        }

        //Registration time
        if (StringUtil.isNotEmpty(registerTime)){
            String time = StringUtil.formatDate(registerTime);
            holder.registerTime.setText(time);
        }else {
            holder.registerTime.setText("暂无");
        }

        //Publish time
        if (StringUtil.isNotEmpty(publishTime)){
            String time = StringUtil.formatDate(publishTime);
            holder.time.setText(time);
        }else {
            holder.time.setText("暂无");
        }

        //Transport information: goods name / total transport / volume, each replaced by "暂无" when missing
        String orderInfo = null;
        // Builds goods/load/volume with each missing part replaced by 暂无. For example, name
        // "Steel", a non-zero load and capacity 0 leave capacityStr null, so this branch gives
        // "Steel/" + formatted load + "/暂无"; the 吨 unit appears only in the branches where
        // capacity is also present.
        if (StringUtil.isNotEmpty(goodName)){
            if (StringUtil.isNotEmpty(totalTransportStr)){
                if (StringUtil.isNotEmpty(capacityStr)){
                    orderInfo = goodName + "/" + totalTransportStr + "吨/" +capacityStr +"m³";
                }else {
                    orderInfo = goodName + "/" + totalTransportStr + "/" +"暂无";
                }
            }else {
                if (StringUtil.isNotEmpty(capacityStr)){
                    orderInfo = goodName + "/" + "暂无" + "/" +capacityStr +"m³";
                }else {
                    orderInfo = goodName + "/" + "暂无" + "/" +"暂无";
                }
            }
        }else {
            if (StringUtil.isNotEmpty(totalTransportStr)){
                if (StringUtil.isNotEmpty(capacityStr)){
                    orderInfo = "暂无" + "/" + totalTransportStr + "吨/" +capacityStr +"m³";
                }else {
                    orderInfo = "暂无" + "/" + totalTransportStr + "/" +"暂无";
                }
            }else {
                if (StringUtil.isNotEmpty(capacityStr)){
                    orderInfo = "暂无" + "/" + "暂无" + "/" +capacityStr +"m³";
                }else {
                    orderInfo = "暂无" + "/" + "暂无" + "/" +"暂无";
                }
            }
        }
        holder.orderInfo.setText(orderInfo);

        //departure place
        if (StringUtil.isNotEmpty(origin)){
            holder.origin.setText("出发地:" + origin);
        }else {
            holder.origin.setText("暂无");
        }

        //destination
        if (StringUtil.isNotEmpty(destination)){
            holder.destination.setText("目的地:" + destination);
        }else {
            holder.destination.setText("暂无");
        }

        //registration place
        if (StringUtil.isNotEmpty(registerPlace)){
            holder.registerPlace.setText("注册地:" + registerPlace);
        }else {
            holder.registerPlace.setText("注册地:暂无");
        }

        //Total Transport Mileage
        if (StringUtil.isNotEmpty(mileage)){
            // The mileage string is shown as the server sent it; the empty fallback carries its
            // own unit, "0公里".
            holder.totalTransport.setText(mileage);
        }else {
            holder.totalTransport.setText(0 + "公里");
        }

        //Jump to orderDetailActivity
        holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The order id goes to the detail screen as an int extra under order_id.
                context.startActivity(new Intent(context,OrderDetailActivity.class).putExtra("order_id",orderId));
            }
        });

        //quote for orders
        holder.orderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The whole Data entry is passed so the dialog can show fields the card itself
                // does not.
                showQuoteDialog(data);
            }
        });
    }

    /**
     * Display the quotation dialog help
     * @param dataBean the information of good
     */
    private void showQuoteDialog(IndexGoodsBean.Data dataBean) {

        // order information
        final String destination = dataBean.getDestination();//目标地址
        final String oNum = dataBean.getoNum();//订单编号
        double load = dataBean.getLoad();//运输量
        double length = dataBean.getL();//长度
        double width = dataBean.getWd();//宽度
        double height = dataBean.getH();//高度
        final int orderId = dataBean.getOrderId();
        final String origin = dataBean.getOrigin();//出发地点
        List<String> locationTypeList = dataBean.getGoods_location_type();//地址类型
        List<String> goodsTypeList = dataBean.getGoods_type();//商品种类
        dataBean.getRoleType();
        String submitRemark = dataBean.getSm();//提交备注

        // A new dialog is built on each click; its view and listeners belong only to that dialog.
        final Dialog dialog = new Dialog(context, R.style.MyProgressDialog);
        View view = View.inflate(context, R.layout.dialog_driver_quotes, null);

        TextView orderNumber = (TextView) view.findViewById(R.id.tv_order_number);
        RelativeLayout cancelLayout = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        TextView tvOrigin = (TextView) view.findViewById(R.id.tv_origin);
        TextView tvDestination = (TextView) view.findViewById(R.id.tv_destination);
        TextView loactionTypeTextView = (TextView) view.findViewById(R.id.tv_goods_category);
        TextView GoodsTypeTextView = (TextView) view.findViewById(R.id.tv_goods_species);
        TextView volumeTextView = (TextView) view.findViewById(R.id.tv_goods_detail);//体积
        TextView suggestTextView = (TextView) view.findViewById(R.id.tv_remarks);//建议
        EditText priceEditText = (EditText) view.findViewById(R.id.et_price);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);

        if (StringUtil.isNotEmpty(oNum)){
            orderNumber.setText("订单编号:" +oNum);
        }else {
            orderNumber.setText("订单编号:暂无");
        }
        if (StringUtil.isNotEmpty(origin)){
            tvOrigin.setText(origin);
        }else {
            tvOrigin.setText("暂无");
        }
        if (StringUtil.isNotEmpty(destination)){
            tvDestination.setText(destination);
        }else {
            tvDestination.setText("暂无");
        }

        // Only the first entry of each type list is shown; a null or empty list shows 暂无:.
        if (locationTypeList != null && locationTypeList.size() > 0){
            loactionTypeTextView.setText(locationTypeList.get(0));
        }else {
            loactionTypeTextView.setText("暂无:");
        }

        if (goodsTypeList != null && goodsTypeList.size() > 0){
            GoodsTypeTextView.setText(goodsTypeList.get(0));
        }else {
            GoodsTypeTextView.setText("暂无:");
        }

        // Dimensions are shown only when all three are non-zero; for example 2, 1.5 and 0 show 暂无.
        if (length != 0 && width != 0 && height != 0){
            volumeTextView.setText("长"+ StringUtil.formatNumber(length)+"米,宽"+StringUtil.formatNumber(width)+"米,高"+StringUtil.formatNumber(height)+"米");
        }else {
            volumeTextView.setText("暂无");
        }

        if (StringUtil.isNotEmpty(submitRemark)){
            suggestTextView.setText(submitRemark);
        }else {
            suggestTextView.setText("暂无");
        }

        cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only emptiness is checked here; the price text is sent to the server as typed.
                String price = priceEditText.getText().toString();
                if (TextUtils.isEmpty(price)){
                  ToastUtil.showToast(context,"请输入报价");
                }else {
                  // Role type "3" is refused locally with a toast and no request is made.
                  if ("3".equals(roleType)){
                      ToastUtil.showToast(context,"抱歉,您的身份是货主,不能接单");
                  }else {
                      submitQuote(orderId,price);
                  }
                    // The dialog closes whether the quote was sent or refused, but stays open when
                    // the price was empty so the user can type one.
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * the driver will quote order
     */
    private void submitQuote(int orderId, String price) {
        // Sends a PUT to the quote endpoint with the order id and price plus the role, id, examine
        // status and token read by loadUserInfo; role type and id go out twice, as role_* and
        // t_role_*.
        String url = ApiUrls.QUOTE_PRICE;
        Request request = NoHttp.createStringRequest(url, RequestMethod.PUT);
        request.add("role_type",roleType);
        request.add("role_id",roleId);
        request.add("order_id",orderId);
        request.add("price", price);
        request.add("examine_status",examineStatus);
        request.add("token",token);
        request.add("t_role_type",roleType);
        request.add("t_role_id",roleId);

        // The what value 1036 is handed back to each callback, but none of them reads it.
        requestQueue.add(1036, request, new OnResponseListener<String>() {

            @Override
            public void onStart(int what) {
                // The isShowing checks keep a visible dialog from being shown again; onFinish
                // closes it whether or not this request opened it.
                if (progressDialog != null && !progressDialog.isShowing()){
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only an HTTP 200 body reaches handleResponse; any other status in this callback
                // gives no feedback.
                int code = response.getHeaders().getResponseCode();
                if (code == 200){//Server successfully processed the request and returned the information
                    String body = response.get();
                    // Tag QUOTE routes the body to the quote case; -1 means no extra value is
                    // attached.
                    handleResponse(body,QUOTE,-1);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request is logged and the user is told so the quote can be sent again.
                response.getException().printStackTrace();
                Logger2.log("---请求失败---"+response.responseCode());
                ToastUtil.showToast(context,"报价失败,请检查网络后重试");

            }

            @Override
            public void onFinish(int what) {
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Handling the result returned by the server
     *
     * @param result The result returned by the server
     * @param tag    Handler messages
     * @param flag   Some messages need to carry values
     */
    private void handleResponse(String result, int tag, int flag) {

        try {
            // A body that is not JSON or has no code field throws JSONException, which is only
            // printed, so the user sees nothing.
            JSONObject jsonObject = new JSONObject(result);
            String code2 = jsonObject.getString("code");

            // The three session codes are handled before the handler: the first two log the user
            // out, the third only shows a toast; every other code, success or error, goes on to
            // quoteHandler.
            if ("99999".equals(code2)) {
                ToastUtil.showToast(context, "未登录,请登录");
                logout();
            } else if ("99998".equals(code2)) {
                ToastUtil.showToast(context, "账号在其它地方登录");
                logout();
            } else if ("99997".equals(code2)) {
                ToastUtil.showToast(context, "未审核的用户");
            } else {
                Message msg = Message.obtain();
                msg.what = tag;
                msg.obj = result;
                // -1 is the marker for "no value", so a real flag of -1 cannot be carried in arg1.
                if (flag != -1) {
                    msg.arg1 = flag;
                }
                // Posting to quoteHandler moves the rest of the handling onto the looper the
                // adapter was created on.
                quoteHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument Handler constructor while the adapter is constructed, so it is
     * bound to that thread's looper; the adapter must therefore be created on a thread that has
     * one, such as the main thread.
     */
    private Handler quoteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The body arrives as the raw string and is parsed again here.
            String result = (String) msg.obj;
            Gson gson = new Gson();
            switch (msg.what) {
                case QUOTE:
                    Logger2.log("----司机版:报价---" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        // Code "0000" is success: the user sees a toast and the hosting screen
                        // gets message 80; any other code shows the server's errorMessage, and a
                        // missing errorMessage throws and is only printed.
                        if ("0000".equals(code)) {
                            ToastUtil.showToast(context, "预约成功!");
                            activityHandler.sendEmptyMessage(80);
                        } else {
                            ToastUtil.showToast(context, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * Clears the stored credentials and role, unbinds the push alias and opens the login screen
     * with a code extra; the current screen is not closed.
     */
    private void logout() {

        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        //将用户极光推送别名清空解绑
        JPushInterface.setAlias(context, "", null);
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("code", "token失效"));
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Reads the session values that submitQuote sends; called once from the constructor.
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }




    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return goodsList == null ? 0 : goodsList.size();
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private ImageView examineStatusIcon;
        private TextView name;
        private TextView role;
        private TextView dealAmount;
        private TextView registerTime;
        private TextView orderInfo;
        private TextView origin;
        private TextView destination;
        private TextView registerPlace;
        private TextView totalTransport;
        private TextView time;
        private TextView orderButton;
        private RelativeLayout avatarLayout;
        private RelativeLayout driverRouteLayout;
        private RelativeLayout userInfoLayout;
        private TextView fromDistance;

        /**
         * Views are looked up once per holder and reused for every position bound to it.
         */
        public GoodsViewHolder(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            examineStatusIcon = (ImageView) itemView.findViewById(R.id.iv_examine_status);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            role = (TextView) itemView.findViewById(R.id.tv_role);
            dealAmount = (TextView) itemView.findViewById(R.id.tv_deal_amount);
            registerTime = (TextView) itemView.findViewById(R.id.tv_register_time);
            orderInfo = (TextView) itemView.findViewById(R.id.tv_order_info);
            origin = (TextView) itemView.findViewById(R.id.tv_origin);
            destination = (TextView) itemView.findViewById(R.id.tv_destination);
            registerPlace = (TextView) itemView.findViewById(R.id.tv_register_place);
            totalTransport = (TextView) itemView.findViewById(R.id.tv_total_transport);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            avatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_avatar);
            orderButton = (TextView) itemView.findViewById(R.id.tv_order);
            driverRouteLayout = (RelativeLayout) itemView.findViewById(R.id.rl_driver_rote);
            userInfoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_userInfo);
            fromDistance = (TextView) itemView.findViewById(R.id.tv_from_distance);
        }
    }
    /**
     * Search driver route
     * @param origin departure address, geocoded into the start point
     * @param destination destination address
     */
    private void searchRoute(final String origin, final String destination) {
        //Geocode the departure address into coordinates
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        // The route screen is started from this callback, so the launch happens only after the
        // asynchronous lookup completes.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            /**
             * Reverse Geocoding Query Callback
             */
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            /**
             * Geocoding query callback
             */
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // Only result code 1000 is handled; any other code leaves the user with no message
                // and no route screen.
                if (i == 1000) {
                    // The first geocode match becomes the start point; the destination stays a
                    // plain string for DriverRoteActivity.
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                        double latitude = geocodeAddress.getLatLonPoint().getLatitude();
                        double longititude = geocodeAddress.getLatLonPoint().getLongitude();
                        LatLonPoint startPoint = geocodeAddress.getLatLonPoint();
                        //Driver walking route
                        context.startActivity(new Intent(context, DriverRoteActivity.class).putExtra("startPoint", startPoint).putExtra("destination", destination));
                        String adcode = geocodeAddress.getAdcode();
                        Logger2.log("地理编码", "" + adcode);
                        Logger2.log("纬度latitude", "" + latitude);
                        Logger2.log("经度longititude", "" + longititude);
                    } else {
                        ToastUtil.showToast(context, "出发地的地址名出错");
                    }
                }
            }
        });
        // The origin is trimmed before the lookup, since surrounding whitespace could change the
        // match. An empty city searches the whole country.
        GeocodeQuery query = new GeocodeQuery(origin.trim(), "");
        // Starts the lookup without blocking; the result arrives through the listener set above.
        geocodeSearch.getFromLocationNameAsyn(query);
    }

}
