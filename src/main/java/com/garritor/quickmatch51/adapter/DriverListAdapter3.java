/*
 * Renders a RecyclerView list of individual drivers and logistics companies and lets the signed-in
 * user reserve one for an order of their own. onBindViewHolder fills each row from the shared
 * driver list and wires taps to a route page, a profile page, an evaluation page and a "继续配货"
 * button. That button calls loadOrders, which fetches the user's orders; dispatchResponse screens
 * the reply for session codes and hands it to the Handler, which shows a pick-one dialog. Choosing
 * an order calls submitOrder, whose reply takes the same dispatchResponse and Handler path to a
 * success or error toast. Login state, token and role are cached in fields filled from AppPrefs
 * and reused by both requests.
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
import com.garritor.quickmatch51.activity.DriverDetailNewActivity;
import com.garritor.quickmatch51.activity.DriverRoteActivity;
import com.garritor.quickmatch51.activity.EvaluateActivity;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.domain.IndexCarsBean;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我身边的司机
 */
public class DriverListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list, stored by reference rather than copied. getItemCount, onBindViewHolder
     * and the order reply all index into it, so edits made elsewhere must be followed by the usual
     * RecyclerView notify calls.
     */
    private List<IndexCarsBean.Data> driverList;
    /**
     * Both the order query and the reservation are queued here; the caller owns the queue and its
     * lifetime.
     */
    private RequestQueue requestQueue;
    /**
     * Shown only around the reservation request in submitOrder; it may be null, and every use
     * checks for that first.
     */
    public MyProgressDialog progressDialog;
    /**
     * Replaced by each successful order reply in the Handler; the dialog indexes into the list it
     * is handed, not into this field directly.
     */
    private List<Root.Data> orderList;
    /**
     * Cached session values. In onBindViewHolder the locals examineStatus and roleType describe
     * the row's driver and shadow the fields of the same names; the fields always describe the
     * signed-in user.
     */
    private boolean loggedIn;
    private String token;
    private String examineStatus;
    private String myRoleId;
    private String roleType;

    /**
     * Overwrites all five session fields with the current AppPrefs values. It runs in the
     * constructor, on each user-info tap and at the start of loadOrders, so a later login or
     * logout is picked up there.
     */
    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        loggedIn = appPrefs.isLoggedIn();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        myRoleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    /**
     * Adapter for a list of drivers and logistics companies. Login state, token and role are read
     * from AppPrefs here and reloaded when the user-info row is tapped and when loadOrders runs.
     * submitOrder uses the values read by the preceding loadOrders.
     */
    public DriverListAdapter3(Context context, List<IndexCarsBean.Data> driverList, RequestQueue requestQueue, MyProgressDialog progressDialog) {
        this.context = context;
        this.driverList = driverList;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        // Session fields are loaded before any row is bound, so submitOrder and the click handlers
        // never see them unset.
        loadUserInfo();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Logger2.log("--position---" + position);
        Glide.with(context);
       IndexCarsBean.Data data = driverList.get(position);
        String avatar = data.getAvatar();

        // Stays empty when the driver has no cars, and the role branches below then write an empty
        // car line.
        String carInfo = "";
        if (data.getCarList() != null && data.getCarList().size() > 0 ) {

            // The row shows the first car of this driver's car list.
            if (0 < data.getCarList().size()) {

                // Only the first car feeds the summary; any later cars are ignored.
                IndexCarsBean.Data.CarList carList = data.getCarList().get(0);
                double capacity = carList.getCapacity();
                String sCapacity = null;
                // A capacity of exactly 0.0 counts as unknown, leaving sCapacity null so the
                // summary prints 暂无 for it; load is handled the same way below.
                if (capacity != 0.0) {
                    String s = carList.getCapacity() + "";
                    sCapacity = StringUtil.formatNumber(Double.valueOf(s));
                }
                double load = carList.getLoad();
                String sLoad = null;
                if (load != 0.0) {
                    String s = carList.getLoad() + "";
                    sLoad = StringUtil.formatNumber(Double.valueOf(s));
                }
                List<String> tool = carList.getTool();
                String licenseNumber = carList.getLicenseNumber();

                // Tool is the first tool entry or empty; an empty or null tool list prints 暂无 in
                // its slot.
                String t = "";
                if (tool != null && tool.size() > 0) {
                    t = tool.get(0);
                }
                // The nested branches build "licence/tool/load吨/capacitym³" with each absent part
                // replaced by 暂无 and its unit dropped. For example, no licence, a tool, load 0.0
                // and a non-zero capacity give "暂无/<tool>/暂无/<capacity>m³".
                if (StringUtil.isNotEmpty(licenseNumber)) {
                    if (StringUtil.isNotEmpty(t)) {
                        if (StringUtil.isNotEmpty(sLoad)) {
                            if (StringUtil.isNotEmpty(sCapacity)) {
                                carInfo = licenseNumber + "/" + t + "/" + sLoad + "吨/" + sCapacity + "m³";
                            } else {
                                carInfo = licenseNumber + "/" + t + "/" + sLoad + "吨/暂无";
                            }
                        } else {
                            if (StringUtil.isNotEmpty(sCapacity)) {
                                carInfo = licenseNumber + "/" + t + "/暂无/" + sCapacity + "m³";
                            } else {
                                carInfo = licenseNumber + "/" + t + "/暂无/暂无";
                            }
                        }
                    } else {

                        if (StringUtil.isNotEmpty(sLoad)) {
                            if (StringUtil.isNotEmpty(sCapacity)) {
                                carInfo = licenseNumber + "/暂无/" + sLoad + "吨/" + sCapacity + "m³";
                            } else {
                                carInfo = licenseNumber + "/暂无/" + sLoad + "吨/暂无";
                            }
                        } else {
                            if (StringUtil.isNotEmpty(sCapacity)) {
                                carInfo = licenseNumber + "/暂无/暂无/" + sCapacity + "m³";
                            } else {
                                carInfo = licenseNumber + "/暂无/暂无/暂无";
                            }
                        }
                    }

                } else {

                    if (StringUtil.isNotEmpty(t)) {

                        if (StringUtil.isNotEmpty(sLoad)) {
                            if (StringUtil.isNotEmpty(sCapacity)) {
                                carInfo = "暂无/" + t + "/" + sLoad + "吨/" + sCapacity + "m³";
                            } else {
                                carInfo = "暂无/" + t + "/" + sLoad + "吨/暂无";
                            }
                        } else {
                            if (StringUtil.isNotEmpty(sCapacity)) {
                                carInfo = "暂无/" + t + "/暂无/" + sCapacity + "m³";
                            } else {
                                carInfo = "暂无/" + t + "/暂无/暂无";
                            }
                        }
                    } else {

                        if (StringUtil.isNotEmpty(sLoad)) {
                            if (StringUtil.isNotEmpty(sCapacity)) {
                                carInfo = "暂无/暂无/" + sLoad + "吨/" + sCapacity + "m³";
                            } else {
                                carInfo = "暂无/暂无/" + sLoad + "吨/暂无";
                            }
                        } else {
                            if (StringUtil.isNotEmpty(sCapacity)) {
                                carInfo = "暂无/暂无/暂无/" + sCapacity + "m³";
                            } else {
                                carInfo = "暂无/暂无/暂无/暂无";
                            }

                        }
                    }
                }
            }
        } else {
            carInfo = "";
        }


        String registerTime = data.getRegisterTime();
        int dealAmount = data.getVolamount();
        final double deposit = data.getDeposit();
        final String to = data.getOff_place();
        // Row-level copies used by the listeners below; examineStatus and roleType here are the
        // driver's values, not the session fields.
        final String examineStatus = data.getExamine_status();
        final String totalTransport = data.getTotalMileage();
        String name = data.getNickName();
        final String origin = data.getGo_place();
        final double rate = data.getPraise();
        String registerPlace = data.getRegisterPlace();
        final int roleId = data.getRoleId();
        final String roleType = data.getRoleType();
        final String activity_time = data.getActivity_time();

        ((DriverViewHolder) holder).rlDriverRote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // With a departure place the address is geocoded first and the route page
                    // opens only from the geocode callback; without one the page opens at once.
                    if (StringUtil.isNotEmpty(origin)) {
                        searchOriginAndNavigate(origin, to);
                    }else {
                        // The start point is passed as a null Parcelable, so DriverRoteActivity
                        // receives only the destination in that case.
                        Intent intent = new Intent(context, DriverRoteActivity.class);
                        LatLonPoint l = null;
                        intent.putExtra("startPoint", l).putExtra("destination",to);
                        context.startActivity(intent);
                    }
            }
        });

        // The same circle-crop options serve both the remote avatar and the bundled default.
        RequestOptions options = new RequestOptions();
        options.transform(new CircleCropTransformation(context));
        if (StringUtil.isNotEmpty(avatar)) {
            Glide.with(context).load(avatar).apply(options).into(((DriverViewHolder) holder).avatarImage);
        } else {
            Glide.with(context).load(R.mipmap.ic_avatar).apply(options).into(((DriverViewHolder) holder).avatarImage);
        }

        // Only "0" and "1" set a badge. Any other value shows the layout's grey #EEEEEE box.
        ((DriverViewHolder) holder).examineStatusImage.setBackgroundColor(0xFFEEEEEE);
        // A null or empty status leaves the grey box as well.
        if (StringUtil.isNotEmpty(examineStatus)) {
            if ("0".equals(examineStatus)) {
                ((DriverViewHolder) holder).examineStatusImage.setBackgroundResource(R.mipmap.ic_unauthorized);
            } else if ("1".equals(examineStatus)) {
                ((DriverViewHolder) holder).examineStatusImage.setBackgroundResource(R.mipmap.ic_certified);
            }
        }

        // Each text field below falls back to 暂无 (or a labelled 暂无) when its source is null or
        // empty, so recycled holders never keep text from an earlier row.
        if (StringUtil.isNotEmpty(name)) {
            ((DriverViewHolder) holder).nameText.setText(name);
        } else {
            ((DriverViewHolder) holder).nameText.setText("暂无");
        }
        if (StringUtil.isNotEmpty(registerTime)) {
            // Formatting of the raw registration time is left entirely to StringUtil.formatDate.
            String time = StringUtil.formatDate(registerTime);
            ((DriverViewHolder) holder).registerTimeText.setText(time);
        }else {
            ((DriverViewHolder) holder).registerTimeText.setText("暂无");
        }
        if (StringUtil.isNotEmpty(activity_time)) {
            // The relative time is followed by 来过, so the label reads as when the driver was last
            // present.
            String formatRelativeTime = StringUtil.formatRelativeTime(activity_time);
            ((DriverViewHolder) holder).timeText.setText(formatRelativeTime + "来过");
        }else {
            ((DriverViewHolder) holder).timeText.setText("暂无");
        }
        if (StringUtil.isNotEmpty(to)) {
            ((DriverViewHolder) holder).destinationText.setText("目的地:"+to);
        }else {
            ((DriverViewHolder) holder).destinationText.setText("目的地:暂无");
        }
        if (StringUtil.isNotEmpty(registerPlace)) {
            ((DriverViewHolder) holder).registerPlaceText.setText("注册地:" + registerPlace);
        }else {
            ((DriverViewHolder) holder).registerPlaceText.setText("注册地:暂无");
        }
        if (StringUtil.isNotEmpty(origin)) {
            ((DriverViewHolder) holder).originText.setText("出发地:" + origin);
        }else {
            ((DriverViewHolder) holder).originText.setText("出发地:暂无");
        }

        // Both branches show the count followed by 次; zero is simply spelled out.
        if (dealAmount != 0) {
            ((DriverViewHolder) holder).dealAmountText.setText(dealAmount + "次");
        } else {
            ((DriverViewHolder) holder).dealAmountText.setText("0次");
        }
        // Also forwarded to the detail page, so it must be read before the user-info listener is
        // built.
        final String fromMe = data.getAwayForMe();
        if (StringUtil.isNotEmpty(fromMe)) {
            ((DriverViewHolder) holder).fromDistanceText.setText(fromMe);
        } else {
            ((DriverViewHolder) holder).fromDistanceText.setText("暂无");
        }

        if (StringUtil.isNotEmpty(totalTransport)) {
            ((DriverViewHolder) holder).totalTransportText.setText(totalTransport
            );
        }else {
            ((DriverViewHolder) holder).totalTransportText.setText("暂无");
        }

        ((DriverViewHolder) holder).rlUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Session state is refreshed before the check because the user may have logged in
                // or out after this row was bound.
                loadUserInfo();
                if (loggedIn) {
                    // Only rows of type 1 or 2 open a profile; for any other type a logged-in tap
                    // does nothing.
                    if ("1".equals(roleType) || "2".equals(roleType)) {
                        // The row's numeric id is turned into a string to compare with the cached
                        // one; roleId 12 against myRoleId "12" shows the "can't view yourself"
                        // toast instead of opening the page.
                        if (("" + roleId).equals(myRoleId)) {
                            ToastUtil.showToast(context, "不能查看自己");
                        } else {
                            Intent intent = new Intent(context, DriverDetailNewActivity.class);
                            intent.putExtra("lookRoleType", roleType).putExtra("lookRoleId", roleId).putExtra
                                    ("examine_status", examineStatus).putExtra("fromMe", fromMe);
                            context.startActivity(intent);
                        }

                    }

                } else {
                    // Not logged in: the tap always goes to the login page, whatever the row's
                    // type.
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        ((DriverViewHolder) holder).distributionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind-time position is handed on so the order reply can look up which driver
                // the reservation targets.
                loadOrders(position);
            }
        });

        ((DriverViewHolder) holder).llEvaluate.setVisibility(View.VISIBLE);
        // Only types 1 and 2 set the role badge, deposit, rate, car line and evaluate handler.
        // Rows of any other type get none of these set here and show what the layout or an earlier
        // bind left.
        if ("1".equals(roleType)) {//1 - 个人司机
            ((DriverViewHolder) holder).rlDriver.setVisibility(View.VISIBLE);
            ((DriverViewHolder) holder).roleText.setBackgroundResource(R.drawable.shape_light_blue_rectangle_no_corner);
            ((DriverViewHolder) holder).roleText.setText("个人司机");
            ((DriverViewHolder) holder).mileageDescText.setText("总运输里程:");
            ((DriverViewHolder) holder).distributionButton.setText("继续配货");

            // Any non-zero deposit counts as paid; the amount itself is never shown.
            if (deposit != 0.0) {
                ((DriverViewHolder) holder).depositText.setText("保证金:已交");
            } else {
                ((DriverViewHolder) holder).depositText.setText("保证金:未交");
            }

            ((DriverViewHolder) holder).carInfoText.setText(carInfo);

            // The praise ratio is scaled to a percentage with raw double formatting, so 0.5 shows
            // as "50.0%"; zero shows "0.00%" for drivers but 暂无 for companies below.
            if (rate != 0.0) {
                ((DriverViewHolder) holder).rateText.setText(100 * rate + "%");
            } else {
                ((DriverViewHolder) holder).rateText.setText("0.00%");
            }
            ((DriverViewHolder) holder).llEvaluate.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The driver evaluation page receives only the rate, whereas the
                            // company branch passes the role id and type instead.
                            context.startActivity(new Intent(context, EvaluateActivity.class).putExtra("rate", rate));
                        }
                    });
        } else if ("2".equals(roleType)) {//2 - 物流公司
            ((DriverViewHolder) holder).rlDriver.setVisibility(View.VISIBLE);

            ((DriverViewHolder) holder).roleText.setBackgroundResource(R.drawable.shape_light_blue_rectangle_no_corner);
            ((DriverViewHolder) holder).roleText.setText("物流公司");
            ((DriverViewHolder) holder).mileageDescText.setText("总运输里程:");
            ((DriverViewHolder) holder).distributionButton.setText("继续配货");

            if (deposit != 0.0) {
                ((DriverViewHolder) holder).depositText.setText("保证金:已交");
            } else {
                ((DriverViewHolder) holder).depositText.setText("保证金:未交");
            }

            if (rate != 0.0) {
                ((DriverViewHolder) holder).rateText.setText(100 * rate + "%");
            } else {
                ((DriverViewHolder) holder).rateText.setText("暂无");
            }
            ((DriverViewHolder) holder).carInfoText.setText(carInfo);
            ((DriverViewHolder) holder).llEvaluate.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, EvaluateActivity.class).putExtra("look_role_id",
                                    roleId).putExtra("look_role_type", roleType));
                        }
                    });
        }
    }

    /**
     * Sends a GET for the signed-in user's orders; position identifies the row whose driver will
     * be reserved once the user picks an order.
     */
    private void loadOrders(final int position) {
        loadUserInfo();
        // Every query parameter comes from the session fields refreshed on the line above, and
        // myRoleId is sent twice, as the acting role and as the shipper id.
        String url = ApiUrls.SHIPPER_ORDERS_URL + "examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" +
                myRoleId + "&t_role_type=" + roleType + "&shipperId=" + myRoleId;
        // Without a network connection the tap silently does nothing.
        if (NetworkUtil.isNetworkAvailable(context)) {
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
            requestQueue.add(1016, request, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    // Only HTTP 200 bodies are passed on, tagged 16 with the row position; any
                    // other status is dropped without a message.
                    if (response.getHeaders().getResponseCode() == 200) {//响应成功
                        String result = response.get();
                        dispatchResponse(result, 16, position);
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // Failures are only logged; the user sees nothing.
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
     * Created without an explicit Looper, so it runs on the looper of the thread that builds the
     * adapter. It receives parsed replies from dispatchResponse, keyed by msg.what: 14 for a
     * reservation, 16 for an order list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The body is always a String that dispatchResponse has already parsed once to check
            // its session code.
            String json = (String) msg.obj;
            switch (msg.what) {
                // Reservation reply: "0000" means success; any other code shows the server's
                // errorMessage. A missing key throws JSONException, which is only printed.
                case 14:
                    Logger2.log("----预约一个司机和物流公司---" + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            ToastUtil.showToast(context, "预约成功!");
                        } else {
                            String error = jsonObject.getString("errorMessage");
                            ToastUtil.showToast(context, error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Order reply: on "0000" the JSON is mapped into Root and each order becomes one
                // dialog label "goods name + publish time + 发布".
                case 16:
                    // Always set here, because dispatchResponse passes a real position for code
                    // 16.
                    int position = msg.arg1;
                    try {
                        JSONObject object = new JSONObject(json);
                        String code = object.getString("code");
                        if ("0000".equals(code)) {
                            Gson gson = new Gson();
                            Root root = gson.fromJson(json, Root.class);
                            // A "0000" reply with null or empty data ends here and shows neither a
                            // dialog nor a toast.
                            orderList = root.getData();
                            if (orderList != null && orderList.size() > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < orderList.size(); i++) {
                                    Root.Data data = orderList.get(i);
                                    String goodsName = data.getGoods_name();
                                    String publishTime = data.getPublish_time();
                                    String time = publishTime + "发布";
                                    String orderStatus = goodsName + " " + time;

                                    // i is always less than size inside this loop, so every entry
                                    // gets a trailing comma.
                                    if (i < orderList.size()) {
                                        sb.append(orderStatus + ",");
                                    } else {
                                        sb.append(orderStatus);
                                    }
                                }
                                // One label per order, so the dialog index matches orderList.
                                String[] split = new String[orderList.size()];
                                for (int i = 0; i < split.length; i++) {
                                    split[i] = orderList.get(i).getGoods_name() + " " + orderList.get(i).getPublish_time() + "发布";
                                }
                                // The list may have shrunk since the tap, so the stored position
                                // is checked before the driver is looked up again.
                                if (position < driverList.size()) {
                                    IndexCarsBean.Data goodsBean = driverList.get(position);
                                    String role_type = goodsBean.getRoleType();
                                    int role_id = goodsBean.getRoleId();
                                    // The target's role type and id come from the current list
                                    // entry at that position, read when the reply arrives rather
                                    // than when the button was tapped.
                                    showOrderDialog(orderList, split, role_type, role_id);
                                }
                            }
                        }else {
                            // Shown for any code other than "0000", except the session codes that
                            // dispatchResponse already handled.
                            ToastUtil.showToast(context,"暂无订单");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Shows the order labels with nothing preselected; a single tap picks an order and immediately
     * reserves the given driver for it.
     */
    private void showOrderDialog(final List<Root.Data> orderList, String[] split, final String role_type, final
    int role_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
        builder.setSingleChoiceItems(split, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the label's index, valid for orderList because the labels were built
                // one per order in the same order.
                int order_id = orderList.get(which).getOrder_id();
                dialog.dismiss();
                submitOrder(order_id, role_type, role_id);
            }
        });
        // Cancel only closes the dialog; no request is sent.
        builder.setNegativeButton("取消", null);
        builder.setCustomTitle(View.inflate(context, R.layout.dialog_distribution_goods, null));
        builder.show();
    }

    /**
     * Sends a PUT reservation pairing the chosen order with the target driver or company. Its own
     * credentials are the session fields as last refreshed, normally by the loadOrders call that
     * led here.
     */
    private void submitOrder(final int orderId, final String role_type, final int role_id) {
        Request<String> request = NoHttp.createStringRequest(ApiUrls.RESERVE_URL, RequestMethod.PUT);
        // roleType/roleId are the target row's; t_role_type/t_role_id are the signed-in user's.
        request.add("roleType", role_type);
        request.add("roleId", role_id);
        request.add("orderId", orderId);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", myRoleId);
        requestQueue.add(1014, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                // The progress dialog is shown only if present and not already showing, and
                // onFinish hides it whether the request succeeded or failed.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {//响应成功
                    String result = response.get();
                    // The reply is tagged 14 and carries no position, so -1 keeps arg1 unset.
                    dispatchResponse(result, 14, -1);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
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
     * Checks the reply's code before the Handler sees it. "99999" and "99998" show a toast and log
     * the user out, "99997" only shows a toast, and anything else goes to the Handler with
     * msg.what set to responseCode. A body that is not JSON or lacks "code" is only printed.
     */
    private void dispatchResponse(String result, int responseCode, int position) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            if ("99999".equals(code)) {
                ToastUtil.showToast(context, "未登录,请登录");
                logout();
            } else if ("99998".equals(code)) {
                ToastUtil.showToast(context, "账号在其它地方登录");
                logout();
            } else if ("99997".equals(code)) {
                // An unreviewed user stays logged in, and the Handler never receives this reply.
                ToastUtil.showToast(context, "未审核的用户");
            } else {
                Message msg = Message.obtain();
                msg.what = responseCode;
                msg.obj = result;
                // With -1, arg1 keeps the default 0 that Message.obtain provides.
                if (position != -1) {
                    msg.arg1 = position;
                }
                // Delivery goes through the Handler, so the dialog and toasts run on the Handler's
                // looper rather than inside the network callback.
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored username, password, role id and type and the logged-in flag, clears the
     * push alias, then opens the login page with a "token失效" code extra.
     */
    private void logout() {
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        // The empty alias stops pushes addressed to this user reaching the device once logged out.
        JPushInterface.setAlias(context, "", null);
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("code", "token失效"));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than throwing.
        if (driverList != null) {
            Logger2.log((driverList.size()) + "----车源和货源的长度---");
        }
        return driverList == null ? 0 : driverList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        // Every row uses the same layout; the view is inflated with the parent for layout params
        // but not attached, as RecyclerView requires.
        View view = inflater.inflate(R.layout.list_driver_item, parent, false);
        return new DriverViewHolder(view);
    }

    /**
     * Looks up every row view once per holder so binding only sets values; an id missing from
     * list_driver_item leaves its field null.
     */
    public class DriverViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private ImageView examineStatusImage;
        private TextView nameText;
        private TextView roleText;
        private TextView dealAmountText;
        private TextView registerTimeText;
        private TextView carInfoText;
        private TextView originText;
        private TextView destinationText;
        private TextView registerPlaceText;
        private TextView fromDistanceText;
        private TextView totalTransportText;
        private TextView rateText;
        private TextView distributionButton;
        private TextView depositText;
        private TextView mileageDescText;
        private RelativeLayout rlAvatar;
        private RelativeLayout rlDriver;
        private RelativeLayout rlDriverRote;
        private RelativeLayout rlUserInfo;
        private LinearLayout llEvaluate;
        private TextView timeText;

        public DriverViewHolder(View itemView) {
            super(itemView);
            llEvaluate = (LinearLayout) itemView.findViewById(R.id.ll_evaulate);
            distributionButton = (TextView) itemView.findViewById(R.id.tv_distribution_goods);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_avatar);
            examineStatusImage = (ImageView) itemView.findViewById(R.id.iv_examine_status);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            roleText = (TextView) itemView.findViewById(R.id.tv_role);
            dealAmountText = (TextView) itemView.findViewById(R.id.tv_deal_amount);
            registerTimeText = (TextView) itemView.findViewById(R.id.tv_register_time);
            carInfoText = (TextView) itemView.findViewById(R.id.tv_car_info);
            originText = (TextView) itemView.findViewById(R.id.tv_origin);
            destinationText = (TextView) itemView.findViewById(R.id.tv_destination);
            registerPlaceText = (TextView) itemView.findViewById(R.id.tv_register_place);
            fromDistanceText = (TextView) itemView.findViewById(R.id.tv_from_distance);
            totalTransportText = (TextView) itemView.findViewById(R.id.tv_total_transport);
            rateText = (TextView) itemView.findViewById(R.id.tv_rate);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            depositText = (TextView) itemView.findViewById(R.id.tv_deposit);
            rlAvatar = (RelativeLayout) itemView.findViewById(R.id.rl_avatar);
            rlDriver = (RelativeLayout) itemView.findViewById(R.id.rl_driver);
            mileageDescText = (TextView) itemView.findViewById(R.id.tv_mileage_desc);
            rlDriverRote = (RelativeLayout) itemView.findViewById(R.id.rl_driver_rote);
            rlUserInfo = (RelativeLayout) itemView.findViewById(R.id.rl_userInfo);
        }
    }


    //查询出发地的坐标后打开路线页面
    private void searchOriginAndNavigate(String address, final String destination) {
        // Geocodes the departure address asynchronously; the route page opens only from the
        // callback, and a second tap starts a new search.
        GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                // Only result code 1000 continues; any other code ends the search with no page and
                // no toast.
                if (rCode == 1000) {
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult
                            .getGeocodeAddressList().size() > 0) {
                        // The first candidate is taken as the departure point even when several
                        // addresses match.
                        GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                        double latitude = address.getLatLonPoint().getLatitude();
                        double longititude = address.getLatLonPoint().getLongitude();
                        LatLonPoint l = address.getLatLonPoint();
                        //跳转到页面
                        Intent intent = new Intent(context, DriverRoteActivity.class);
                        // The geocoded point travels as a Parcelable extra alongside the
                        // destination text, which is passed on unchanged.
                        intent.putExtra("startPoint", l).putExtra("destination",destination);
                        context.startActivity(intent);
                        String adcode = address.getAdcode();//地理编码
                        Logger2.log("地理编码", "" + adcode);
                        Logger2.log("纬度latitude", "" + latitude);
                        Logger2.log("经度longititude", "" + longititude);
                    } else {

                        // Shown when the search finishes with code 1000 but finds no address.
                        ToastUtil.showToast(context, "出发地的地址名出错");
                    }
                }
            }
        });

        // The address is trimmed before the query. An empty city searches the whole country.
        GeocodeQuery geoParam = new GeocodeQuery(address.trim(), "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
        // The callback can arrive after the row has been recycled; it uses only values captured
        // here, not the holder.
        geocoderSearch.getFromLocationNameAsyn(geoParam);// 发起异步地理编码请求
    }

}
