/*
 * Shows the user's followed contacts in a RecyclerView. The driver list and driver layout are used
 * when the stored role type is "3", and the shipper list's size is used when it is "1" or "2". The
 * constructor reads the token, role and examine status from AppPrefs once, and those cached values
 * drive item counts, layouts and the unfollow request URL. Tapping unfollow sends a DELETE through
 * the shared NoHttp queue. handleResponse screens session-level codes and then posts the reply to
 * messageHandler, which removes the row when the code is "0000". Other taps on a row open a detail
 * screen, the dialer, QQ or the evaluation screen.
 */
package com.garritor.quickmatch51.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.garritor.quickmatch51.domain.MyAttentionDriverBean;
import com.garritor.quickmatch51.domain.MyAttentionShipperBean;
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

//查看关注
public class AttentionAdapter extends RecyclerView.Adapter {

    /**
     * Held as a Context but cast to Activity when the call permission is requested, so the
     * Activity passed to the constructor is what must be stored here.
     */
    private Context context;
    /**
     * The current user's role id from AppPrefs, kept as text. It is compared with each row's int
     * id to stop users opening their own profile, and it is put into the unfollow URL.
     */
    private String roleId;
    private LayoutInflater inflater;

    // 我关注司机的信息
    private List<MyAttentionDriverBean.Data> driverList;

    // 我关注货主和物流的信息
    private List<MyAttentionShipperBean.Data> shipperList;

    /**
     * Session token, sent as a query parameter on the unfollow request.
     */
    private String token;
    /**
     * Cached at construction. A later role change in AppPrefs is not seen until a new adapter is
     * built.
     */
    private String roleType;
    private String examineStatus;
    /**
     * Owned by the caller. Unfollow requests are added to it with the what-code 1054.
     */
    private RequestQueue requestQueue;
    /**
     * May be null. Each use checks for null before showing or dismissing it.
     */
    public MyProgressDialog progressDialog;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so this cast always holds.
        bindItemViewHolder((AttentionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed along but the layout depends only on the cached role type.
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Both lists are stored by reference, so rows removed in messageHandler also leave the
     * caller's lists. Preferences are read here, so the adapter has to be built after the login
     * data is stored.
     */
    public AttentionAdapter(Activity activity,
                            List<MyAttentionDriverBean.Data> list1,
                            List<MyAttentionShipperBean.Data> list2,
                            RequestQueue requestQueue,
                            MyProgressDialog progressDialog) {
        this.context = activity;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;

        this.driverList = list1;
        this.shipperList = list2;

        loadUserInfo();
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Takes one snapshot of four preference values. Nothing in this class refreshes them later.
     */
    private void loadUserInfo() {
        AppPrefs preferences = AppPrefs.getInstance();
        token = preferences.getToken();
        examineStatus = preferences.getCurrentExamineStatus();
        roleId = preferences.getCurrentRoleId();
        roleType = preferences.getCurrentRoleType();
    }

    /**
     * Either layout is wrapped in the same AttentionViewHolder, which looks up the same set of
     * view ids in both.
     */
    public AttentionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if ("3".equals(roleType)) {
            view = inflater.inflate(R.layout.list_attention_driver, parent, false);
        } else {
            view = inflater.inflate(R.layout.list_attention_shipper, parent, false);
        }
        AttentionViewHolder holder = new AttentionViewHolder(view);
        return holder;
    }

    /**
     * Fills a driver row only when the role type is "3" and driverList is non-empty. getItemCount
     * uses the same role test, so position stays within driverList's range.
     */
    public void bindItemViewHolder(AttentionViewHolder holder, int position) {
        if ("3".equals(roleType) && driverList != null && driverList.size() > 0) {
            MyAttentionDriverBean.Data data = driverList.get(position);

            // itemRoleType/itemRoleId and targetRoleType/targetRoleId both hold the row's role
            // type and id. They are final so the click listeners below can capture them.
            final String itemRoleType = data.getRoleType();
            final int itemRoleId = data.getRoleId();

            String headImg = data.getHeadImg();
            int volamount = data.getVolamount();
            int bail = data.getBail();
            String itemExamineStatus = data.getExamineStatus();

            final String targetRoleType = data.getRoleType();
            final int targetRoleId = data.getRoleId();
            String driverName = data.getDriverName();
            String registerTime = data.getRegisterTime();
            String awayForMe = data.getAwayForMe();
            String mileage = data.getMileage();//里程数
            String registerPlace = data.getRegisterPlace();//归属地

            String goPlace = data.getGoPlace();
            String offPlace = data.getOffPlace();
            double goodRemarkRate = data.getGoodRemarkRate();

            double deadWeight = data.getDeadWeight();//载重
            String carNumber = data.getCarNumber();
            // Precondition: every row carries connectionInfo, because its getters are called
            // without a null check.
            MyAttentionDriverBean.Data.ConnectionInfo connectionInfo = data.getConnectionInfo();
            final String qq = connectionInfo.getQq();
            final String tel = connectionInfo.getTel();
            List<String> carType = data.getCarType();
            double size = data.getSize();

            // Only the first car type is shown. A null or empty list leaves car as an empty
            // string.
            String car = "";
            if (carType != null && carType.size() > 0) {
                car = carType.get(0);
            }

            // Chosen by which of plate number, car type, load weight and size are present. A
            // weight or size of 0 counts as absent, and the doubles print in Java form. Example:
            // plate "A1", car "Van", weight 5.0 and size 0 take the branch that gives
            // "A1/Van/5.0".
            final String carInfo;

            if (StringUtil.isNotEmpty(carNumber)) {
                if (StringUtil.isNotEmpty(car)) {
                    if (deadWeight != 0) {
                        if (size != 0) {
                            carInfo = carNumber + "/" + car + "/" + deadWeight + "" + size + "";
                        } else {
                            carInfo = carNumber + "/" + car + "/" + deadWeight + "";
                        }
                    } else {
                        if (size != 0) {
                            carInfo = carNumber + "/" + car + "" + size + "";
                        } else {
                            carInfo = carNumber + "/" + car + "";
                        }
                    }
                } else {
                    if (deadWeight != 0) {
                        if (size != 0) {
                            carInfo = carNumber + "" + deadWeight + "" + size + "";
                        } else {
                            carInfo = carNumber + "" + deadWeight + "";
                        }
                    } else {
                        if (size != 0) {
                            carInfo = carNumber + "" + size + "";
                        } else {
                            carInfo = carNumber + "暂无/暂无/暂无";
                        }
                    }
                }
            } else {
                if (StringUtil.isNotEmpty(car)) {
                    if (deadWeight != 0) {
                        if (size != 0) {
                            carInfo = "" + car + "/" + deadWeight + "" + size + "";
                        } else {
                            carInfo = "" + car + "/" + deadWeight + "";
                        }
                    } else {
                        if (size != 0) {
                            carInfo = "" + car + "" + size + "";
                        } else {
                            carInfo = "" + car + "";
                        }
                    }
                } else {
                    if (deadWeight != 0) {
                        if (size != 0) {
                            carInfo = "" + deadWeight + "" + size + "";
                        } else {
                            carInfo = "" + deadWeight + "";
                        }
                    } else {
                        if (size != 0) {
                            carInfo = "暂无/暂无/暂无/" + size + "";
                        } else {
                            carInfo = "暂无暂无/暂无/暂无";
                        }
                    }
                }
            }


            // Both branches apply the same circle crop. A missing URL falls back to the bundled
            // ic_avatar image.
            if (StringUtil.isNotEmpty(headImg)) {
                // 样式变为圆形
                Glide.with(context)
                        .load(headImg)
                        .apply(new RequestOptions().transform(new CircleCropTransformation(context)))
                        .into(holder.avatarView);
            } else {
                Glide.with(context)
                        .load(R.mipmap.ic_avatar)
                        .apply(new RequestOptions().transform(new CircleCropTransformation(context)))
                        .into(holder.avatarView);
            }

            // 资格认证
            holder.examineStatusView.setBackgroundColor(0xFFEEEEEE);
            // The grey background is set first so a recycled holder does not keep the previous
            // row's badge. Status values other than "0" and "1" leave it grey.
            if (StringUtil.isNotEmpty(itemExamineStatus)) {
                if ("0".equals(itemExamineStatus)) {
                    holder.examineStatusView.setBackgroundResource(R.mipmap.ic_unauthorized);
                } else if ("1".equals(itemExamineStatus)) {
                    holder.examineStatusView.setBackgroundResource(R.mipmap.ic_certified);
                }
            }

            // Most text views below are set in both branches, so a recycled holder does not show
            // the previous row's text.
            if (StringUtil.isNotEmpty(driverName)) {
                holder.nameView.setText(driverName);
            } else {
                holder.nameView.setText("");
            }

            if ("1".equals(targetRoleType)) {
                holder.roleView.setText("");
            } else if ("2".equals(targetRoleType)) {
                holder.roleView.setText("");
            }

            // A deal count of 0 shows empty text instead of "0".
            if (volamount != 0) {
                holder.dealAmountView.setText(volamount + "");
            } else {
                holder.dealAmountView.setText("");
            }


            holder.carInfoView.setText(carInfo);


            if (bail != 0) {
                holder.depositView.setText("" + bail);
            } else {
                holder.depositView.setText("");
            }


            // The rate is stored as a fraction and scaled for display: 0.5 shows as "50.0%".
            // Exactly 0 shows the fixed text "0.00%".
            if (goodRemarkRate != 0) {
                holder.rateView.setText(100 * goodRemarkRate + "%");
            } else {
                holder.rateView.setText("0.00%");
            }

            // Passed through StringUtil.formatDate before it is displayed.
            if (StringUtil.isNotEmpty(registerTime)) {
                registerTime = StringUtil.formatDate(registerTime);
                holder.registerTimeView.setText(registerTime);
            } else {
                holder.registerTimeView.setText("");
            }


            // Origin and destination are cleared here and then set again from goPlace and offPlace
            // further down.
            holder.originView.setText("");
            holder.destinationView.setText("");


            if (StringUtil.isNotEmpty(awayForMe)) {
                holder.distanceView.setText(awayForMe);
            } else {
                holder.distanceView.setText("");
            }

            // Set only when mileage is present, since there is no else branch.
            if (StringUtil.isNotEmpty(mileage)) {
                holder.totalTransportView.setText(mileage);
            }


            if (StringUtil.isNotEmpty(goPlace)) {
                holder.originView.setText("" + goPlace);
            } else {
                holder.originView.setText("");
            }

            if (StringUtil.isNotEmpty(offPlace)) {
                holder.destinationView.setText("" + offPlace);
            } else {
                holder.destinationView.setText("");
            }

            if (StringUtil.isNotEmpty(registerPlace)) {
                holder.registerPlaceView.setText("" + registerPlace);
            } else {
                holder.registerPlaceView.setText("");
            }


            // 取消关注
            holder.unfollowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the bind-time position captured by this listener.
                    // deleteAttention reads the item at that index right away, and the reply later
                    // looks the item up again by identity.
                    deleteAttention(targetRoleType, targetRoleId, position);
                }
            });

            // 关注的司机
            holder.attentionItemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's int id is turned into text to match the cached string roleId.
                    if (("" + itemRoleId).equals(roleId)) {
                        ToastUtil.showToast(context, "不能查看自己");
                    } else {
                        // Opens the driver detail screen for the tapped row, passing its role
                        // type, id and examine status as extras.
                        Intent intent = new Intent(context, DriverDetailNewActivity.class);
                        intent.putExtra("lookRoleType", itemRoleType);
                        intent.putExtra("lookRoleId", itemRoleId);
                        intent.putExtra("examine_status", itemExamineStatus);
                        intent.putExtra("fromMe", "");
                        context.startActivity(intent);
                    }
                }
            });

            // 拨号
            holder.dialView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without CALL_PHONE, this tap only requests the permission with request code
                    // 1 and returns, so no call is placed on this tap.
                    ToastUtil.showToast(context, "");
                    //处理动态权限申请
                    String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Needs the stored context to be an Activity.
                        ActivityCompat.requestPermissions((Activity) context, permissions, 1);
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + tel));
                    context.startActivity(intent);
                }
            });
            // QQ
            holder.qqView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks that the QQ app package is installed before firing the VIEW intent.
                    // Otherwise only a toast is shown.
                    if (StringUtil.isAppInstalled(context, "com.tencent.mobileqq")) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + qq + "&version=1")));
                    } else {
                        ToastUtil.showToast(context, "本机未安装QQ应用");
                    }
                }
            });
            // 评论
            holder.evaluateLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the evaluation screen for this row's role id and type.
                    context.startActivity(new Intent(context,
                            EvaluateActivity.class)
                            .putExtra("look_role_id", itemRoleId)
                            .putExtra("look_role_type", itemRoleType)
                    );
                }
            });

        } else if (("1".equals(roleType) || "2".equals(roleType))
                && shipperList != null && shipperList.size() > 0) {
            MyAttentionShipperBean.Data data = shipperList.get(position);
        }
    }

    // 取消关注
    private void deleteAttention(String roleType, int roleId, final int position) {
        // The row object is taken now so that the reply can find its current index with indexOf.
        // indexOf returns -1 if the object has already left the list. The path carries the current
        // user's type and id and then the target's type and id. The query repeats the user's type
        // and id and adds the examine status and token.
        final MyAttentionDriverBean.Data item = driverList.get(position);
        Request<String> stringRequest = NoHttp.createStringRequest(
                ApiUrls.MY_ATTENTION_LIST + this.roleType + "/" + this.roleId + "/" + roleType + "/"
                        + roleId
                        + "?examine_status=" + this.examineStatus + "&token=" + token + ""
                        + "&t_role_type=" + this.roleType + "&t_role_id=" + this.roleId, RequestMethod.DELETE);
        // The progress dialog is shown in onStart and dismissed in onFinish, so it brackets the
        // whole request whether it succeeds or fails.
        requestQueue.add(1054, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only HTTP 200 replies are parsed. Other status codes that reach onSucceed are
                // dropped without a message.
                if (response.getHeaders().getResponseCode() == 200) {
                    String freshdata = response.get();
                    // The index is computed at reply time, not at tap time, so earlier removals
                    // that shifted the row are taken into account.
                    handleResponse(freshdata, 55, driverList.indexOf(item));
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Failures are only printed and logged. The list is left unchanged.
                Exception exception = response.getException();
                exception.printStackTrace();
                Logger2.log(response.responseCode() + "");
            }

            @Override
            public void onFinish(int what) {
                // Runs after success or failure, so the dialog is dismissed in both cases.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the thread that created the
     * adapter. That is normally the main thread, which lets it edit the lists and call the notify
     * methods.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = null;
            switch (msg.what) {
                case 55:
                    result = (String) msg.obj;
                    int position = msg.arg1;
                    Logger2.log("----取消关注的结果---" + result);
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        // "0000" is the success code. Any other code shows the server's
                        // errorMessage.
                        if ("0000".equals(object.getString("code"))) {
                            ToastUtil.showToast(context, object.getString("successMessage"));
                            // Which list loses a row follows the cached role type. For drivers, a
                            // position of -1 means the item is already gone and nothing is
                            // removed.
                            if ("3".equals(roleType) && driverList != null && driverList.size() > 0) {
                                if (position != -1) {
                                    driverList.remove(position);
                                    notifyItemRemoved(position);
                                    // Rebinds the rows below the removed one so that their
                                    // captured positions refresh. This is skipped when the last
                                    // row was removed. Example: with 5 rows, removing index 2
                                    // leaves 4, so rows 2 to 3 (count 2) are rebound.
                                    if (position != driverList.size()) {
                                        notifyItemRangeChanged(position, driverList.size() - position);
                                    }
                                }
                            } else {
                                // The shipper list gets the same removal and rebind steps, but
                                // without a -1 check.
                                if (shipperList != null && shipperList.size() > 0) {
                                    shipperList.remove(position);
                                    notifyItemRemoved(position);
                                    if (position != shipperList.size()) {
                                        notifyItemRangeChanged(position, shipperList.size() - position);
                                    }
                                }
                            }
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
     * Screens session-level codes before the reply reaches messageHandler. 99999 shows a toast and
     * logs out, 99998 warns that the account is logged in elsewhere and logs out, and 99997 only
     * warns that the user is unreviewed. Any other code is forwarded with what and the row index.
     * A reply that is not JSON or has no "code" field is only printed.
     */
    private void handleResponse(String result, int what, int arg) {
        String code;
        JSONObject object = null;
        try {
            object = new JSONObject(result);
            code = object.getString("code");

            if ("99999".equals(code)) {
                ToastUtil.showToast(context, "");
                logout();
            } else if ("99998".equals(code)) {
                ToastUtil.showToast(context, "账号在其它地方登录");
                logout();
            } else if ("99997".equals(code)) {
                ToastUtil.showToast(context, "未审核的用户");
            } else {
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = result;
                // -1 means no row. Sent to the front of the queue, so this row is removed before
                // another pending reply looks up its own row.
                msg.arg1 = arg;
                messageHandler.sendMessageAtFrontOfQueue(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored username, password, login flag, JPush alias and role data, then opens
     * LoginActivity. The current activity is not finished here.
     */
    private void logout() {
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);

        // 清空Jpush注册的别名
        JPushInterface.setAlias(context, "", null);

        // 清空角色数据
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");

        context.startActivity(new Intent(context,
                LoginActivity.class)
                .putExtra("code", ""));
    }

    @Override
    public int getItemCount() {
        // Role type "3" counts drivers and "1" or "2" counts shippers. Any other role type, or a
        // null or empty list, gives 0.
        if ("3".equals(roleType)) {
            if (driverList != null && driverList.size() > 0) {
                return driverList.size();
            }
        } else if ("1".equals(roleType) || "2".equals(roleType)) {
            if (shipperList != null && shipperList.size() > 0) {
                return shipperList.size();
            }
        }
        return 0;
    }

    /**
     * Looks up each row's views once, when the holder is created. findViewById returns null for
     * any id the inflated layout does not contain.
     */
    public class AttentionViewHolder extends RecyclerView.ViewHolder {
        // 控件定义
        private ImageView avatarView;
        private ImageView examineStatusView;

        private TextView nameView;
        private TextView roleView;
        private TextView dealAmountView;

        private TextView carInfoView;

        private TextView registerTimeView;
        private TextView originView;
        private TextView destinationView;
        private TextView registerPlaceView;
        private TextView distanceView;
        private TextView totalTransportView;

        private TextView rateView;
        private TextView depositView;

        private LinearLayout attentionItemLayout;

        private TextView unfollowView;
        private TextView dialView;
        private TextView qqView;
        private LinearLayout evaluateLayout;

        public AttentionViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            examineStatusView = (ImageView) itemView.findViewById(R.id.iv_examine_status);

            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            roleView = (TextView) itemView.findViewById(R.id.tv_role);
            dealAmountView = (TextView) itemView.findViewById(R.id.tv_deal_amount);

            carInfoView = (TextView) itemView.findViewById(R.id.tv_car_info);

            registerTimeView = (TextView) itemView.findViewById(R.id.tv_register_time);
            originView = (TextView) itemView.findViewById(R.id.tv_origin);
            destinationView = (TextView) itemView.findViewById(R.id.tv_destination);
            registerPlaceView = (TextView) itemView.findViewById(R.id.tv_register_place);
            distanceView = (TextView) itemView.findViewById(R.id.tv_from_distance);
            totalTransportView = (TextView) itemView.findViewById(R.id.tv_total_transport);

            rateView = (TextView) itemView.findViewById(R.id.tv_rate);
            depositView = (TextView) itemView.findViewById(R.id.tv_deposit);

            attentionItemLayout = (LinearLayout) itemView.findViewById(R.id.ll_attention_item);

            unfollowView = (TextView) itemView.findViewById(R.id.tv_unfollow);
            dialView = (TextView) itemView.findViewById(R.id.tv_dial);
            qqView = (TextView) itemView.findViewById(R.id.tv_QQ);
            evaluateLayout = (LinearLayout) itemView.findViewById(R.id.ll_evaulate);
        }
    }
}
