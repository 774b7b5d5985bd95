/*
 * Shows a list of rows, each an individual driver, a logistics company or a shipper (roleType 1, 2
 * or 3), and turns taps on a row into screens or server requests. Row taps open the route screen,
 * which first geocodes the origin, or a profile, order detail, score or login screen. The action
 * button either fetches the current user's shipper orders so the tapped driver or company can be
 * reserved for one, or opens a price-quote dialog for a shipper's order. The three requests share
 * one RequestQueue, and each 200 reply passes through handleResponse, which filters session errors
 * and hands the body to the Handler under code 14, 16 or 36.
 */
package com.garritor.quickmatch51.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.DriverDetailNewActivity;
import com.garritor.quickmatch51.activity.DriverRoteActivity;
import com.garritor.quickmatch51.activity.EvaluateActivity;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.domain.CarsGoodsBean;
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
 * 个人司机、物流公司和货主的列表适配器
 */
public class DriverListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation, image loading, dialogs, toasts and every startActivity call in this
     * adapter.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows to bind, kept as passed rather than copied. getItemCount treats null as empty, and the
     * order-lookup reply checks its index against the current size before using it.
     */
    private List<CarsGoodsBean> carsGoodsList;
    /**
     * Shared queue for the reserve (what 1014), order lookup (1016) and quote (1036) requests. The
     * listeners route replies by the literal code they pass to handleResponse, not by this what
     * value.
     */
    private RequestQueue requestQueue;
    /**
     * Shown in onStart and closed in onFinish of the reserve and quote requests only, not the
     * order lookup. It may be null, and each use checks for that.
     */
    public MyProgressDialog progressDialog;
    /**
     * Screen mode, compared by equals against literals. "司机搜索" makes driver and company rows offer
     * 继续配货, and any other value shows 配货完成. "货主搜索" hides the 接单 button on shipper rows. A null
     * value takes the else branches.
     */
    private String searchKeyword;

    /**
     * Session snapshot copied from AppPrefs by loadSession. Request URLs and form fields are built
     * from these copies, so they reflect the last load, not live preferences.
     */
    private boolean loggedIn;
    private String token;
    private String examineStatus;
    private String myRoleId;
    private String myRoleType;

    /**
     * Orders from the latest lookup reply. Each reply replaces it, and it is handed to
     * showOrderChooser, whose item index selects an entry.
     */
    private List<Root.Data> dataList;

    /**
     * Fetches the current user's shipper orders so the driver or company at position can be
     * reserved for one. The position travels with the reply as msg.arg1 through handleResponse,
     * and handler case 16 turns the orders into the chooser dialog.
     */
    private void loadOrders(final int position) {
        // Reload first so the token and role values put into the URL are current.
        loadSession();
        // All parameters go in the query string of a GET. The user's own role id is sent both as
        // t_role_id and as shipperId.
        final String url = ApiUrls.SHIPPER_ORDERS_URL
                + "examine_status="
                + examineStatus
                + "&token="
                + token
                + "&t_role_id="
                + myRoleId
                + "&t_role_type="
                + myRoleType
                + "&shipperId=" + myRoleId;

        // With no network the tap does nothing and shows no message.
        if (NetworkUtil.isNetworkAvailable(context)) {
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
            requestQueue.add(1016, request, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    // Non-200 replies are dropped without any feedback to the user.
                    int responseCode = response.getHeaders().getResponseCode();
                    if (responseCode == 200) {
                        String body = response.get();
                        // Passes the row position so the handler can look up again which driver or
                        // company to reserve.
                        handleResponse(body, 16, position);
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // Failure is only logged here. Of the three requests, only submitQuote tells
                    // the user about a failed send.
                    Exception exception = response.getException();
                    exception.printStackTrace();
                    Logger2.log("---请求失败---" + response.responseCode());

                }

                @Override
                public void onFinish(int what) {

                }
            });
        }
    }

    /**
     * Copies the five session values from the AppPrefs singleton into fields. Code that reads
     * token or role ids should run this first if preferences may have changed since the last call.
     */
    private void loadSession() {
        AppPrefs prefs = AppPrefs.getInstance();
        //用户登录状态
        loggedIn = prefs.isLoggedIn();
        //凭证
        token = prefs.getToken();
        //审核状态
        examineStatus = prefs.getCurrentExamineStatus();
        //自己登陆的角色ID
        myRoleId = prefs.getCurrentRoleId();
        //自己登陆的角色类型
        myRoleType = prefs.getCurrentRoleType();
    }

    /**
     * Takes the row list, queue, optional progress dialog and screen mode from the hosting screen.
     * Nothing is fetched until a row button is tapped.
     */
    public DriverListAdapter2(Context context, List<CarsGoodsBean> carsGoodsList, RequestQueue requestQueue, MyProgressDialog progressDialog, String searchKeyword) {
        this.context = context;
        this.carsGoodsList = carsGoodsList;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        this.searchKeyword = searchKeyword;

        // The session must be loaded before any bind or click, because loadOrders and the submit
        // calls read these fields. It is loaded here and refreshed on the user-info and quote
        // clicks and when loadOrders runs.
        loadSession();
        // The inflater is created once and reused by each onCreateViewHolder call.
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows orderInfo as a single-choice list with nothing preselected (-1). Tapping item which
     * picks orders.get(which), so orderInfo must be in the same order as orders and have the same
     * length. roleType and roleId belong to the tapped driver or company, not to the current user.
     */
    private void showOrderChooser(final List<Root.Data> orders, String[] orderInfo, final String roleType, final int roleId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
        builder.setSingleChoiceItems(orderInfo, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed before the reserve request starts, so a second tap cannot send it
                // twice from this dialog.
                int order_id = orders.get(which).getOrder_id();
                dialog.dismiss();
                sendDistribution(order_id, roleType, roleId);
            }
        });
        // Cancel has no listener; the dialog closes and nothing is sent.
        builder.setNegativeButton("取消", null);
        // The custom title layout is shown in place of a text title.
        builder.setCustomTitle(View.inflate(context, R.layout.dialog_distribution_goods, null));
        builder.show();
    }

    /**
     * Reserves the driver or company (roleType, roleId) for the chosen order with a PUT of form
     * fields. It does not check the network first, and it uses the session fields as last loaded,
     * normally by the loadOrders call that led here.
     */
    private void sendDistribution(int orderId, String roleType, int roleId) {
        Request<String> request = NoHttp.createStringRequest(ApiUrls.RESERVE_URL, RequestMethod.PUT);
        request.add("roleType", roleType);
        request.add("roleId", roleId);
        request.add("orderId", orderId);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", myRoleType);
        request.add("t_role_id", myRoleId);
        requestQueue.add(1014, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                // Shows the dialog only if it is not already up, so a request already showing it
                // does not trigger a second show.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();
                if (responseCode == 200) {
                    String body = response.get();
                    // -1 means no row position, so handleResponse leaves arg1 unset. Case 14 never
                    // reads it.
                    handleResponse(body, 14, -1);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Exception exception = response.getException();
                exception.printStackTrace();
                Logger2.log("---请求失败---" + response.responseCode());
            }

            @Override
            public void onFinish(int what) {
                // onFinish closes the dialog that onStart opened, whichever way the request ended.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Every row uses the same layout, and viewType is ignored. attachToRoot is false because
     * RecyclerView adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.list_driver_item, parent, false);
        return new DriverViewHolder(itemView);
    }

    /**
     * Fills one recycled row from carsGoodsList.get(position) and sets its click listeners.
     * Holders are reused, so most views that vary by row get a value on both branches of each
     * check, and nothing is carried over from the previous row. The listeners capture position and
     * the row's values as finals, so a tap acts on the data bound at that time.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Logger2.log("--position---" + position);
        // Glide's RequestManager is tied to the lifecycle of context.
        RequestManager imageLoader = Glide.with(context);
        final CarsGoodsBean data = carsGoodsList.get(position);

        final String avatar = data.getAvatar();
        // A zero capacity or weight leaves the string null instead of formatting the zero, so the
        // info text below treats that slot as missing.
        String capacity = null;
        if (data.getCapacity() != 0) {
            capacity = StringUtil.formatNumber(data.getCapacity());
        }
        String weight = null;
        if (data.getWeight() != 0) {
            weight = StringUtil.formatNumber(data.getWeight());
        }
        final String car_number = data.getCar_number();
        String create_time = data.getCreate_time();
        int deal_amount = data.getDeal_amount();
        double deposit = data.getDeposit();
        String destination = data.getDestination();
        String examine_status = data.getExamine_status();
        final String fromMe = data.getFromMe();
        String goods_name = data.getGoods_name();
        String mileage = data.getMileage();
        String nickName = data.getNickName();
        data.getGoods_type();
        data.getOrder_number();
        data.getSource_category();
        data.getRemark();
        final String orderId = data.getOrderId();
        final String origin = data.getOrigin();
        double rate = data.getRate();
        String resister_place = data.getResister_place();
        final int roleId = data.getRoleId();
        final int roleType = data.getRoleType();
        String tool = data.getTool();
        String publish_time = data.getPublish_time();

        ((DriverViewHolder) holder).driverRouteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //出发地有值时先通过地理编码得到起点坐标,否则不传起点
                if (StringUtil.isNotEmpty(origin)) {
                    // Geocoding is asynchronous. The route screen opens later, from the search
                    // callback, and only when the origin resolves to an address.
                    geocodeAndNavigate(origin, destination);
                } else {
                    Intent intent = new Intent(context, DriverRoteActivity.class);
                    // The cast picks the Parcelable overload of putExtra, because a bare null
                    // would match several overloads. The route screen then gets no start point.
                    intent.putExtra("startPoint", (Parcelable) null);
                    intent.putExtra("destination", destination);
                    context.startActivity(intent);
                }

            }
        });

        // Both branches apply the same circle crop. A missing avatar URL falls back to the bundled
        // default image, so a recycled row never keeps the previous row's avatar.
        if (StringUtil.isNotEmpty(avatar)) {
            imageLoader.load(avatar)
                    .apply(new RequestOptions().transform(new CircleCropTransformation(context)))
                    .into(((DriverViewHolder) holder).avatarView);
        } else {
            imageLoader.load(R.mipmap.ic_avatar)
                    .apply(new RequestOptions().transform(new CircleCropTransformation(context)))
                    .into(((DriverViewHolder) holder).avatarView);
        }

        ((DriverViewHolder) holder).examineStatusView.setBackgroundColor(0xFFEEEEEE);
        // The background was just reset to grey. Only "0" (unauthorized icon) and "1" (certified
        // icon) replace it, and any other status stays grey.
        if (StringUtil.isNotEmpty(examine_status)) {
            if ("0".equals(examine_status)) {
                ((DriverViewHolder) holder).examineStatusView.setBackgroundResource(R.mipmap.ic_unauthorized);
            } else if ("1".equals(examine_status)) {
                ((DriverViewHolder) holder).examineStatusView.setBackgroundResource(R.mipmap.ic_certified);
            }
        }

        // Text fields from here on fall back to 暂无, 0次 or 0公里 when empty, so a recycled row always
        // gets fresh text.
        if (StringUtil.isNotEmpty(nickName)) {
            ((DriverViewHolder) holder).nameView.setText(nickName);
        } else {
            ((DriverViewHolder) holder).nameView.setText("暂无");
        }

        if (StringUtil.isNotEmpty(create_time)) {
            String dateTime = StringUtil.formatDate(create_time);
            ((DriverViewHolder) holder).registerTimeView.setText(dateTime);
        } else {
            ((DriverViewHolder) holder).registerTimeView.setText("暂无");
        }

        // Shipper rows always show the time row, with 暂无 when the time is missing. Driver and
        // company rows hide it when there is no publish time, and otherwise append 来过 to the
        // formatted time.
        if (3 == roleType) {
            ((DriverViewHolder) holder).timeView.setVisibility(View.VISIBLE);
            //货主显示的是发布时间
            if (StringUtil.isNotEmpty(publish_time)) {
                String publishFormatTime = StringUtil.formatDate(publish_time);
                ((DriverViewHolder) holder).timeView.setText(publishFormatTime);
            } else {
                ((DriverViewHolder) holder).timeView.setText("暂无");
            }
        } else {
            //司机显示的是来过时间
            if (StringUtil.isNotEmpty(publish_time)) {
                ((DriverViewHolder) holder).timeView.setVisibility(View.VISIBLE);
                String timeData = StringUtil.formatDate(publish_time);
                ((DriverViewHolder) holder).timeView.setText(timeData + "来过");
            } else {
                ((DriverViewHolder) holder).timeView.setVisibility(View.GONE);
            }
        }

        if (StringUtil.isNotEmpty(destination)) {
            ((DriverViewHolder) holder).destinationView.setText("目的地:" + destination);
        } else {
            ((DriverViewHolder) holder).destinationView.setText("目的地:" + "暂无");
        }

        if (StringUtil.isNotEmpty(resister_place)) {
            ((DriverViewHolder) holder).registerPlaceView.setText("注册地:" + resister_place);
        } else {
            ((DriverViewHolder) holder).registerPlaceView.setText("注册地:" + "暂无");
        }

        if (StringUtil.isNotEmpty(origin)) {
            ((DriverViewHolder) holder).originView.setText("出发地:" + origin);
        } else {
            ((DriverViewHolder) holder).originView.setText("出发地:" + "暂无");
        }

        // A zero gives the same "0次" the first branch would print; 7 gives "7次".
        if (deal_amount != 0) {
            ((DriverViewHolder) holder).dealAmountView.setText(deal_amount + "次");
        } else {
            ((DriverViewHolder) holder).dealAmountView.setText("0次");
        }

        // fromMe is shown as received, and an empty value becomes 0公里.
        if (StringUtil.isNotEmpty(fromMe)) {
            ((DriverViewHolder) holder).fromDistanceView.setText(fromMe);
        } else {
            ((DriverViewHolder) holder).fromDistanceView.setText("0公里");
        }

        if (StringUtil.isNotEmpty(mileage)) {
            ((DriverViewHolder) holder).totalTransportView.setText("" + mileage);
        } else {
            ((DriverViewHolder) holder).totalTransportView.setText("0公里");
        }

        // The score row is shown only for drivers and companies. rate is treated as a fraction:
        // 0.5 becomes 100 * 0.5 = 50.0 and shows "50.0%". A zero rate shows the fixed string
        // "0.00%" rather than "0.0%".
        if (roleType == 1 || roleType == 2) {
            ((DriverViewHolder) holder).evaluateLayout.setVisibility(View.VISIBLE);
            if (rate != 0.0) {
                ((DriverViewHolder) holder).rateView.setText((100 * rate) + "%");
            } else {
                ((DriverViewHolder) holder).rateView.setText("0.00%");
            }
        } else {
            ((DriverViewHolder) holder).evaluateLayout.setVisibility(View.GONE);
        }

        ((DriverViewHolder) holder).userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is reloaded on each tap, so a login or logout since binding is seen.
                loadSession();
                if (loggedIn) {
                    if (roleType == 1 || roleType == 2) {
                        // Compares the user's role id string with the row's numeric id turned into
                        // a string. A match blocks opening one's own profile.
                        if (myRoleId.equals("" + roleId)) {
                            ToastUtil.showToast(context, "不能查看自己");
                        } else {
                            context.startActivity(new Intent(context, DriverDetailNewActivity.class)
                                            .putExtra("lookRoleType", "" + roleType)
                                            .putExtra("lookRoleId", roleId)
                                            .putExtra("examine_status", examine_status)
                                            .putExtra("fromMe", fromMe)
                            );
                        }
                    } else if (roleType == 3) {
                        // Shipper rows open the order detail for the row's orderId instead of a
                        // profile.
                        context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("order_id", orderId));
                    }
                } else {
                    // Any tap while logged out goes to login, whatever the row's role.
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        //根据不同情况显示不同的cell,和显示数据
        switch (roleType) {
            // Drivers (1) and companies (2) share the same layout logic and differ only in the
            // role label. Shippers (3) hide the driver block and show goods instead. Any other
            // roleType matches no case, so the role label, button and info text are not set here.
            case 1:
                ((DriverViewHolder) holder).driverLayout.setVisibility(View.VISIBLE);
                ((DriverViewHolder) holder).roleView.setBackgroundResource(R.drawable.shape_light_blue_rectangle_no_corner);
                ((DriverViewHolder) holder).roleView.setText("个人司机");
                ((DriverViewHolder) holder).mileageDescView.setText("总运输里程:");
                //根据界面来源要显示的不同布局
                if ("司机搜索".equals(searchKeyword)) {
                    ((DriverViewHolder) holder).distributionButton.setText("继续配货");
                    ((DriverViewHolder) holder).distributionButton.setClickable(true);
                    ((DriverViewHolder) holder).distributionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the bound position; the reply looks the row up again by this
                            // index.
                            loadOrders(position);
                        }
                    });
                } else {
                    ((DriverViewHolder) holder).distributionButton.setText("配货完成");
                    ((DriverViewHolder) holder).distributionButton.setClickable(false);
                }

                // Any nonzero deposit counts as paid.
                if (deposit != 0) {
                    ((DriverViewHolder) holder).depositView.setText("保证金:已交");
                } else {
                    ((DriverViewHolder) holder).depositView.setText("保证金:未交");
                }

                // Car info has four slash-separated slots, plate/tool/weight吨/capacity m³, and
                // each slot becomes 暂无 when absent. The branches below cover all 16 combinations.
                // For example, plate X1, tool 厢式, weight string 5 and no capacity give
                // "X1/厢式/5吨/暂无".
                String carInfo;
                if (StringUtil.isNotEmpty(car_number)) {
                    if (StringUtil.isNotEmpty(tool)) {
                        //车牌号,有
                        //工具,有
                        if (StringUtil.isNotEmpty(weight)) {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 车牌号/工具/吨位/体积
                                carInfo = car_number + "/" + tool + "/" + weight + "吨/" + capacity + "m³";
                            } else {
                                //显示: 车牌号/工具/吨位/体积为0
                                carInfo = car_number + "/" + tool + "/" + weight + "吨/" + "暂无";
                            }
                        } else {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 车牌号/工具/暂无/体积
                                carInfo = car_number + "/" + tool + "/" + "暂无" + "/" + capacity + "m³";
                            } else {
                                //显示: 车牌号/工具/暂无/暂无
                                carInfo = car_number + "/" + tool + "/" + "暂无" + "/" + "暂无";
                            }
                        }
                    } else {
                        //车牌号,有
                        //工具,没有
                        if (StringUtil.isNotEmpty(weight)) {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 车牌号/暂无/吨位/体积
                                carInfo = car_number + "/" + "暂无" + "/" + weight + "吨/" + capacity + "m³";
                            } else {
                                //显示: 车牌号/暂无/吨位/体积为0
                                carInfo = car_number + "/" + "暂无" + "/" + weight + "吨/" + "暂无";
                            }
                        } else {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 车牌号/暂无/暂无/体积
                                carInfo = car_number + "/" + "暂无" + "/" + "暂无" + "/" + capacity + "m³";
                            } else {
                                //显示: 车牌号/暂无/暂无/暂无
                                carInfo = car_number + "/暂无/" + "暂无/" + "暂无";
                            }
                        }
                    }
                } else {
                    if (StringUtil.isNotEmpty(tool)) {
                        //车牌号,没有
                        //工具,有
                        if (StringUtil.isNotEmpty(weight)) {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 暂无/工具/吨位/体积
                                carInfo = "暂无" + "/" + tool + "/" + weight + "吨/" + capacity + "m³";
                            } else {
                                //显示: 暂无/工具/吨位/体积为0
                                carInfo = "暂无" + "/" + tool + "/" + weight + "吨/" + "暂无";
                            }
                        } else {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 暂无/工具/暂无/体积
                                carInfo = "暂无" + "/" + tool + "/" + "暂无" + "/" + capacity + "m³";
                            } else {
                                //显示: 暂无/工具/暂无/暂无
                                carInfo = "暂无" + "/" + tool + "/" + "暂无" + "/" + "暂无";
                            }
                        }
                    } else {
                        //车牌号,没有
                        //工具,没有
                        if (StringUtil.isNotEmpty(weight)) {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 暂无/暂无/吨位/体积
                                carInfo = "暂无" + "/" + "暂无" + "/" + weight + "吨/" + capacity + "m³";
                            } else {
                                //显示: 暂无/暂无/吨位/体积为0
                                carInfo = "暂无" + "/" + "暂无" + "/" + weight + "吨/" + "暂无";
                            }
                        } else {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 暂无/暂无/暂无/体积
                                carInfo = "暂无" + "/" + "暂无" + "/" + "暂无" + "/" + capacity + "m³";
                            } else {
                                //显示: 暂无/暂无/暂无/暂无
                                carInfo = "暂无" + "/" + "暂无" + "/" + "暂无" + "/" + "暂无";
                            }
                        }
                    }
                }
                ((DriverViewHolder) holder).carInfoView.setText(carInfo);
                ((DriverViewHolder) holder).evaluateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the score screen for this row's role id and role type.
                        context.startActivity(new Intent(context, EvaluateActivity.class)
                                .putExtra("look_role_id", roleId)
                                .putExtra("look_role_type", roleType)
                        );
                    }
                });
                break;
            // Same as case 1 except for the role label 物流公司. carInfo2 follows the same four-slot
            // rules as carInfo.
            case 2:
                ((DriverViewHolder) holder).driverLayout.setVisibility(View.VISIBLE);
                ((DriverViewHolder) holder).roleView.setBackgroundResource(R.drawable.shape_light_blue_rectangle_no_corner);
                ((DriverViewHolder) holder).roleView.setText("物流公司");
                ((DriverViewHolder) holder).mileageDescView.setText("总运输里程:");
                //根据界面来源要显示的不同布局
                if ("司机搜索".equals(searchKeyword)) {
                    ((DriverViewHolder) holder).distributionButton.setText("继续配货");
                    ((DriverViewHolder) holder).distributionButton.setClickable(true);
                    ((DriverViewHolder) holder).distributionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same reserve flow as case 1, keyed by this row's position.
                            loadOrders(position);
                        }
                    });
                } else {
                    ((DriverViewHolder) holder).distributionButton.setText("配货完成");
                    ((DriverViewHolder) holder).distributionButton.setClickable(false);
                }

                // As in case 1, any nonzero deposit counts as paid.
                if (deposit != 0) {
                    ((DriverViewHolder) holder).depositView.setText("保证金:已交");
                } else {
                    ((DriverViewHolder) holder).depositView.setText("保证金:未交");
                }

                String carInfo2;
                if (StringUtil.isNotEmpty(car_number)) {
                    if (StringUtil.isNotEmpty(tool)) {
                        //车牌号,有
                        //工具,有
                        if (StringUtil.isNotEmpty(weight)) {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 车牌号/工具/吨位/体积
                                carInfo2 = car_number + "/" + tool + "/" + weight + "吨/" + capacity + "m³";
                            } else {
                                //显示: 车牌号/工具/吨位/体积为0
                                carInfo2 = car_number + "/" + tool + "/" + weight + "吨/" + "暂无";
                            }
                        } else {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 车牌号/工具/暂无/体积
                                carInfo2 = car_number + "/" + tool + "/" + "暂无" + "/" + capacity + "m³";
                            } else {
                                //显示: 车牌号/工具/暂无/暂无
                                carInfo2 = car_number + "/" + tool + "/" + "暂无" + "/" + "暂无";
                            }
                        }
                    } else {
                        //车牌号,有
                        //工具,没有
                        if (StringUtil.isNotEmpty(weight)) {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 车牌号/暂无/吨位/体积
                                carInfo2 = car_number + "/" + "暂无" + "/" + weight + "吨/" + capacity + "m³";
                            } else {
                                //显示: 车牌号/暂无/吨位/体积为0
                                carInfo2 = car_number + "/" + "暂无" + "/" + weight + "吨/" + "暂无";
                            }
                        } else {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 车牌号/暂无/暂无/体积
                                carInfo2 = car_number + "/" + "暂无" + "/" + "暂无" + "/" + capacity + "m³";
                            } else {
                                //显示: 车牌号/暂无/暂无/暂无
                                carInfo2 = car_number + "/暂无/" + "暂无/" + "暂无";
                            }
                        }
                    }
                } else {
                    if (StringUtil.isNotEmpty(tool)) {
                        //车牌号,没有
                        //工具,有
                        if (StringUtil.isNotEmpty(weight)) {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 暂无/工具/吨位/体积
                                carInfo2 = "暂无" + "/" + tool + "/" + weight + "吨/" + capacity + "m³";
                            } else {
                                //显示: 暂无/工具/吨位/体积为0
                                carInfo2 = "暂无" + "/" + tool + "/" + weight + "吨/" + "暂无";
                            }
                        } else {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 暂无/工具/暂无/体积
                                carInfo2 = "暂无" + "/" + tool + "/" + "暂无" + "/" + capacity + "m³";
                            } else {
                                //显示: 暂无/工具/暂无/暂无
                                carInfo2 = "暂无" + "/" + tool + "/" + "暂无" + "/" + "暂无";
                            }
                        }
                    } else {
                        //车牌号,没有
                        //工具,没有
                        if (StringUtil.isNotEmpty(weight)) {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 暂无/暂无/吨位/体积
                                carInfo2 = "暂无" + "/" + "暂无" + "/" + weight + "吨/" + capacity + "m³";
                            } else {
                                //显示: 暂无/暂无/吨位/体积为0
                                carInfo2 = "暂无" + "/" + "暂无" + "/" + weight + "吨/" + "暂无";
                            }
                        } else {
                            if (StringUtil.isNotEmpty(capacity)) {
                                //显示: 暂无/暂无/暂无/体积
                                carInfo2 = "暂无" + "/" + "暂无" + "/" + "暂无" + "/" + capacity + "m³";
                            } else {
                                //显示: 暂无/暂无/暂无/暂无
                                carInfo2 = "暂无/暂无" + "/" + "暂无" + "/" + "暂无";
                            }
                        }
                    }
                }
                ((DriverViewHolder) holder).carInfoView.setText(carInfo2);
                ((DriverViewHolder) holder).evaluateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, EvaluateActivity.class)
                                .putExtra("look_role_id", roleId)
                                .putExtra("look_role_type", roleType)
                        );
                    }
                });
                break;
            // Shipper row: the driver block is hidden and the mileage label is shortened. The
            // action button becomes 接单 unless the screen is the shipper search, where it is
            // hidden.
            case 3:
                ((DriverViewHolder) holder).roleView.setBackgroundResource(R.drawable.shape_light_green_rectangle_no_corner);
                ((DriverViewHolder) holder).roleView.setText("货主");
                ((DriverViewHolder) holder).driverLayout.setVisibility(View.GONE);
                ((DriverViewHolder) holder).mileageDescView.setText("里程:");
                //根据界面来源要显示的不同布局
                if ("货主搜索".equals(searchKeyword)) {
                    ((DriverViewHolder) holder).distributionButton.setVisibility(View.GONE);
                } else {
                    ((DriverViewHolder) holder).distributionButton.setVisibility(View.VISIBLE);
                    ((DriverViewHolder) holder).distributionButton.setText("接单");
                    ((DriverViewHolder) holder).distributionButton.setClickable(true);
                    ((DriverViewHolder) holder).distributionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the quote dialog for this row's order, using the bean captured
                            // at bind time.
                            showQuoteDialog(data);
                        }
                    });
                }

                // Goods info has three slots, name/weight吨/capacity m³, and each slot becomes 暂无
                // when absent. For example, name 钢材 with weight and capacity strings 10 and 20
                // gives "钢材/10吨/20m³", and no capacity gives "钢材/10吨/暂无".
                String carGoodsInfo;
                if (StringUtil.isNotEmpty(goods_name)) {
                    if (StringUtil.isNotEmpty(weight)) {
                        if (StringUtil.isNotEmpty(capacity)) {
                            //显示: 货物名称/吨位/体积
                            carGoodsInfo = goods_name + "/" + weight + "吨/" + capacity + "m³";
                        } else {
                            //显示: 货物名称/吨位/体积为0
                            carGoodsInfo = goods_name + "/" + weight + "吨/" + "暂无";
                        }
                    } else {
                        if (StringUtil.isNotEmpty(capacity)) {
                            //显示: 货物名称/暂无/体积
                            carGoodsInfo = goods_name + "/" + "暂无" + "/" + capacity + "m³";
                        } else {
                            //显示: 货物名称/暂无/暂无
                            carGoodsInfo = goods_name + "/" + "暂无" + "/" + "暂无";
                        }
                    }
                } else {
                    if (StringUtil.isNotEmpty(weight)) {
                        if (StringUtil.isNotEmpty(capacity)) {
                            //显示: 暂无/吨位/体积
                            carGoodsInfo = "暂无" + "/" + weight + "吨/" + capacity + "m³";
                        } else {
                            //显示: 暂无/吨位/体积为0
                            carGoodsInfo = "暂无" + "/" + weight + "吨/" + "暂无";
                        }
                    } else {
                        if (StringUtil.isNotEmpty(capacity)) {
                            //显示: 暂无/暂无/体积
                            carGoodsInfo = "暂无" + "/" + "暂无" + "/" + capacity + "m³";
                        } else {
                            //显示: 暂无/暂无/暂无
                            carGoodsInfo = "暂无" + "/" + "暂无" + "/" + "暂无";
                        }
                    }
                }
                ((DriverViewHolder) holder).carInfoView.setText(carGoodsInfo);
                break;
        }
    }

    /**
     * A null list counts as empty rather than failing.
     */
    @Override
    public int getItemCount() {
        return carsGoodsList == null ? 0 : carsGoodsList.size();
    }

    /**
     * ViewHolder
     */
    public class DriverViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout evaluateLayout;

        private TextView distributionButton;

        private ImageView avatarView;
        private ImageView examineStatusView;

        private TextView nameView;
        private TextView roleView;
        private TextView dealAmountView;
        private TextView registerTimeView;
        private TextView carInfoView;
        private TextView originView;
        private TextView destinationView;
        private TextView registerPlaceView;
        private TextView fromDistanceView;
        private TextView totalTransportView;
        private TextView rateView;
        private TextView timeView;
        private TextView depositView;

        private RelativeLayout avatarLayout;
        private RelativeLayout driverLayout;
        private TextView mileageDescView;

        private RelativeLayout driverRouteLayout;

        private RelativeLayout userInfoLayout;

        /**
         * Looks up every child view once per inflated row, so binding does not search the view
         * tree each time. Each cast must match the view type declared for that id in
         * list_driver_item.
         */
        public DriverViewHolder(View itemView) {
            super(itemView);
            evaluateLayout = (LinearLayout) itemView.findViewById(R.id.ll_evaulate);

            distributionButton = (TextView) itemView.findViewById(R.id.tv_distribution_goods);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            examineStatusView = (ImageView) itemView.findViewById(R.id.iv_examine_status);

            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            roleView = (TextView) itemView.findViewById(R.id.tv_role);
            dealAmountView = (TextView) itemView.findViewById(R.id.tv_deal_amount);
            registerTimeView = (TextView) itemView.findViewById(R.id.tv_register_time);
            carInfoView = (TextView) itemView.findViewById(R.id.tv_car_info);
            originView = (TextView) itemView.findViewById(R.id.tv_origin);
            destinationView = (TextView) itemView.findViewById(R.id.tv_destination);
            registerPlaceView = (TextView) itemView.findViewById(R.id.tv_register_place);
            fromDistanceView = (TextView) itemView.findViewById(R.id.tv_from_distance);
            totalTransportView = (TextView) itemView.findViewById(R.id.tv_total_transport);
            rateView = (TextView) itemView.findViewById(R.id.tv_rate);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            depositView = (TextView) itemView.findViewById(R.id.tv_deposit);

            avatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_avatar);
            driverLayout = (RelativeLayout) itemView.findViewById(R.id.rl_driver);
            mileageDescView = (TextView) itemView.findViewById(R.id.tv_mileage_desc);

            driverRouteLayout = (RelativeLayout) itemView.findViewById(R.id.rl_driver_rote);

            userInfoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_userInfo);
        }
    }

    /**
     * Builds a custom dialog describing the shipper order in data and collects a price. Only OK
     * acts. An empty price keeps the dialog open with a prompt. Otherwise the dialog closes after
     * one of three outcomes: the quote is sent, a shipper user is refused, or the user is sent to
     * login.
     */
    private void showQuoteDialog(CarsGoodsBean data) {
        final String orderId = data.getOrderId();
        final Dialog dialog = new Dialog(context, R.style.MyProgressDialog);
        View view = View.inflate(context, R.layout.dialog_driver_quotes, null);

        TextView orderNumberView = (TextView) view.findViewById(R.id.tv_order_number);
        RelativeLayout cancelLayout = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        TextView originView = (TextView) view.findViewById(R.id.tv_origin);
        TextView destinationView = (TextView) view.findViewById(R.id.tv_destination);
        TextView goodsCategoryView = (TextView) view.findViewById(R.id.tv_goods_category);
        TextView goodsSpeciesView = (TextView) view.findViewById(R.id.tv_goods_species);
        TextView goodsDetailView = (TextView) view.findViewById(R.id.tv_goods_detail);
        TextView remarksView = (TextView) view.findViewById(R.id.tv_remarks);
        final EditText priceEdit = (EditText) view.findViewById(R.id.et_price);
        TextView okView = (TextView) view.findViewById(R.id.tv_ok);

        String goods_type = data.getGoods_type();
        String order_number = data.getOrder_number();
        String source_category = data.getSource_category();
        String remark = data.getRemark();
        // Size is shown only when length, width and height are all nonzero. A zero height alone
        // turns the whole line into 暂无.
        double length = data.getLength();
        double width = data.getWidth();
        double height = data.getHeight();

        if (StringUtil.isNotEmpty(order_number)) {
            orderNumberView.setText("订单编号:" + order_number);
        } else {
            orderNumberView.setText("订单编号:暂无");
        }
        originView.setText("出发地:" + data.getOrigin());
        destinationView.setText("目的地:" + data.getDestination());
        if (StringUtil.isNotEmpty(source_category)) {
            goodsCategoryView.setText(source_category);
        } else {
            goodsCategoryView.setText("暂无");
        }
        if (StringUtil.isNotEmpty(goods_type)) {
            goodsSpeciesView.setText(goods_type);
        } else {
            goodsSpeciesView.setText("暂无");
        }
        if (length != 0 && width != 0 && height != 0) {
            goodsDetailView.setText("长" + StringUtil.formatNumber(length) + "米," + "宽" + StringUtil.formatNumber(width) + "米,"
                    + "高" + StringUtil.formatNumber(height) + "米");
        } else {
            goodsDetailView.setText("暂无");
        }
        if (StringUtil.isNotEmpty(remark)) {
            remarksView.setText(remark);
        } else {
            remarksView.setText("暂无");
        }

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; nothing is sent.
                dialog.dismiss();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the session so a login done while the dialog was open is seen.
                loadSession();
                // The price is taken as typed; only emptiness is checked before sending.
                String price = priceEdit.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    ToastUtil.showToast(context, "请输入您的报价");
                } else {
                    if (loggedIn) {
                        // Role type "3" is the shipper role, matching roleType 3 in the row
                        // switch. Shippers may not quote.
                        if ("3".equals(myRoleType)) {
                            ToastUtil.showToast(context, "你的身份是货主,不能接单!");
                        } else {
                            submitQuote(orderId, price);
                        }
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                    // Dismissed on every non-empty path, including the login redirect, so the
                    // typed price is lost in that case.
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Sends the price with a PUT on behalf of the current user's role. The order is identified
     * only by orderId. Success bodies reach handler case 36 with no row position.
     */
    private void submitQuote(String orderId, String price) {
        Request<String> request = NoHttp.createStringRequest(ApiUrls.QUOTE_PRICE, RequestMethod.PUT);
        request.add("role_type", myRoleType);
        request.add("role_id", myRoleId);
        request.add("order_id", orderId);
        request.add("price", price);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", myRoleType);
        request.add("t_role_id", myRoleId);
        requestQueue.add(1036, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();
                if (responseCode == 200) {
                    String body = response.get();
                    handleResponse(body, 36, -1);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Exception exception = response.getException();
                exception.printStackTrace();
                Logger2.log("---请求失败---" + response.responseCode());
                // A failed send shows a message so the user knows to retry.
                ToastUtil.showToast(context, "报价失败,请检查网络后重试");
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
     * Common reply filter for the three requests. Codes 99999 and 99998 show a message and log the
     * user out, and 99997 only shows a message. Anything else is posted to the handler with what
     * set to the caller's code and, when position is not -1, arg1 set to the row. A body that is
     * not JSON or has no code is logged and dropped.
     */
    private void handleResponse(String body, int what, int position) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            if ("99999".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(context, "未登录,请登录");
                logoutOnTokenExpire();
            } else if ("99998".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(context, "账号在其它地方登录");
                logoutOnTokenExpire();
            } else if ("99997".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(context, "未审核的用户");
            } else {
                // Message.obtain takes a message from the platform pool. When position is -1, arg1
                // keeps its default of 0, which cases 14 and 36 never read.
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = body;
                if (position != -1) {
                    msg.arg1 = position;
                }
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored username, password, role id, role type and logged-in flag, and resets the
     * JPush alias. It then opens login with a code extra telling the login screen why.
     */
    private void logoutOnTokenExpire() {
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        JPushInterface.setAlias(context, "", null);
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("code", "token失效"));
    }

    /**
     * Created with the no-argument constructor, so messages are handled on the Looper of the
     * thread that builds the adapter. The dialogs and toasts for replies are shown from there.
     * msg.what picks the request: 14 for reserve, 16 for order lookup, 36 for quote.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj always carries the raw body string that handleResponse put there.
            String body = (String) msg.obj;
            switch (msg.what) {
                case 14:
                    // Reserve reply: "0000" means success, and any other code shows the server's
                    // errorMessage.
                    Logger2.log("----预约一个司机和物流公司---" + body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(context, "预约成功!");
                        } else {
                            ToastUtil.showToast(context, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to the shipper order lookup. Each order becomes one label of the form
                // "goods name + space + publish time + 发布". The labels are joined with commas and
                // split again. The chooser matches label index to order index, so an ASCII comma
                // inside a label is shown as a full-width comma to keep labels aligned with orders.
                case 16:
                    // Row index stored by handleResponse from the position loadOrders passed.
                    int position1 = msg.arg1;
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            // The body is read twice: JSONObject checks the code, and Gson maps it
                            // into Root for the order list.
                            Gson gson = new Gson();
                            Root root = gson.fromJson(body, Root.class);
                            dataList = root.getData();
                            // An empty or missing order list shows nothing at all, while a
                            // non-"0000" code shows 暂无订单.
                            if (dataList != null && dataList.size() > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < dataList.size(); i++) {
                                    Root.Data data = dataList.get(i);
                                    String tag = (data.getGoods_name() + " " + data.getPublish_time() + "发布").replace(",", "，");
                                    // The condition holds for every i inside the loop, so each
                                    // label gets a trailing comma, and split then drops the
                                    // trailing empty piece. Two orders give "A x发布,B y发布,", which
                                    // splits into exactly two labels, one per order.
                                    if (i < dataList.size()) {
                                        sb.append(tag + ",");
                                    } else {
                                        sb.append(tag);
                                    }
                                }
                                // The split must yield one label per order for the chooser's index
                                // to line up with dataList.
                                String[] orderLabels = sb.toString().split(",");
                                // The list may have changed since the tap. A position past its end
                                // skips the chooser without a message.
                                if (position1 < carsGoodsList.size()) {
                                    CarsGoodsBean carsGoodsBean = carsGoodsList.get(position1);
                                    int roleType = carsGoodsBean.getRoleType();
                                    int roleId = carsGoodsBean.getRoleId();
                                    // roleType goes as a string because the reserve request sends
                                    // it as a form value.
                                    showOrderChooser(dataList, orderLabels, roleType + "", roleId);
                                }
                            }
                        } else {
                            ToastUtil.showToast(context, "暂无订单");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Quote reply: handled like case 14, including the same success text.
                case 36:
                    Logger2.log("----司机版:报价---" + body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(context, "预约成功!");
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
     * Resolves the origin address to coordinates, then opens the route screen with that start
     * point and the destination text. A new search object is made per tap, and only its listener
     * starts the activity. An empty result shows an address error, and a failed search shows
     * nothing.
     */
    private void geocodeAndNavigate(String origin, final String destination) {
        final GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // Only result code 1000 is handled; any other code ends silently.
                if (rCode == 1000) {
                    if (result != null && result.getGeocodeAddressList() != null
                            && result.getGeocodeAddressList().size() > 0) {

                        // When several addresses match, the first is taken as the start point.
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        double latitude = address.getLatLonPoint().getLatitude();
                        double longitude = address.getLatLonPoint().getLongitude();

                        // The LatLonPoint itself is passed as the startPoint extra, the same key
                        // the no-origin path fills with null.
                        LatLonPoint startPoint = address.getLatLonPoint();
                        Intent intent = new Intent(context, DriverRoteActivity.class);
                        intent.putExtra("startPoint", startPoint);
                        intent.putExtra("destination", destination);
                        context.startActivity(intent);

                        address.getAdcode();
                        Logger2.log("地理编码", "" + address.getAdcode());
                        Logger2.log("纬度latitude", latitude + "");
                        Logger2.log("经度longititude", longitude + "");
                    } else {
                        ToastUtil.showToast(context, "出发地的地址名出错");
                    }
                }
            }
        });

        // The origin is trimmed before the query so stray spaces around the address are not sent
        // to the search.
        GeocodeQuery query = new GeocodeQuery(origin.trim(), "");// 第一个参数表示地址名，第二参数表示查询城市，中文或者中文全拼，citycode、adcode
        geocoderSearch.getFromLocationNameAsyn(query);// 发起异步地理编码请求
    }
}
