/*
 * Binds a list of CarsGoodsBean orders into RecyclerView rows and lets the user open an order's
 * detail screen or enter a price for it. Each text view gets a label prefix, or a placeholder such
 * as 暂无 or 0公里 when the value is missing. Pressing a row's order button opens a quote dialog.
 * Confirming the dialog reloads the session stored in AppPrefs and, unless the role type is "3",
 * sends a PUT to ApiUrls.QUOTE_PRICE through the shared RequestQueue. An HTTP 200 reply goes to
 * handleResponse, which logs the user out on codes 99999 and 99998, only warns on 99997, and
 * otherwise posts the body to messageHandler, which toasts success on "0000" or the server's
 * errorMessage.
 */
package com.garritor.quickmatch51.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.domain.CarsGoodsBean;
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

public class CarsGoodsAdapter extends RecyclerView.Adapter<CarsGoodsAdapter.GoodsViewHolder> {

    private Context context;
    /**
     * Read by position in onBindViewHolder and sized by getItemCount; a null list shows no rows.
     */
    private List<CarsGoodsBean> goodsList;
    private LayoutInflater inflater;
    /**
     * Shared with the caller; submitQuote puts each quote request on this queue.
     */
    private RequestQueue requestQueue;
    /**
     * token, examineStatus, roleId and roleType hold the session copied from AppPrefs by
     * loadUserSession, in the constructor and again on each quote confirmation. submitQuote sends
     * them as request parameters.
     */
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    /**
     * Shown when a quote request starts and dismissed when it finishes; it may be null, and then
     * no progress is shown.
     */
    public MyProgressDialog progressDialog;

    /**
     * Looks each row view up once when the row is inflated, so each bind can refill the row
     * without searching the layout again.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView roleView;
        private TextView dealAmountView;
        private TextView registerTimeView;
        private TextView orderInfoView;
        private TextView originView;
        private TextView destinationView;
        private TextView registerPlaceView;
        private TextView fromDistanceView;
        private TextView totalTransportView;
        private TextView publishTimeView;
        private RelativeLayout avatarLayout;
        private TextView orderButton;
        private ImageView examineStatusIcon;
        private RelativeLayout userInfoLayout;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            examineStatusIcon = (ImageView) itemView.findViewById(R.id.iv_examine_status);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            roleView = (TextView) itemView.findViewById(R.id.tv_role);
            dealAmountView = (TextView) itemView.findViewById(R.id.tv_deal_amount);
            registerTimeView = (TextView) itemView.findViewById(R.id.tv_register_time);
            orderInfoView = (TextView) itemView.findViewById(R.id.tv_order_info);
            originView = (TextView) itemView.findViewById(R.id.tv_origin);
            destinationView = (TextView) itemView.findViewById(R.id.tv_destination);
            registerPlaceView = (TextView) itemView.findViewById(R.id.tv_register_place);
            fromDistanceView = (TextView) itemView.findViewById(R.id.tv_from_distance);
            totalTransportView = (TextView) itemView.findViewById(R.id.tv_total_transport);
            publishTimeView = (TextView) itemView.findViewById(R.id.tv_time);
            avatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_avatar);
            orderButton = (TextView) itemView.findViewById(R.id.tv_order);
            userInfoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_userInfo);
        }
    }


    /**
     * 在主线程处理网络请求的返回结果
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the raw JSON body placed by handleResponse, and msg.what picks the
            // request type. 36 is the only value handled, so other values do nothing.
            String response = (String) msg.obj;
            Gson gson = new Gson();
            switch (msg.what) {

                /**
                 * 司机版 上报价格
                 */
                case 36:
                    Logger2.log("----司机版:报价---" + response);
                    try {
                        // A body without "code", or a failing one without "errorMessage", throws
                        // JSONException, which is only printed, so the user sees no toast.
                        JSONObject object = new JSONObject(response);
                        if ("0000".equals(object.getString("code"))) {
                            ToastUtil.showToast(context, "预约成功!");
                        } else {
                            ToastUtil.showToast(context, object.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Reads the session before any dialog can exist, so the fields are already set when the first
     * quote is submitted.
     */
    public CarsGoodsAdapter(Context context, List<CarsGoodsBean> goodsList, RequestQueue requestQueue, MyProgressDialog progressDialog) {
        this.context = context;
        this.goodsList = goodsList;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        loadUserSession();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.list_shipper_item, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        // Every view is set on each bind, placeholders included, because a recycled holder still
        // shows whatever an earlier item put in it.
        final GoodsViewHolder vHolder = holder;
        RequestManager glideRequest = Glide.with(context);
        final CarsGoodsBean myCarBean = goodsList.get(position);
        String avatar = myCarBean.getAvatar();
        String weightStr = null;
        String capacityStr = null;
        double weight = 0;
        double capacity = 0;
        // Only a non-zero value is formatted; a zero leaves the string null for the goods-info
        // branches below, which then show 暂无 for that part.
        if (myCarBean.getCapacity() != 0) {
            capacity = myCarBean.getCapacity();
            capacityStr = StringUtil.formatNumber(capacity);
        }
        if (myCarBean.getWeight() != 0) {
            weight = myCarBean.getWeight();
            weightStr = StringUtil.formatNumber(weight);
        }
        /*车牌号*/
        String carNumber = myCarBean.getCar_number();
        String createTime = myCarBean.getCreate_time();
        final int dealAmount = myCarBean.getDeal_amount();
        double deposit = myCarBean.getDeposit();
        String destination = myCarBean.getDestination();
        // This is the listed item's status, and it hides the session field of the same name for
        // the rest of the method; only the badge below uses it. The quote request sends the
        // session value.
        String examineStatus = myCarBean.getExamine_status();
        /*与当前位置的距离*/
        String distance = myCarBean.getFromMe();
        /*货物名称*/
        String goodsName = myCarBean.getGoods_name();
        String transportDistance = myCarBean.getMileage();
        String nickName = myCarBean.getNickName();
        String goodsType = myCarBean.getGoods_type();
        String orderNumber = myCarBean.getOrder_number();
        String sourceCategory = myCarBean.getSource_category();
        String remark = myCarBean.getRemark();
        final String orderId = myCarBean.getOrderId();
        String originPlace = myCarBean.getOrigin();
        double rate = myCarBean.getRate();
        String registerAddress = myCarBean.getResister_place();
        String requestRoleId = String.valueOf(myCarBean.getRoleId());
        String requestRoleType = String.valueOf(myCarBean.getRoleType());
        String tool = myCarBean.getTool();
        String publishTime = myCarBean.getPublish_time();
        // Without an avatar URL the bundled ic_avatar is loaded instead; both go through the same
        // circle-crop transform.
        if (StringUtil.isNotEmpty(avatar)) {
            glideRequest.load(avatar).apply(new RequestOptions().transform(new CircleCropTransformation(context))).into(vHolder.avatarView);
        } else {
            glideRequest.load(R.mipmap.ic_avatar).apply(new RequestOptions().transform(new CircleCropTransformation(context))).into(vHolder.avatarView);
        }

        // Any status other than "0" or "1", or an empty one, shows the layout's grey #EEEEEE box.
        vHolder.examineStatusIcon.setBackgroundColor(0xFFEEEEEE);
        if (StringUtil.isNotEmpty(examineStatus)) {
            if ("0".equals(examineStatus)) {//未认证
                vHolder.examineStatusIcon.setBackgroundResource(R.mipmap.ic_unauthorized);
            } else if ("1".equals(examineStatus)) {//认证
                vHolder.examineStatusIcon.setBackgroundResource(R.mipmap.ic_certified);
            }
        }

        if (StringUtil.isNotEmpty(nickName)) {
            vHolder.nameView.setText(nickName);
        } else {
            vHolder.nameView.setText("暂无");
        }

        // formatDate runs only on a non-empty value; otherwise the row shows 暂无.
        if (StringUtil.isNotEmpty(createTime)) {
            createTime = StringUtil.formatDate(createTime);
            vHolder.registerTimeView.setText(createTime);
        } else {
            vHolder.registerTimeView.setText("暂无");
        }


        if (StringUtil.isNotEmpty(publishTime)) {
            publishTime = StringUtil.formatDate(publishTime);
            vHolder.publishTimeView.setText(publishTime);
        } else {
            vHolder.publishTimeView.setText("暂无");
        }

        if (StringUtil.isNotEmpty(destination)) {
            vHolder.destinationView.setText("目的地:" + destination);
        } else {
            vHolder.destinationView.setText("目的地:暂无");
        }

        if (StringUtil.isNotEmpty(registerAddress)) {
            vHolder.registerPlaceView.setText("注册地:" + registerAddress);
        } else {
            vHolder.registerPlaceView.setText("注册地:暂无");
        }

        if (StringUtil.isNotEmpty(originPlace)) {
            vHolder.originView.setText("出发地:" + originPlace);
        } else {
            vHolder.originView.setText("出发地:暂无");
        }
        // Both branches give "<n>次". For example, 12 gives "12次" and 0 gives "0次".
        if (dealAmount != 0) {
            vHolder.dealAmountView.setText(dealAmount + "次");
        } else {
            vHolder.dealAmountView.setText("0次");
        }
        // The distance strings are shown as received; only an empty value is replaced with "0公里".
        if (StringUtil.isNotEmpty(distance)) {
            vHolder.fromDistanceView.setText(distance);
        } else {
            vHolder.fromDistanceView.setText("0公里");
        }
        if (StringUtil.isNotEmpty(transportDistance)) {
            vHolder.totalTransportView.setText("" + transportDistance);
        } else {
            vHolder.totalTransportView.setText("0公里");
        }

        // Builds "name/weight/volume", with 暂无 for each missing part. For example, a named item
        // with weight set and capacity 0 gives "name/<weight>吨/暂无", and an item with no data at
        // all gives "暂无/暂无/暂无".
        String weightCapacity = null;
        String goodsInfoFormatStr = "%s/%s/%s";
        if (StringUtil.isNotEmpty(goodsName)) {
            if (StringUtil.isNotEmpty(weightStr)) {
                if (StringUtil.isNotEmpty(capacityStr)) {
                    weightCapacity = String.format(goodsInfoFormatStr, goodsName, weightStr + "吨", capacityStr + "m³");
                } else {
                    weightCapacity = String.format(goodsInfoFormatStr, goodsName, weightStr + "吨", "暂无");
                }
            } else {
                if (StringUtil.isNotEmpty(capacityStr)) {
                    weightCapacity = String.format(goodsInfoFormatStr, goodsName, "暂无", capacityStr + "m³");
                } else {
                    weightCapacity = String.format(goodsInfoFormatStr, goodsName, "暂无", "暂无");
                }
            }
        } else {
            if (StringUtil.isNotEmpty(weightStr)) {
                if (StringUtil.isNotEmpty(capacityStr)) {
                    weightCapacity = String.format(goodsInfoFormatStr, "暂无", weightStr + "吨", capacityStr + "m³");
                } else {
                    weightCapacity = String.format(goodsInfoFormatStr, "暂无", weightStr + "吨", "暂无");
                }
            } else {
                if (StringUtil.isNotEmpty(capacityStr)) {
                    weightCapacity = String.format(goodsInfoFormatStr, "暂无", "暂无", capacityStr + "m³");
                } else {
                    weightCapacity = String.format(goodsInfoFormatStr, "暂无", "暂无", "暂无");
                }
            }
        }
        vHolder.orderInfoView.setText(weightCapacity);
        // Each bind replaces the listener, so the captured orderId is always the one for the item
        // now shown in the row.
        vHolder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, OrderDetailActivity.class)
                        .putExtra("order_id", orderId));
            }
        });
        /**
         * 报价
         */
        vHolder.orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound bean, so the dialog shows this row's order and quotes against
                // its orderId.
                showQuoteDialog(myCarBean);
            }
        });
    }

    /**
     * 展示报价dialog
     */
    private void showQuoteDialog(CarsGoodsBean goodsBean) {
        // Read once and kept final so the OK listener sends the id of the order the dialog was
        // opened for.
        final String orderId = goodsBean.getOrderId();
        // A new Dialog and view are built on every click; nothing is reused between quotes.
        final Dialog dialog = new Dialog(context, R.style.MyProgressDialog);
        //dialog中view
        View dialogView = View.inflate(context, R.layout.dialog_driver_quotes, null);
        TextView orderNumberView = (TextView) dialogView.findViewById(R.id.tv_order_number);
        RelativeLayout cancelButton = (RelativeLayout) dialogView.findViewById(R.id.rl_cancel);
        TextView originPlaceView = (TextView) dialogView.findViewById(R.id.tv_origin);
        TextView destinationView = (TextView) dialogView.findViewById(R.id.tv_destination);
        TextView goodsTypeView = (TextView) dialogView.findViewById(R.id.tv_goods_category);
        TextView goodsSpeciesView = (TextView) dialogView.findViewById(R.id.tv_goods_species);
        TextView goodsDetailView = (TextView) dialogView.findViewById(R.id.tv_goods_detail);
        TextView remarksView = (TextView) dialogView.findViewById(R.id.tv_remarks);
        final EditText quoteView = (EditText) dialogView.findViewById(R.id.et_price);
        TextView OKButton = (TextView) dialogView.findViewById(R.id.tv_ok);

        String type = goodsBean.getGoods_type();
        String order_number = goodsBean.getOrder_number();
        String sourceCategory = goodsBean.getSource_category();
        String remark = goodsBean.getRemark();
        double length = goodsBean.getLength();
        double width = goodsBean.getWidth();
        double height = goodsBean.getHeight();
        if (StringUtil.isNotEmpty(order_number)) {
            orderNumberView.setText("订单编号:" + order_number);
        } else {
            orderNumberView.setText("订单编号:暂无");
        }
        originPlaceView.setText("出发地:" + goodsBean.getOrigin());
        destinationView.setText("目的地:" + goodsBean.getDestination());

        if (StringUtil.isNotEmpty(sourceCategory)) {
            goodsTypeView.setText(sourceCategory);
        } else {
            goodsTypeView.setText("暂无");
        }

        if (StringUtil.isNotEmpty(type)) {
            goodsSpeciesView.setText(type);
        } else {
            goodsSpeciesView.setText("暂无");
        }

        // A size is shown only when all three dimensions are non-zero, as "长<L>米,宽<W>米,高<H>米"; if
        // any one is 0 the whole field shows 暂无.
        if (length != 0 && width != 0 && height != 0) {
            String sizeText = "长" + StringUtil.formatNumber(length) + "米" + ",宽" + StringUtil.formatNumber(width) + "米" + ",高" + StringUtil.formatNumber(height) + "米";
            goodsDetailView.setText(sizeText);
        } else {
            goodsDetailView.setText("暂无");
        }


        if (StringUtil.isNotEmpty(remark)) {
            remarksView.setText(remark);
        } else {
            remarksView.setText("暂无");
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        OKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the session first, so a login or role change made after the adapter was
                // built is used both in the role check and in the request.
                loadUserSession();
                String quote = quoteView.getText().toString();
                // An empty price keeps the dialog open so the user can type one. Any non-empty
                // text closes the dialog, whether the quote is sent or refused.
                if (TextUtils.isEmpty(quote)) {
                    ToastUtil.showToast(context, "请输入您的报价");
                } else {
                    /*判断身份提交*/
                    if ("3".equals(roleType)) {
                        // Role type "3" is refused here with a toast and no request is sent.
                        ToastUtil.showToast(context, "你的身份是货主,不能接单!");
                    } else {
                        submitQuote(orderId, quote);
                    }
                    dialog.dismiss();
                }
            }
        });


        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * 提交报价
     */
    private void submitQuote(String orderId, String quote) {
        // roleType and roleId are sent twice, under role_* and t_role_* names. The price goes out
        // exactly as typed; no numeric check is done here.
        Request<String> quotePutRequest = NoHttp.createStringRequest(ApiUrls.QUOTE_PRICE, RequestMethod.PUT);
        quotePutRequest.add("role_type", roleType);
        quotePutRequest.add("role_id", roleId);
        quotePutRequest.add("order_id", orderId);
        quotePutRequest.add("price", quote);
        quotePutRequest.add("examine_status", examineStatus);
        quotePutRequest.add("token", token);
        quotePutRequest.add("t_role_type", roleType);
        quotePutRequest.add("t_role_id", roleId);
        // 1036 is only the queue's id for this request; the reply is passed to handleResponse with
        // 36, the value messageHandler switches on.
        requestQueue.add(1036, quotePutRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // A reply with any other HTTP status is dropped without a message, though onFinish
                // still hides the progress dialog.
                if (response.getHeaders().getResponseCode() == 200) {
                    String json1 = response.get();
                    // -1 marks a request with no page, so handleResponse leaves arg1 unset.
                    handleResponse(json1, 36, -1);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request is only logged; the dialog is already closed and the user gets
                // no toast.
                response.getException().printStackTrace();
                Logger2.log("---请求失败---" + response.responseCode());
            }

            @Override
            public void onFinish(int what) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 处理返回结果
     */
    private void handleResponse(String jsonStr, int requestWhat, int page) {
        // Session errors are handled here before messageHandler sees the body. 99999 and 99998
        // clear the session and open login, 99997 only toasts, and every other code, error or
        // success, is posted to the handler.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if ("99999".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(context, "未登录,请登录");
                /*使用token失效时登出*/
                logoutOnTokenExpired();
            } else if ("99998".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(context, "账号在其它地方登录");
                logoutOnTokenExpired();
            } else if ("99997".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(context, "未审核的用户");
            } else {
                // The page goes into arg1 only when it is not -1, so callers without paging leave
                // arg1 at its default.
                Message msg = Message.obtain();
                msg.what = requestWhat;
                msg.obj = jsonStr;
                if (page != -1) {
                    msg.arg1 = page;
                }
                messageHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * token验证失败时使退出登录
     */
    private void logoutOnTokenExpired() {
        // The stored user, token, login flag, push alias and role are all reset before
        // LoginActivity starts, so the next loadUserSession reads an empty session.
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setToken("");
        AppPrefs.getInstance().setLoggedIn(false);
        JPushInterface.setAlias(context, "", null);
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("code", "token失效"));
    }

    /**
     * 每次调用前加载身份信息
     */
    private void loadUserSession() {
        // Copies the current session into the fields that submitQuote sends; called from the
        // constructor and on each quote confirmation.
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }

    @Override
    public int getItemCount() {
        return goodsList == null ? 0 : goodsList.size();
    }
}
