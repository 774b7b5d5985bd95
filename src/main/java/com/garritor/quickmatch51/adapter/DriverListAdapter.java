/*
 * Shows one card per CarData in a RecyclerView and lets the user reserve one of their own orders
 * for the driver or company on a card. Binding fills each card's text and uses 暂无 wherever a value
 * is missing. Tapping the goods button calls fetchOrders, which reloads the session values and
 * GETs the user's orders. Both that reply and the PUT from reserveOrder pass through
 * handleResponse, which deals with login codes itself and posts every other reply to the handler
 * as message 16 or 14. Message 16 opens a pick-one dialog, and picking an order calls reserveOrder
 * with the chosen order id.
 */
package com.garritor.quickmatch51.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.DriverDetailNewActivity;
import com.garritor.quickmatch51.activity.EvaluateActivity;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.domain.CarData;
import com.garritor.quickmatch51.domain.reservation_domain.Root;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.MyProgressDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverListAdapter extends RecyclerView.Adapter<DriverListAdapter.DriverViewHolder> {
    private Context context;
    private List<CarData> cars;
    private LayoutInflater inflater;
    private MyProgressDialog progressDialog;
    private RequestQueue requestQueue;
    /**
     * Replaced on each message 16 whose code is 0000. The dialog is given this list and labels
     * built from it, so index i in the dialog is index i here.
     */
    private List<Root.Data> orders;
    /**
     * examineStatus, token, targetRoleId and targetRoleType are the logged-in user's session
     * values from AppPrefs, not the card's. They fill the query of fetchOrders, the body of
     * reserveOrder and the self-check on card taps.
     */
    private String examineStatus;
    private String token;
    private String targetRoleId;
    private String targetRoleType;
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the adapter. It only receives what handleResponse forwards, so the login-failure codes never
     * reach it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Gson gson = new Gson();
            // 16 comes from fetchOrders and 14 from reserveOrder; any other what value is ignored.
            switch (msg.what) {
                case 16:
                    // The adapter position of the card whose goods button was tapped, placed in
                    // arg1 by handleResponse.
                    int position = msg.arg1;
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        // Only 0000 counts as success; any other code shows the server's
                        // errorMessage. If that key is missing, getString throws and the catch
                        // below swallows it, so no toast appears.
                        if ("0000".equals(code)) {
                            Root root = gson.fromJson(result, Root.class);
                            orders = root.getData();
                            // A missing or empty data list opens no dialog and shows nothing.
                            if (null != orders && orders.size() > 0) {
                                StringBuilder stringBuilder = new StringBuilder();
                                String[] orderInfo = new String[orders.size()];
                                for (int i = 0; i < orders.size(); i++) {
                                    Root.Data data = orders.get(i);
                                    // Each option reads "goods name + publish time + 发布". Each
                                    // label is stored at the same index as its order, so a goods
                                    // name that contains a comma still lines up with orders.
                                    String value = data.getGoods_name() + " " + data.getPublish_time() + "发布";
                                    orderInfo[i] = value;
                                    // i < size is true on every pass, so each entry, the last one
                                    // included, gets a trailing comma.
                                    if (i < orders.size()) {
                                        stringBuilder.append(value + ",");
                                    } else {
                                        stringBuilder.append(value);
                                    }
                                }

                                // The card's role type and id are read at reply time. If the list
                                // has shrunk below the tapped position since the click, no dialog
                                // opens.
                                if (position < cars.size()) {
                                    CarData carData = cars.get(position);
                                    int roleType = carData.getRoleType();
                                    int roleId = carData.getRoleId();
                                    showOrderChoiceDialog(orders, orderInfo, roleType, roleId);
                                }
                            }
                        } else {
                            String errorMessage = object.getString("errorMessage");
                            ToastUtil.showToast(context, errorMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 14:
                    Logger2.log("----预约一个司机和物流公司---" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        if ("0000".equals(code)) {
                            ToastUtil.showToast(context, "预约成功!");
                        } else {
                            String errorMessage = object.getString("errorMessage");
                            ToastUtil.showToast(context, errorMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * The session values are read here and reloaded when fetchOrders runs, so reserveOrder uses
     * the values read by the preceding fetchOrders. Other clicks use whatever was read last.
     */
    public DriverListAdapter(Context context, List<CarData> cars, RequestQueue requestQueue, MyProgressDialog dialog) {
        this.context = context;
        this.cars = cars;
        this.requestQueue = requestQueue;
        this.progressDialog = dialog;
        // Runs before any card can be tapped, so targetRoleId is already set when the self-check
        // in onBindViewHolder's listener first reads it.
        loadUserSession();
        inflater = LayoutInflater.from(context);
    }

    /**
     * The orders array holds the labels, and data holds the matching Root.Data; the index which
     * selects from both. A checked item of -1 means no row starts selected.
     */
    private void showOrderChoiceDialog(final List<Root.Data> data, String[] orders, final int roleType, final int roleId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
        builder.setSingleChoiceItems(orders, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int order_id = data.get(which).getOrder_id();
                // The choice list closes first, and the reservation then runs under reserveOrder's
                // own progress dialog.
                dialog.dismiss();
                reserveOrder(order_id, roleType, roleId);
            }
        });
        // A null listener makes Cancel only close the dialog.
        builder.setNegativeButton("取消", null);
        View view = View.inflate(context, R.layout.dialog_distribution_goods, null);
        builder.setCustomTitle(view);
        builder.show();
    }

    private void reserveOrder(int order_id, int roleType, int roleId) {
        // roleType and roleId name the card's driver or company, and orderId is the chosen order.
        // The remaining fields describe the logged-in user as read at the last loadUserSession.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.RESERVE_URL, RequestMethod.PUT);
        request.add("roleType", roleType);
        request.add("roleId", roleId);
        request.add("orderId", order_id);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", targetRoleType);
        request.add("t_role_id", targetRoleId);
        // 1014 is only this request's what tag. The callbacks ignore it and pass 14 to
        // handleResponse instead.
        requestQueue.add(1014, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                // The progress dialog is shown only if it is not already up, and it is dismissed
                // in onFinish.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();
                // Non-200 replies are dropped with no message. Passing -1 leaves arg1 unset,
                // because the reservation reply needs no position.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String result = response.get();
                    handleResponse(result, 14, -1);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request is only logged; the user sees no toast.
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
     * Reads the four session values fresh from AppPrefs on each call. It is called from the
     * constructor and from fetchOrders.
     */
    private void loadUserSession() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        targetRoleId = appPrefs.getCurrentRoleId();
        targetRoleType = appPrefs.getCurrentRoleType();
    }

    @Override
    public DriverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_driver_item, parent, false);
        return new DriverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DriverViewHolder holder, final int position) {
        // position is the adapter position at bind time, and the goods listener below captures it
        // as a final value.
        CarData carData = cars.get(position);
        String headImg = carData.getHead_img();
        // This local shadows the session field of the same name. Here and in the listeners below,
        // it is the card's own status, which picks the icon and is passed to the detail screen.
        final String examineStatus = carData.getExamine_status();
        final String fromMe = carData.getAwayForMe();
        String from = carData.getGo_place();
        String destination = carData.getOff_place();
        String name = carData.getRoleName();
        String createTime = carData.getCreate_time();
        String registerPlace = carData.getRegister_place();
        carData.getNowLocation();
        List<String> car_type = carData.getCar_type();
        String carNumber = carData.getCar_number();
        final int roleType = carData.getRoleType();
        final int roleId = carData.getRoleId();
        double size = carData.getSize();
        String carSize = null;
        // A size or dead weight of 0 counts as missing, so its string stays null and the car info
        // shows 暂无 in that slot.
        if (size != 0) {
            carSize = StringUtil.formatNumber(size);
        }
        double dead_weight = carData.getDead_weight();
        String driverLoad = null;
        if (dead_weight != 0) {
            driverLoad = StringUtil.formatNumber(dead_weight);
        }
        double praise = carData.getPraise();
        int bail = carData.getBail();
        String mileage = carData.getMileage();
        int volamount = carData.getVolamount();
        String activity_time = carData.getActivity_time();

        holder.evaluateLayout.setVisibility(View.VISIBLE);
        // The evaluation screen gets the card's role id and type, not the user's.
        holder.evaluateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, EvaluateActivity.class)
                        .putExtra("look_role_id", roleId)
                        .putExtra("look_role_type", roleType));
            }
        });


        // Only "0" and "1" set an icon. Any other value shows the layout's grey #EEEEEE box.
        holder.examineStatusIcon.setBackgroundColor(0xFFEEEEEE);
        if (StringUtil.isNotEmpty(examineStatus)) {
            if ("0".equals(examineStatus)) {
                holder.examineStatusIcon.setBackgroundResource(R.mipmap.ic_unauthorized);
            } else if ("1".equals(examineStatus)) {
                holder.examineStatusIcon.setBackgroundResource(R.mipmap.ic_certified);
            }
        }

        // Both paths use the same circle crop, so a card with no image URL still gets a round
        // default avatar.
        if (StringUtil.isNotEmpty(headImg)) {
            Glide.with(context)
                    .load(headImg)
                    .apply(new RequestOptions().transform(new CircleCropTransformation(context)))
                    .into(holder.avatar);
        } else {
            Glide.with(context)
                    .load(R.mipmap.ic_avatar)
                    .apply(new RequestOptions().transform(new CircleCropTransformation(context)))
                    .into(holder.avatar);
        }
        String carType = "";
        // Only the first car type in the list is shown.
        if (car_type != null && car_type.size() > 0) {
            carType = car_type.get(0);
        }
        // Builds number/type/load吨/size m³, with 暂无 in place of each missing part. Example: number
        // A123, no type, load string 5 and no size give A123/暂无/5吨/暂无.
        String carInfo;
        if (StringUtil.isNotEmpty(carNumber)) {
            if (StringUtil.isNotEmpty(carType)) {
                if (StringUtil.isNotEmpty(driverLoad)) {
                    if (StringUtil.isNotEmpty(carSize)) {
                        //三个都有
                        carInfo = carNumber + "/" + carType + "/" + driverLoad + "吨/" + carSize + "m³";
                    } else {
                        //carSize为空
                        carInfo = carNumber + "/" + carType + "/" + driverLoad + "吨/暂无";
                    }

                } else {
                    //driverLoad为空
                    if (StringUtil.isNotEmpty(carSize)) {
                        carInfo = carNumber + "/" + carType + "/暂无/" + carSize + "m³";
                    } else {
                        //两个都为空
                        carInfo = carNumber + "/" + carType + "/暂无/暂无";
                    }

                }

            } else {
                if (StringUtil.isNotEmpty(driverLoad)) {
                    if (StringUtil.isNotEmpty(carSize)) {
                        carInfo = carNumber + "/暂无/" + driverLoad + "吨/" + carSize + "m³";
                    } else {
                        carInfo = carNumber + "/暂无/" + driverLoad + "吨/暂无";
                    }

                } else {
                    if (StringUtil.isNotEmpty(carSize)) {
                        carInfo = carNumber + "/暂无/暂无/" + carSize + "m³";
                    } else {
                        carInfo = carNumber + "/暂无/暂无/暂无";
                    }

                }
            }
        } else {

            if (StringUtil.isNotEmpty(carType)) {
                if (StringUtil.isNotEmpty(driverLoad)) {
                    if (StringUtil.isNotEmpty(carSize)) {
                        carInfo = "暂无/" + carType + "/" + driverLoad + "吨/" + carSize + "m³";
                    } else {
                        carInfo = "暂无/" + carType + "/" + driverLoad + "吨/暂无";
                    }

                } else {
                    if (StringUtil.isNotEmpty(carSize)) {
                        carInfo = "暂无/" + carType + "/暂无/" + carSize + "m³";
                    } else {
                        carInfo = "暂无/" + carType + "/暂无/暂无";
                    }

                }
            } else {
                if (StringUtil.isNotEmpty(driverLoad)) {
                    if (StringUtil.isNotEmpty(carSize)) {
                        carInfo = "暂无/暂无/" + driverLoad + "吨/" + carSize + "m³";
                    } else {
                        carInfo = "暂无/暂无/" + driverLoad + "吨/暂无";
                    }

                } else {
                    if (StringUtil.isNotEmpty(carSize)) {
                        carInfo = "暂无/暂无/暂无/" + carSize + "m³";
                    } else {
                        carInfo = "暂无/" + "暂无/暂无/暂无";
                    }

                }
            }
        }
        holder.carInfo.setText(carInfo);
        if (StringUtil.isNotEmpty(name)) {
            holder.name.setText(name);
        }
        // Only role types 1 and 2 get a label.
        if (1 == roleType) {
            holder.role.setText("个人司机");
        } else if (2 == roleType) {
            holder.role.setText("快递公司");
        }
        if (StringUtil.isNotEmpty(createTime)) {
            String time = StringUtil.formatDate(createTime);
            holder.registerTime.setText(time);
        }
        if (StringUtil.isNotEmpty(activity_time)) {
            // The relative time is followed by 来过; with no activity time, only 暂无 shows.
            String time = StringUtil.formatRelativeTime(activity_time);
            holder.time.setText(time + "来过");
        } else {
            holder.time.setText("暂无");
        }
        if (volamount != 0) {
            holder.dealAmount.setText(volamount + "次");
        } else {
            holder.dealAmount.setText("0次");
        }
        if (StringUtil.isNotEmpty(destination)) {
            holder.destination.setText("目的地:" + destination);
        } else {
            holder.destination.setText("目的地:暂无");
        }
        if (StringUtil.isNotEmpty(registerPlace)) {
            holder.registerPlace.setText("注册地:" + registerPlace);
        } else {
            holder.registerPlace.setText("注册地:暂无");
        }
        if (StringUtil.isNotEmpty(from)) {
            holder.origin.setText("出发地:" + from);
        } else {
            holder.origin.setText("出发地:暂无");
        }
        if (StringUtil.isNotEmpty(fromMe)) {
            holder.fromDistance.setText(fromMe);
        } else {
            holder.fromDistance.setText("暂无");
        }
        if (StringUtil.isNotEmpty(mileage)) {
            holder.totalTransport.setText(mileage);
        } else {
            holder.totalTransport.setText("暂无");
        }
        // A bail of 0 shows 未交 instead of an amount.
        if (bail != 0) {
            holder.deposit.setText(bail + "");
        } else {
            holder.deposit.setText("未交");
        }
        // praise is treated as a fraction, scaled by 100 and printed as a double, so 0.5 shows
        // 50.0%. A praise of 0 shows the fixed text 0.00%.
        if (praise != 0) {
            holder.rate.setText(praise * 100 + "%");
        } else {
            holder.rate.setText("0.00%");
        }
        holder.userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only role types 1 and 2 open a detail screen; any other card ignores the tap.
                if ("1".equals(roleType + "") || "2".equals(roleType + "")) {
                    Logger2.log("-----走进来了没----");
                    // Compares the card's id with the session role id read at the last
                    // loadUserSession, so tapping one's own card shows a toast instead of opening
                    // a detail screen.
                    if ((roleId + "").equals(targetRoleId)) {
                        ToastUtil.showToast(context, "不能查看自己");
                    } else {
                        Intent intent = new Intent(context, DriverDetailNewActivity.class);
                        // lookRoleType is sent as a String, while lookRoleId is sent as an int.
                        intent.putExtra("lookRoleType", roleType + "");
                        intent.putExtra("lookRoleId", roleId);
                        intent.putExtra("examine_status", examineStatus);
                        intent.putExtra("fromMe", fromMe);
                        context.startActivity(intent);
                    }
                }
            }
        });

        holder.distributionGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the bind-time position; the handler checks it against cars before using it.
                fetchOrders(position);
            }
        });
    }

    private void fetchOrders(final int position) {
        // Reloads the session first, so this GET and any reservation that follows use the current
        // token and role.
        loadUserSession();
        // The session role id fills both t_role_id and shipperId, and all values are appended to
        // the query as they are.
        String url = ApiUrls.SHIPPER_ORDERS_URL + "examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + targetRoleId + "&t_role_type=" + targetRoleType + "&shipperId=" + targetRoleId;
        // With no network, the method returns without sending a request or telling the user.
        if (NetworkUtil.isNetworkAvailable(context)) {
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
            // 1016 is only the request's what tag. The reply is passed on as 16 together with the
            // card position, and no progress dialog is shown for this request.
            requestQueue.add(1016, request, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    int responseCode = response.getHeaders().getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String result = response.get();
                        handleResponse(result, 16, position);
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    response.getException().printStackTrace();
                    Logger2.log("---请求失败---" + response.responseCode());
                }

                @Override
                public void onFinish(int what) {

                }
            });
        }
    }

    /**
     * Session codes are handled here before the handler sees them: 99999 and 99998 show a toast
     * and log out, while 99997 only shows a toast. Every other code, success or error, is posted
     * as message protocol with the raw JSON in obj.
     */
    private void handleResponse(String json, int protocol, int arg1) {
        try {
            JSONObject object = new JSONObject(json);
            String code = object.getString("code");
            if ("99999".equals(code)) {
                ToastUtil.showToast(context, "未登录,请登录");
                logout();
            } else if ("99998".equals(code)) {
                ToastUtil.showToast(context, "账号在其它地方登录");
                logout();
            } else if ("99997".equals(code)) {
                ToastUtil.showToast(context, "未审核的用户");
            } else {
                Message message = Message.obtain();
                message.what = protocol;
                message.obj = json;
                // -1 marks a reply with no position, so arg1 is left unset.
                if (arg1 != -1) {
                    message.arg1 = arg1;
                }
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            // Unparseable JSON is only printed, and no message is sent.
            e.printStackTrace();
        }
    }

    /**
     * 账号在其它地方登录/token未登录 退出登录并跳转到登录页
     */
    private void logout() {
        // Clears the username, password, login flag, role type and token. The role id and examine
        // status keep their stored values.
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        AppPrefs.getInstance().setCurrentRoleType("");
        AppPrefs.getInstance().setToken("");
        JPushInterface.setAlias(context, "", null);
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("code", "token失效"));
    }

    @Override
    public int getItemCount() {
        // A null cars list gives a count of zero, so onBindViewHolder, which reads cars without a
        // null check, is never called in that case.
        return cars == null ? 0 : cars.size();
    }

    /**
     * The fields are private but are read by onBindViewHolder through the enclosing class. Each
     * child view is looked up once per holder.
     */
    public class DriverViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private ImageView examineStatusIcon;
        private TextView name;
        private TextView role;
        private TextView dealAmount;
        private TextView registerTime;
        private TextView carInfo;
        private TextView origin;
        private TextView destination;
        private TextView registerPlace;
        private TextView fromDistance;
        private TextView totalTransport;
        private TextView rate;
        private TextView time;
        private TextView deposit;
        private RelativeLayout avatarLayout;
        private TextView dealAmountSecond;
        private TextView distributionGoods;
        private RelativeLayout userInfo;
        private LinearLayout evaluateLayout;

        public DriverViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            examineStatusIcon = (ImageView) itemView.findViewById(R.id.iv_examine_status);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            role = (TextView) itemView.findViewById(R.id.tv_role);
            dealAmount = (TextView) itemView.findViewById(R.id.tv_deal_amount);
            registerTime = (TextView) itemView.findViewById(R.id.tv_register_time);
            carInfo = (TextView) itemView.findViewById(R.id.tv_car_info);
            origin = (TextView) itemView.findViewById(R.id.tv_origin);
            destination = (TextView) itemView.findViewById(R.id.tv_destination);
            registerPlace = (TextView) itemView.findViewById(R.id.tv_register_place);
            fromDistance = (TextView) itemView.findViewById(R.id.tv_from_distance);
            totalTransport = (TextView) itemView.findViewById(R.id.tv_total_transport);
            rate = (TextView) itemView.findViewById(R.id.tv_rate);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            deposit = (TextView) itemView.findViewById(R.id.tv_deposit);
            avatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_avatar);
            // tv_deal_amount is also the id used for dealAmount, so both fields hold the same
            // view.
            dealAmountSecond = (TextView) itemView.findViewById(R.id.tv_deal_amount);
            distributionGoods = (TextView) itemView.findViewById(R.id.tv_distribution_goods);
            userInfo = (RelativeLayout) itemView.findViewById(R.id.rl_userInfo);
            evaluateLayout = (LinearLayout) itemView.findViewById(R.id.ll_evaulate);
        }
    }
}
