/*
 * Binds the drivers who reserved one order into list rows and lets the order's publisher remove a
 * reservation. getView fills each recycled row from a driver bean and wires three taps: the rating
 * area opens the evaluation screen, the avatar opens the driver's detail page, and the delete
 * button calls deleteReservation. A delete goes out as an HTTP DELETE on the shared NoHttp queue.
 * A 200 reply passes through handleResponse, which handles session codes and forwards everything
 * else to resultHandler. resultHandler then removes the row from the caller's list, refreshes the
 * view, and signals callbackHandler once the list is empty. The current user's token, role and
 * examine status are read from AppPrefs once, at construction.
 */
package com.garritor.quickmatch51.adapter3;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.DriverDetailNewActivity;
import com.garritor.quickmatch51.activity.EvaluateActivity;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.domain.reservation_domain.MyResevationOrdersBean;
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

public class DriverReservationAdapter extends BaseAdapter {

    /**
     * The caller's list object is stored, not copied, and resultHandler removes entries from it in
     * place after a successful delete; getCount and getItem treat a null list as empty.
     */
    private List<MyResevationOrdersBean.Data.DriverList> driverList;
    private Context context;
    private RequestQueue requestQueue;
    /**
     * May be null; every show and dismiss checks for null first.
     */
    public MyProgressDialog progressDialog;
    /**
     * The order whose reservations these rows are; deleteReservation puts it both in the URL path
     * and in the query string.
     */
    private int orderId;
    /**
     * Receives only the empty message 80, and only when a delete leaves the list empty, so it must
     * be non-null by then.
     */
    private Handler callbackHandler;

    // ==================== Cached user info ====================
    private String token;
    /**
     * Together with token, these are read once by loadUserInfo in the constructor, so later
     * changes to the stored user are not seen until a new adapter is built. myRoleId is also
     * compared with each row's role id to stop users opening their own profile.
     */
    private String examineStatus;
    private String myRoleId;
    private String myRoleType;

    // ==================== ItemView ====================
    public class ViewHolder {
        /**
         * The views of one inflated row, looked up once and kept in the row's tag, so a recycled
         * row skips the findViewById calls.
         */
        ImageView ivAvatar;
        ImageView ivExamineStatus;
        TextView tvName;
        TextView tvRole;
        TextView tvDealAmount;
        TextView tvRegisterTime;
        TextView tvCarInfo;
        TextView tvRegisterPlace;
        TextView tvDeposit;
        TextView tvFromDistance;
        TextView tvTotalTransport;
        TextView tvRate;
        TextView tvPrice;
        TextView tvDistributionGoods;
        TextView tvAgree;
        TextView tvDefuse;
        TextView tvDelete;
        LinearLayout llButton;
        LinearLayout llRate;
        LinearLayout llChild;
    }

    /**
     * loadUserInfo runs last here so the cached user fields are set before the first row is bound
     * or any delete is sent.
     */
    public DriverReservationAdapter(Context context, List<MyResevationOrdersBean.Data.DriverList> driverList, RequestQueue requestQueue, MyProgressDialog dialog, int orderId, Handler handler) {
        this.driverList = driverList;
        this.context = context;
        this.requestQueue = requestQueue;
        this.progressDialog = dialog;
        this.orderId = orderId;
        this.callbackHandler = handler;
        loadUserInfo();
    }

    /**
     * Sends message code 80 with no payload; the adapter does nothing else to reload data.
     */
    private void requestRefresh() {
        callbackHandler.sendEmptyMessage(80);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        return driverList == null ? 0 : driverList.size();
    }

    @Override
    public Object getItem(int position) {
        // With a non-null list, position must be in range or get throws.
        return driverList == null ? null : driverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so after a removal every row below it takes a new id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when there is no recycled view; otherwise the holder is
        // read back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_driver_reservation_item2, null);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.ivExamineStatus = (ImageView) convertView.findViewById(R.id.iv_examine_status);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvRole = (TextView) convertView.findViewById(R.id.tv_role);
            holder.tvDealAmount = (TextView) convertView.findViewById(R.id.tv_deal_amount);
            holder.tvRegisterTime = (TextView) convertView.findViewById(R.id.tv_register_time);
            holder.tvCarInfo = (TextView) convertView.findViewById(R.id.tv_car_info);
            holder.tvRegisterPlace = (TextView) convertView.findViewById(R.id.tv_register_place);
            holder.tvFromDistance = (TextView) convertView.findViewById(R.id.tv_from_distance);
            holder.tvTotalTransport = (TextView) convertView.findViewById(R.id.tv_total_transport);
            holder.tvRate = (TextView) convertView.findViewById(R.id.tv_rate);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvDeposit = (TextView) convertView.findViewById(R.id.tv_deposit);
            holder.tvDistributionGoods = (TextView) convertView.findViewById(R.id.tv_distribution_goods);
            holder.tvAgree = (TextView) convertView.findViewById(R.id.tv_agree);
            holder.tvDefuse = (TextView) convertView.findViewById(R.id.tv_defuse);
            holder.llButton = (LinearLayout) convertView.findViewById(R.id.ll_button);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.llRate = (LinearLayout) convertView.findViewById(R.id.ll_rate);
            holder.llChild = (LinearLayout) convertView.findViewById(R.id.ll_child);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every text and image below is set on each bind, including fallbacks, so a recycled row
        // does not keep the previous driver's values.
        if (driverList != null && driverList.size() > 0) {
            final MyResevationOrdersBean.Data.DriverList driverBean = driverList.get(position);
            final int roleType = driverBean.getRole_type();
            int volamount = driverBean.getVolamount();
            String car_number = driverBean.getCar_number();
            List<String> car_type = driverBean.getCar_type();
            String create_time = driverBean.getCreate_time();
            double dead_weight = driverBean.getDead_weight();
            String driver_name = driverBean.getDriver_name();
            final String examine_status = driverBean.getExamine_status();
            final String head_img = driverBean.getHead_img();
            String mileage = driverBean.getMileage();
            double praise = driverBean.getPraise();
            String register_place = driverBean.getRegister_place();
            final int roleId = driverBean.getRole_id();
            double size = driverBean.getSize();
            int bail = driverBean.getBail();
            String awayForMe = driverBean.getAwayForMe();
            // These repeat roleType and roleId; as finals they can be captured by the click
            // listeners.
            final int lookRoleType = driverBean.getRole_type();
            final int lookRoleId = driverBean.getRole_id();

            // A present time is reformatted through StringUtil.formatDate; an empty one shows the
            // placeholder text.
            if (StringUtil.isNotEmpty(create_time)) {
                String format = StringUtil.formatDate(create_time);
                holder.tvRegisterTime.setText(format);
            } else {
                holder.tvRegisterTime.setText("暂无");
            }

            // Opens the evaluation screen for this row's driver, passing its role id and role type
            // as int extras.
            holder.llRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, EvaluateActivity.class)
                            .putExtra("look_role_id", lookRoleId)
                            .putExtra("look_role_type", lookRoleType));
                }
            });

            // Both branches load an image with a circular crop, so a missing URL falls back to the
            // bundled avatar instead of leaving the old picture.
            if (StringUtil.isNotEmpty(head_img)) {
                Glide.with(context).load(head_img).apply(new RequestOptions().transform(new CircleCropTransformation(context))).into(holder.ivAvatar);
            } else {
                Glide.with(context).load(R.mipmap.ic_avatar).apply(new RequestOptions().transform(new CircleCropTransformation(context))).into(holder.ivAvatar);
            }
            // Only "0" and "1" set an icon; any other value, or an empty one, shows the layout's
            // grey #EEEEEE box.
            holder.ivExamineStatus.setBackgroundColor(0xFFEEEEEE);
            if (StringUtil.isNotEmpty(examine_status)) {
                if ("0".equals(examine_status)) {
                    holder.ivExamineStatus.setBackgroundResource(R.mipmap.ic_unauthorized);
                } else if ("1".equals(examine_status)) {
                    holder.ivExamineStatus.setBackgroundResource(R.mipmap.ic_certified);
                }
            }
            if (StringUtil.isNotEmpty(driver_name)) {
                holder.tvName.setText(driver_name);
            } else {
                holder.tvName.setText("暂无");
            }
            if (StringUtil.isNotEmpty(register_place)) {
                holder.tvRegisterPlace.setText("注册地:" + register_place);
            } else {
                holder.tvRegisterPlace.setText("注册地:暂无");
            }
            // Both branches print the count with the 次 suffix; for example, 5 gives "5次" and 0
            // gives "0次".
            if (volamount != 0) {
                holder.tvDealAmount.setText(volamount + "次");
            } else {
                holder.tvDealAmount.setText("0次");
            }
            // The distance strings are shown as received; only an empty value is replaced with
            // "0公里".
            if (StringUtil.isNotEmpty(awayForMe)) {
                holder.tvFromDistance.setText(awayForMe);
            } else {
                holder.tvFromDistance.setText("0公里");
            }
            if (StringUtil.isNotEmpty(mileage)) {
                holder.tvTotalTransport.setText(mileage);
            } else {
                holder.tvTotalTransport.setText("0公里");
            }
            // A non-zero deposit prints its number, so 500 gives "保证金:500"; zero shows the fixed
            // 未交 text instead.
            if (bail != 0) {
                holder.tvDeposit.setText("保证金:" + bail);
            } else {
                holder.tvDeposit.setText("保证金:未交");
            }
            // praise is scaled by 100 as a double, so 0.5 prints "50.0%"; exactly zero prints the
            // fixed "0.00%" instead.
            if (praise != 0) {
                holder.tvRate.setText((100 * praise) + "%");
            } else {
                holder.tvRate.setText("0.00%");
            }
            // Only the first entry of car_type is shown; a null or empty list leaves truckType
            // empty.
            String truckType = "";
            if (car_type != null && car_type.size() > 0)
                truckType = car_type.get(0);

            // 车牌号/车型/载重/体积
            String carInfo = StringUtil.isNotEmpty(car_number) ?
                    (StringUtil.isNotEmpty(truckType) ? (dead_weight != 0 ? (size != 0 ? (car_number + "/" + truckType + "/" + dead_weight + "吨/" + size + "m³") : (car_number + "/" + truckType + "/" + dead_weight + "吨/暂无")) : (size != 0 ? (car_number + "/" + truckType + "/暂无/" + size + "m³") : (car_number + "/" + truckType + "/暂无/暂无"))) :
                            (dead_weight != 0 ? (size != 0 ? (car_number + "/暂无/" + dead_weight + "吨/" + size + "m³") : (car_number + "/暂无/" + dead_weight + "吨/暂无")) : (size != 0 ? (car_number + "/暂无/暂无/" + size + "m³") : (car_number + "/暂无/暂无/暂无"))))
                    :
                    (StringUtil.isNotEmpty(truckType) ? (dead_weight != 0 ? (size != 0 ? ("暂无/" + truckType + "/" + dead_weight + "吨/" + size + "m³") : ("暂无/" + truckType + "/" + dead_weight + "吨/暂无")) : (size != 0 ? ("暂无/" + truckType + "/暂无/" + size + "m³") : ("暂无/" + truckType + "/暂无/暂无"))) :
                            (dead_weight != 0 ? (size != 0 ? ("暂无/暂无/" + dead_weight + "吨/" + size + "m³") : ("暂无/暂无/" + dead_weight + "吨/暂无")) : (size != 0 ? ("暂无/暂无/暂无/" + size + "m³") : ("暂无/暂无/暂无/暂无"))));

            // carInfo joins plate, type, weight and volume with slashes and puts 暂无 in place of
            // each empty string or zero number. For example, plate A1, no type, weight 2.0 and
            // size 0 give "A1/暂无/2.0吨/暂无".
            holder.tvCarInfo.setText(carInfo);
            // Only role types 1 and 2 get a label here.
            if (1 == driverBean.getRole_type()) {
                holder.tvRole.setText("个人司机");
            } else if (2 == driverBean.getRole_type()) {
                holder.tvRole.setText("快递公司");
            }

            // Every row hides the accept and refuse buttons and the price, and shows only the
            // delete button.
            holder.llButton.setVisibility(View.GONE);
            holder.tvPrice.setVisibility(View.GONE);
            holder.tvDelete.setVisibility(View.VISIBLE);
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time; deleteReservation reads the bean at that
                    // position as soon as the button is tapped.
                    deleteReservation(position, orderId, roleType, roleId);
                }
            });


            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only role types 1 and 2 open a detail page. The row's id is compared as text
                    // with the cached myRoleId. The role type is passed as a String extra but the
                    // role id as an int, and the receiving screen must read them with the same
                    // types.
                    if ("1".equals("" + lookRoleType) || "2".equals("" + lookRoleType)) {
                        if (("" + roleId).equals(myRoleId)) {
                            ToastUtil.showToast(context, "不能查看自己");
                        } else {
                            Intent intent = new Intent(context, DriverDetailNewActivity.class);
                            intent.putExtra("lookRoleType", roleType + "");
                            intent.putExtra("lookRoleId", roleId);
                            intent.putExtra("examine_status", examine_status);
                            intent.putExtra("fromMe", "");
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 发布人删除某个订单的被预约的司机
     *
     * @param position 删除 这个列表某个item的数据
     * @param orderId  该货源订单id
     * @param roleType 被预约司机的角色类型
     * @param roleId   被预约司机的角色id
     */
    private void deleteReservation(final int position, int orderId, final int roleType, final int roleId) {
        // The bean is kept so that its current index can be found again with indexOf when the
        // reply arrives. If another delete has shifted the rows in the meantime, the tapped
        // position may no longer point at it.
        final MyResevationOrdersBean.Data.DriverList driver = driverList.get(position);
        // orderId, roleType and roleId appear both as path segments and again as query parameters,
        // next to the cached token, examine status and the user's own role type and id.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.DELETE_RESERVED_DRIVER + orderId + "/" + roleType + "/"
                + roleId + "?examine_status=" + examineStatus
                + "&token=" + token + "&t_role_type=" + myRoleType + "&t_role_id=" + myRoleId
                + "&roleType=" + roleType + "&roleId=" + roleId + "&orderId=" + orderId, RequestMethod.DELETE);
        requestQueue.add(1072, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int i) {
                // Showing only when not already showing keeps two overlapping deletes from showing
                // the dialog twice.
                if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();
            }

            @Override
            public void onSucceed(int i, Response<String> response) {
                // Only HTTP 200 replies are parsed; any other status does nothing beyond the
                // dialog dismissal in onFinish.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    handleResponse(result, 73, driverList.indexOf(driver));
                }
            }

            @Override
            public void onFailed(int i, Response<String> response) {
                // A failed request is only logged; the row stays in the list.
                response.getException().printStackTrace();
                Logger2.log("---请求失败---" + response.responseCode());
            }

            @Override
            public void onFinish(int i) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that builds the adapter. It handles only message code 73, posted by handleResponse.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            int index = msg.arg1;
            switch (msg.what) {
                case 73:
                    Logger2.log("----删除某个订单的被预约的司机---" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only code "0000" removes the row and shows successMessage; any other
                        // code shows errorMessage. A missing key raises JSONException, which is
                        // logged and leaves the list unchanged.
                        if ("0000".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(context, jsonObject.getString("successMessage"));
                            // 既然这里执行了删除的请求,说明是发布人删除了某个订单的被预约司机,那么就在这个列表里面把该条目删除了
                            // index was looked up when the reply arrived; -1 means the row is gone.
                            if (index != -1)
                                driverList.remove(index);
                            //如果删除某个list的数据后 ,该list的数据为0,那么就请求刷新数据(其实就是获取这个列表的数据);
                            if (null != driverList & driverList.size() == 0) {
                                // The list is refreshed even when it has just been emptied, so the
                                // emptied list is drawn while the owner reloads.
                                requestRefresh();
                            }
                            notifyDataSetChanged();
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
     * Screens every parsed reply for session codes first. 99999 and 99998 clear the login and open
     * the login screen; 99997 only shows a message. Any other code, including errors, goes on to
     * resultHandler with what and index. If the reply is not JSON, it is logged and dropped.
     */
    private void handleResponse(String result, int what, int index) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if ("99999".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(context, "未登录,请登录");
                logout();
            } else if ("99998".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(context, "账号在其它地方登录");
                logout();
            } else if ("99997".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(context, "未审核的用户");
            } else {
                Message message = Message.obtain();
                message.what = what;
                message.obj = result;
                // -1 means no row.
                message.arg1 = index;
                // Posting through the handler defers the list change to a later message instead of
                // running it inside the response callback. Sent to the front of the queue, so this
                // row is removed before another pending reply looks up its own row.
                resultHandler.sendMessageAtFrontOfQueue(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored username, password, logged-in flag, push alias and role id and type, then
     * opens the login screen with a "code" extra.
     */
    private void logout() {
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        JPushInterface.setAlias(context, "", null);
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        context.startActivity(new Intent(context, LoginActivity.class)
                .putExtra("code", "token失效"));
    }

    /**
     * Copies the token, examine status and the user's own role id and type from AppPrefs into
     * fields that the request URL and the self-view check read.
     */
    private void loadUserInfo() {
        AppPrefs ap = AppPrefs.getInstance();
        token = ap.getToken();
        examineStatus = ap.getCurrentExamineStatus();
        myRoleId = ap.getCurrentRoleId();
        myRoleType = ap.getCurrentRoleType();
    }
}
