/*
 * Shows the candidate drivers and companies for one order as list rows, and lets the user reserve
 * one of them over HTTP. getView fills each row from its Data item and sets up three click
 * targets: reserve, open the evaluation screen, and open the detail screen. A reserve click sends
 * a PUT through the shared RequestQueue. A 200 reply goes to handleResponse, which handles the
 * session codes itself and posts every other reply to resultHandler. On success resultHandler
 * removes the reserved row, sends callbackHandler a message when the list becomes empty, and
 * refreshes the list. The signed-in user's token, status and role come from AppPrefs, read once in
 * the constructor.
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
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.domain.reservation_domain.ResevationOrderCars;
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

public class ReservationAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor keeps the caller's list object rather than a copy, so a row removed here
     * after a reservation is also gone from the caller's list.
     */
    List<ResevationOrderCars.Data> dataList;
    private RequestQueue requestQueue;
    /**
     * May be null; every show and dismiss below checks for that first.
     */
    public MyProgressDialog progressDialog;
    /**
     * Fixed for the adapter's life and sent as orderId with every reservation.
     */
    private int orderId;
    private String token;
    private String examineStatus;
    private String userRoleId;
    private String targetRoleType;
    /**
     * Gets only the empty message sent by postEmptyState.
     */
    private Handler callbackHandler;

    /**
     * loadUserInfo runs last and only here, so token and role values changed in AppPrefs later are
     * not seen by this adapter.
     */
    public ReservationAdapter(Context context, List<ResevationOrderCars.Data> dataList, RequestQueue requestQueue, MyProgressDialog progressDialog, int orderId, Handler handler) {
        this.context = context;
        this.dataList = dataList;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        this.orderId = orderId;
        this.callbackHandler = handler;
        loadUserInfo();
    }

    /**
     * Sends what = 80 with no payload, and only after a successful reservation has removed the
     * last row.
     */
    private void postEmptyState() {
        callbackHandler.sendEmptyMessage(80);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter. Only what = 14 from handleResponse is acted on; obj holds the raw reply text
     * and arg1 holds the row index.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            int position = msg.arg1;
            switch (msg.what) {
                case 14:
                    Logger2.log("----预约一个司机和物流公司---" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Code 0000 counts as success; any other code shows the reply's
                        // errorMessage. A reply missing either key throws JSONException, which is
                        // only printed.
                        if ("0000".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(context,"预约成功!");
                            // position is looked up again when the reply arrives and this message
                            // is handled straight after, so it points at the reserved row, or is -1
                            // when that row is no longer in the list.
                            if (position != -1) {
                                dataList.remove(position);
                            }

                            //如果为空列表，通知
                            if (dataList != null & dataList.size() == 0) {
                                postEmptyState();
                            }
                            // Rebinds the visible rows, so each click listener captures a position
                            // that fits the shorter list.
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(context,jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    //预约司机或物流公司
    private void reserve(int roleId, int roleType, int position) {
        // The row object is captured at click time because its index may change before the reply
        // arrives; onSucceed looks the index up again from this object.
        final ResevationOrderCars.Data item = dataList.get(position);

        Request<String> request = NoHttp.createStringRequest(ApiUrls.RESERVE_URL, RequestMethod.PUT);
        request.add("roleType", roleType);
        request.add("roleId", roleId);
        request.add("orderId", orderId);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", targetRoleType);
        // t_role_type and t_role_id carry the signed-in user's own role type and id from
        // loadUserInfo, while roleType and roleId carry the clicked row's.
        request.add("t_role_id", userRoleId);


        // 1014 is passed back as what to each listener method, and none of them reads it.
        requestQueue.add(1014, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only HTTP status 200 is processed; any other status ends here with no message to
                // the user.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    // indexOf gives -1 when the row has already left the list, and resultHandler
                    // then skips the removal.
                    handleResponse(result, 14, dataList.indexOf(item));
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request is only logged; the row stays and no toast is shown.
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
     * The session codes stop here and never reach resultHandler: 99999 and 99998 show a toast and
     * log out, 99997 only shows a toast. Every other code, including errors, is passed on with
     * msgWhat. A reply that is not JSON or has no code key is printed and dropped.
     */
    private void handleResponse(String result, int msgWhat, int position) {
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
                message.what = msgWhat;
                message.obj = result;
                // -1 means no row. Sent to the front of the queue, so this row is removed before
                // another pending reply looks up its own row.
                message.arg1 = position;
                resultHandler.sendMessageAtFrontOfQueue(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the stored username, password, role id and role type, marks the user logged out and
     * sets an empty JPush alias before it opens LoginActivity. The token held by this adapter
     * stays as it was.
     */
    private void logout() {
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        JPushInterface.setAlias(context,"",null);
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("code", "token失效"));
    }

    @Override
    public int getCount() {
        // A null list counts as an empty list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move: after a removal, each later row's id drops
        // by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView already holds its ViewHolder in its tag, so the findViewById
        // lookups run only when a row view is first inflated.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_driver_reservation_item, null);
            viewHolder.avatar = convertView.findViewById(R.id.iv_avatar);
            viewHolder.examineIcon = convertView.findViewById(R.id.iv_examine_status);
            viewHolder.name = convertView.findViewById(R.id.tv_name);
            viewHolder.role = convertView.findViewById(R.id.tv_role);
            viewHolder.dealAmount = convertView.findViewById(R.id.tv_deal_amount);
            viewHolder.registerTime = convertView.findViewById(R.id.tv_register_time);
            viewHolder.carInfo = convertView.findViewById(R.id.tv_car_info);
            viewHolder.registerPlace = convertView.findViewById(R.id.tv_register_place);
            viewHolder.fromDistance = convertView.findViewById(R.id.tv_from_distance);
            viewHolder.totalTransport = convertView.findViewById(R.id.tv_total_transport);
            viewHolder.rate = convertView.findViewById(R.id.tv_rate);
            viewHolder.deposit = convertView.findViewById(R.id.tv_deposit);
            viewHolder.distributionGoods = convertView.findViewById(R.id.tv_distribution_goods);
            viewHolder.childLayout = convertView.findViewById(R.id.ll_child);
            viewHolder.evaluateLayout = convertView.findViewById(R.id.ll_evaulate);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every view is set again on each bind, because a recycled convertView may still show
        // another row's values.
        final ResevationOrderCars.Data data = dataList.get(position);
        final String roleName = data.getRoleName();
        final String createTime = data.getCreate_time();
        final String fromPlace = data.getRegister_place();
        final List<String> carType = data.getCar_type();
        final String carInfo = data.getCar_number();
        final String examine_status = data.getExamine_status();
        final String fromMe = data.getAwayFromMe();
        final String totalTransport = data.getMileage();
        final String imgPath = data.getHead_img();
        final int dealAmount = data.getVolamount();
        final double size = data.getSize();
        final double rate = data.getPraise();
        int deposit = data.getBail();
        double dead_weight = data.getDead_weight();
        final int t_role_type = data.getRoleType();
        final int t_role_id = data.getRoleId();


        //加载头像
        if (StringUtil.isNotEmpty(imgPath)) {
            Glide.with(context).load(imgPath)
                    .apply(new RequestOptions().transform(new CircleCropTransformation(context)))
                    .into(viewHolder.avatar);
        } else {
            Glide.with(context).load(R.mipmap.ic_avatar)
                    .apply(new RequestOptions().transform(new CircleCropTransformation(context)))
                    .into(viewHolder.avatar);
        }

        // Only "0" and "1" set an icon. Any other value shows the layout's grey #EEEEEE box.
        viewHolder.examineIcon.setBackgroundColor(0xFFEEEEEE);
        if (StringUtil.isNotEmpty(examine_status)) {
            if ("0".equals(examine_status)) {
                viewHolder.examineIcon.setBackgroundResource(R.mipmap.ic_unauthorized);
            } else if ("1".equals(examine_status)) {
                viewHolder.examineIcon.setBackgroundResource(R.mipmap.ic_certified);
            }
        }
        // A deposit of 0 shows as not paid instead of as a number.
        if (deposit != 0) {
            viewHolder.deposit.setText("保证金:" + deposit);
        } else {
            viewHolder.deposit.setText("保证金:未交");
        }
        // Both branches give the same text for zero, e.g. 0 becomes 0次 and 3 becomes 3次.
        if (dealAmount != 0) {
            viewHolder.dealAmount.setText(dealAmount + "次");
        } else {
            viewHolder.dealAmount.setText("0次");
        }
        // The server's distance text is shown unchanged; only an empty value becomes 0公里.
        if (StringUtil.isNotEmpty(fromMe)) {
            viewHolder.fromDistance.setText(fromMe);
        } else {
            viewHolder.fromDistance.setText("0公里");
        }
        if (StringUtil.isNotEmpty(totalTransport)) {
            viewHolder.totalTransport.setText(totalTransport + "");
        } else {
            viewHolder.totalTransport.setText("0公里");
        }
        if (StringUtil.isNotEmpty(roleName)) {
            viewHolder.name.setText(roleName);
        } else {
            viewHolder.name.setText("暂无");
        }
        // Role type 1 is labelled a personal driver and 2 a courier company.
        if (1 == data.getRoleType()) {
            viewHolder.role.setText("个人司机");
        } else if (2 == data.getRoleType()) {
            viewHolder.role.setText("快递公司");
        }
        //好评率
        if (rate != 0) {
            double roundRate = rate * 100;
            viewHolder.rate.setText(roundRate + "%");
        } else {
            viewHolder.rate.setText("0.00%");
        }

        //车牌/车型/载重(/体积)
        String car_type = "";
        // Only the first car type is shown; a null or empty list counts as no type.
        if (carType != null && carType.size() > 0) {
            car_type = carType.get(0);
        }

        String car = "";
        if (StringUtil.isNotEmpty(carInfo)) {
            if (StringUtil.isNotEmpty(car_type)) {
                if (dead_weight != 0) {
                    if (size != 0) {
                        car = carInfo + "/" + car_type + "/" + dead_weight + "吨" + "/" + size + "m³";
                    } else {
                        car = carInfo + "/" + car_type + "/" + dead_weight + "吨" + "/" + "暂无";
                    }
                } else {
                    if (size != 0) {
                        car = carInfo + "/" + car_type + "/" + "暂无" + "/" + size + "m³";
                    } else {
                        car = carInfo + "/" + car_type + "/" + "暂无" + "/" + "暂无";
                    }
                }
            } else {
                if (dead_weight != 0) {
                    if (size != 0) {
                        car = carInfo + "/" + "暂无" + "/" + dead_weight + "吨" + "/" + size + "m³";
                    } else {
                        car = carInfo + "/" + "暂无" + "/" + dead_weight + "吨" + "/" + "暂无";
                    }
                } else {
                    if (size != 0) {
                        car = carInfo + "/" + "暂无" + "/" + "暂无" + "/" + size + "m³";
                    } else {
                        car = carInfo + "/" + "暂无" + "/" + "暂无" + "/" + "暂无";
                    }
                }
            }

        } else {
            if (StringUtil.isNotEmpty(car_type)) {
                if (dead_weight != 0) {
                    if (size != 0) {
                        car = "暂无" + "/" + car_type + "/" + dead_weight + "吨" + "/" + size + "m³";
                    } else {
                        car = "暂无" + "/" + car_type + "/" + dead_weight + "吨" + "/" + "暂无";
                    }
                } else {
                    if (size != 0) {
                        car = "暂无" + "/" + car_type + "/" + "暂无" + "/" + size + "m³";
                    } else {
                        car = "暂无" + "/" + car_type + "/" + "暂无" + "/" + "暂无";
                    }
                }

            } else {
                if (dead_weight != 0) {
                    if (size != 0) {
                        car = "暂无" + "/" + "暂无" + "/" + dead_weight + "吨" + "/" + size + "m³";
                    } else {
                        car = "暂无" + "/" + "暂无" + "/" + dead_weight + "吨" + "/" + "暂无";
                    }
                } else {
                    if (size != 0) {
                        car = "暂无" + "/" + "暂无" + "/" + "暂无" + "/" + size + "m³";
                    } else {
                        car = "暂无/暂无" + "/" + "暂无" + "/" + "暂无";
                    }
                }

            }
        }
        viewHolder.carInfo.setText(car);

        //注册时间
        if (StringUtil.isNotEmpty(createTime)) {
            // Only a non-empty time is passed to StringUtil.formatDate.
            String dateStr = StringUtil.formatDate(createTime);
            viewHolder.registerTime.setText(dateStr);
        } else {
            viewHolder.registerTime.setText("暂无");
        }
        //注册地
        if (StringUtil.isNotEmpty(fromPlace)) {
            viewHolder.registerPlace.setText("注册地:" + fromPlace);
        } else {
            viewHolder.registerPlace.setText("注册地:暂无");
        }

        //联系
        viewHolder.distributionGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通过tRoleId和TRoleType预约司机和物流公司
                reserve(t_role_id, t_role_type, position);
            }
        });

        //评价
        viewHolder.evaluateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's role id and type as ints, under the look_role_ keys.
                context.startActivity(new Intent(context, EvaluateActivity.class)
                        .putExtra("look_role_id", t_role_id)
                        .putExtra("look_role_type", t_role_type));
            }
        });

        //点击item
        viewHolder.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断点击的Item是否是自己
                if (("" + t_role_id).equals(userRoleId)) {
                    ToastUtil.showToast(context, "不能查看自己");
                } else {
                    Intent intent = new Intent(context, DriverDetailNewActivity.class);
                    // lookRoleType goes as a string but lookRoleId as an int, and fromMe as an
                    // empty string.
                    intent.putExtra("lookRoleType", t_role_type + "");
                    intent.putExtra("lookRoleId", t_role_id);
                    intent.putExtra("examine_status", examine_status);
                    intent.putExtra("fromMe", "");
                    context.startActivity(intent);
                }

            }
        });

        return convertView;
    }

    //加载用户信息（判断是司机还是物流）
    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        //我的司机id或者物流公司id
        userRoleId = appPrefs.getCurrentRoleId();
        targetRoleType = appPrefs.getCurrentRoleType();
    }


    /**
     * Holds the row's views once they are found, and is kept in the row view's tag.
     */
    public class ViewHolder {
        ImageView avatar, examineIcon;
        TextView name, role, dealAmount, registerTime, carInfo, registerPlace, deposit, fromDistance,
                totalTransport, rate, distributionGoods;
        LinearLayout childLayout, evaluateLayout;
    }
}
