/*
 * Shows a mixed list of invoice mailing addresses (type 0) and invoice email addresses (type 1),
 * and offers edit, delete and set-default actions for each row through a bottom dialog. Edit
 * starts an activity. The other actions send a NoHttp request on the shared queue, carrying the
 * token, review status and role values read from AppPrefs at construction. A reply with HTTP 200
 * passes through handleResponse, which handles session codes and posts anything else to the
 * handler. The handler then removes deleted rows and notifies the view, or shows a toast and
 * broadcasts a refresh after a default change. Row taps go to one optional listener through the
 * position tag on each row view.
 */
package com.garritor.quickmatch51.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.EmailAddressActivity;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.MotifyOrAddActivity;
import com.garritor.quickmatch51.domain.InvoiceAddressBean;
import com.garritor.quickmatch51.util.AppPrefs;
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

public class InvoiceAddressAdapter extends RecyclerView.Adapter<InvoiceAddressAdapter.InvoiceViewHolder> implements View.OnClickListener {

    /**
     * Shared with the owner by reference; a successful delete removes the entry from this same
     * list.
     */
    private List<InvoiceAddressBean> addresses;
    private Context context;
    private LayoutInflater inflater;
    private InvoiceItemClickListener itemClickListener = null;
    /**
     * Supplied by the owner, so requests from this adapter run on the owner's queue alongside its
     * own requests.
     */
    private RequestQueue requestQueue;
    /**
     * Each request shows this dialog when it starts and dismisses it when it finishes. With
     * overlapping requests, the first one to finish hides it for all of them.
     */
    public MyProgressDialog progressDialog;

    /**
     * Server replies arrive here as messages: what is 106 to 109, obj is the raw JSON text, arg1
     * is the row position for deletes, looked up when the reply arrived, or -1 when that row is no
     * longer in the list. Codes 99999, 99998 and 99997 are handled in handleResponse
     * and never reach this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            int position = msg.arg1;
            switch (msg.what) {
                // For a default change (106 for a mailing address, 107 for an email address),
                // success shows the server's successMessage and broadcasts the refresh_address
                // action so that a receiver elsewhere can reload. The local list is not changed
                // here.
                case 106:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            ToastUtil.showToast(context,jsonObject.getString("successMessage"));
                            Intent intent = new Intent("android.intent.action.refresh_address");
                            context.sendBroadcast(intent);
                        } else {
                            ToastUtil.showToast(context,jsonObject.getString("errorMessage"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 107:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {

                            ToastUtil.showToast(context,jsonObject.getString("successMessage"));
                            Intent intent = new Intent("android.intent.action.refresh_address");
                            context.sendBroadcast(intent);
                        } else {

                            ToastUtil.showToast(context,jsonObject.getString("errorMessage"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Example of a delete: with 5 rows and position 2, the entry is removed and the
                // list shrinks to 4. Since 2 differs from 4, rows 2 and 3 are rebound, which
                // updates their tags and the positions captured by their "more" listeners.
                // Deleting the last row (position 4) leaves size 4 equal to the position, so no
                // range needs rebinding.
                case 108:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            // -1 means the bean was no longer in the list when the reply arrived,
                            // so nothing is removed and no index goes out of range.
                            if (position != -1) {
                                addresses.remove(position);
                                notifyItemRemoved(position);
                                if (position != addresses.size()) {
                                    notifyItemRangeChanged(position, addresses.size() - position);
                                }
                            }
                        } else {

                            ToastUtil.showToast(context,jsonObject.getString("errorMessage"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Handles an email-address delete exactly as case 108 handles a mailing-address
                // delete.
                case 109:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            if (position != -1) {
                                addresses.remove(position);
                                notifyItemRemoved(position);
                                if (position != addresses.size()) {
                                    notifyItemRangeChanged(position, addresses.size() - position);
                                }
                            }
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
    /**
     * These values are read once in loadUserInfo and then concatenated into URLs or added as
     * request parameters.
     */
    private String examineStatus;
    private String roleId;
    private String roleType;
    private String token;
    public Dialog dialog;

    /**
     * The context has to be an Activity, because showAddressOptions casts it to read the display
     * size. It is also used for toasts, broadcasts and starting activities.
     */
    public InvoiceAddressAdapter(Context context, List<InvoiceAddressBean> addresses, RequestQueue requestQueue, MyProgressDialog progressDialog ) {
        this.context = context;
        this.addresses = addresses;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        loadUserInfo();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Takes a snapshot of the values at construction. If the login or role changes later, this
     * instance keeps sending the old ones.
     */
    private void loadUserInfo() {
        token = AppPrefs.getInstance().getToken();
        examineStatus = AppPrefs.getInstance().getCurrentExamineStatus();
        roleId = AppPrefs.getInstance().getCurrentRoleId();
        roleType = AppPrefs.getInstance().getCurrentRoleType();
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View invoiceView = inflater.inflate(R.layout.item_invoice_address, viewGroup, false);
        InvoiceViewHolder invoiceViewHolder = new InvoiceViewHolder(invoiceView);

        // One listener, this adapter, serves every row. Which row was tapped comes from the tag
        // set in onBindViewHolder.
        invoiceView.setOnClickListener(this);
        return invoiceViewHolder;
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, final int position) {
        // The tag is set before the data guard, so every bound row carries an Integer tag for
        // onClick to cast.
        holder.itemView.setTag(position);

        if (addresses != null && addresses.size() > 0) {
            final InvoiceAddressBean bean = addresses.get(position);
            final int type = bean.getType();
            String isaAddress = bean.getIsa_address();
            String isaDefault = bean.getIsa_default();
            String isaName = bean.getIsa_name();
            final String isaPhone = bean.getIsa_phone();
            String isaPostcode = bean.getIsa_postcode();
            String iseDefault = bean.getIse_default();
            String iseEmailAddress = bean.getIse_email_address();
            // Type 0 shows the mailing block and hides the email block, and type 1 does the
            // reverse. Both exist in the same layout, so each bind must set both visibilities.
            if (type == 0) {//发票地址
                holder.addressLayout.setVisibility(View.VISIBLE);
                holder.emailLayout.setVisibility(View.GONE);
                // Any field that StringUtil does not report as non-empty is replaced by a fixed
                // placeholder text, so a recycled row never keeps a previous row's value.
                if (StringUtil.isNotEmpty(isaName)) {
                    holder.consigneeText.setText(isaName);
                } else {
                    holder.consigneeText.setText("暂无");
                }
                // "y" shows the default badge and "n" hides it. Any other value leaves the
                // visibility the recycled row last had.
                if ("y".equals(isaDefault)) {

                    holder.defaultText.setVisibility(View.VISIBLE);
                } else if ("n".equals(isaDefault)) {
                    holder.defaultText.setVisibility(View.GONE);
                }
                if (StringUtil.isNotEmpty(isaPhone)) {
                    holder.phoneText.setText(isaPhone);
                } else {
                    holder.phoneText.setText("暂无");
                }
                if (StringUtil.isNotEmpty(isaPostcode)) {
                    holder.postCodeText.setText(isaPostcode);
                } else {
                    holder.postCodeText.setText("暂无");
                }
                if (StringUtil.isNotEmpty(isaAddress)) {
                    holder.addressText.setText(isaAddress);
                } else {
                    holder.addressText.setText("暂无");
                }
                // The listener captures the position at bind time. It stays correct after a delete
                // only because the handler's notifyItemRangeChanged rebinds the rows that moved.
                holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAddressOptions(position);
                    }
                });
            } else if (type == 1) {//邮箱地址
                holder.addressLayout.setVisibility(View.GONE);
                holder.emailLayout.setVisibility(View.VISIBLE);
                if (StringUtil.isNotEmpty(iseEmailAddress)) {
                    holder.emailText.setText(iseEmailAddress);
                } else {
                    holder.emailText.setText("暂无");
                }

                if ("y".equals(iseDefault)) {

                    holder.emailDefaultText.setVisibility(View.VISIBLE);
                } else if ("n".equals(iseDefault)) {
                    holder.emailDefaultText.setVisibility(View.GONE);
                }
                holder.emailMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAddressOptions(position);
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        return addresses == null ? 0 : addresses.size();
    }

    /**
     * Rows whose tag was never set would make the Integer cast fail; with no listener registered,
     * the tap is ignored.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(InvoiceItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout addressLayout;//邮寄地址
        private RelativeLayout emailLayout;//邮箱地址
        private TextView consigneeText;//收货人
        private TextView phoneText;//手机号
        private TextView postCodeText;//邮政编码
        private TextView addressText;//地址
        private TextView defaultText;//默认标签
        private LinearLayout moreLayout;//更多

        private TextView emailText;//邮箱
        private TextView emailDefaultText;//默认标签
        private LinearLayout emailMoreLayout;//更多


        public InvoiceViewHolder(View itemView) {
            super(itemView);
            addressLayout = itemView.findViewById(R.id.ll_address);
            emailLayout = itemView.findViewById(R.id.ll_email);
            consigneeText = itemView.findViewById(R.id.tv_consignee);
            phoneText = itemView.findViewById(R.id.tv_phone_number);
            postCodeText = itemView.findViewById(R.id.tv_post_code);
            addressText = itemView.findViewById(R.id.tv_address);
            defaultText = itemView.findViewById(R.id.tv_default);
            moreLayout = itemView.findViewById(R.id.ll_more);

            emailText = itemView.findViewById(R.id.tv_email);
            emailDefaultText = itemView.findViewById(R.id.tv_default2);
            emailMoreLayout = itemView.findViewById(R.id.ll_more2);
        }
    }

    public interface InvoiceItemClickListener {
        /**
         * Implement this method to receive click notification on a list
         * content item
         *
         * @param view     The view  the position clicked.
         * @param position Position clicked.
         */
        void onItemClick(View view, int position);
    }

    /**
     * 底部弹框
     */
    private void showAddressOptions(final int position) {
        // The row's type and both ids are read now and captured as finals. The dialog's listeners
        // therefore act on this bean even if the list changes while the dialog is open.
        final InvoiceAddressBean bean = addresses.get(position);
        final int type = bean.getType();
        final int isaId = bean.getIsa_id();
        final int iseId = bean.getIse_id();
        // Only the most recent dialog is kept in this field. Each action listener dismisses it
        // right after starting its work, without waiting for a server reply.
        dialog = new Dialog(context, R.style.MyProgressDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_address_setting, null);
        TextView motifyText = (TextView) contentView.findViewById(R.id.tv_motify_address);
        TextView deleteText = (TextView) contentView.findViewById(R.id.tv_delete_address);
        TextView defaultText = (TextView) contentView.findViewById(R.id.tv_default_address);
        TextView cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        defaultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is marked as default locally before the request is sent. The row shows
                // the badge only after it is rebound or the list is reloaded by the refresh
                // broadcast.
                if (type == 0) {
                    bean.setIsa_default("y");
                    setInvoiceDefault(isaId);
                } else if (1 == type) {
                    bean.setIse_default("y");
                    setEmailDefault(iseId);
                }
                dialog.dismiss();
            }
        });
        motifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Mailing addresses open MotifyOrAddActivity with isa_id, and email addresses open
                // EmailAddressActivity with ise_id. Both get flag "update" to select editing of an
                // existing entry.
                if (type == 0) {
                    intent = new Intent(context, MotifyOrAddActivity.class);
                    intent.putExtra("isa_id", isaId);
                } else if (1 == type) {
                    intent = new Intent(context, EmailAddressActivity.class);
                    intent.putExtra("ise_id", iseId);
                }
                intent.putExtra("flag", "update");
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed so that the delete method can capture the bean itself and
                // find its index again when the reply arrives.
                if (type == 0) {
                    deleteInvoiceAddress(isaId,position);
                } else if (1 == type) {
                    deleteEmailAddress(iseId,position);
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The dialog sits at the bottom and takes 80 percent of the display width: on a
        // 1080-pixel-wide display, 1080 * 0.8 = 864 pixels.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(p);
        dialog.show();
    }




    /**
     * 删除邮箱地址
     */
    private void deleteEmailAddress(final int iseId,final int position) {
        // The bean is captured instead of the position, because other deletes may shift the list
        // before this reply arrives.
        final InvoiceAddressBean bean = addresses.get(position);

        // The address id is appended to the base path, followed by a query string with the session
        // and role values.
        String url = ApiUrls.DELETE_EMAIL_ADDRESS + iseId+"?ise_id="+"&examine_status="+examineStatus+"&token="+token+"&t_role_type="+roleType+"&t_role_id="+roleId;
        Request<String> deleteAddressRequest = NoHttp.createStringRequest(url, RequestMethod.DELETE);

        // 1103 is the what value that the queue echoes back to each callback. These callbacks do
        // not read it.
        requestQueue.add(1103, deleteAddressRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only HTTP 200 replies reach handleResponse. Other status codes and onFailed
                // leave the list and UI unchanged apart from logging.
                if (response.getHeaders().getResponseCode() == 200) {

                    String result = response.get();
                    // indexOf gives the bean's current index: if an earlier row was removed
                    // meanwhile, a tap made at 3 becomes 2, and a bean already gone gives -1.
                    handleResponse(result, 109,addresses.indexOf(bean));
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
     * 删除发票地址
     */
    private void deleteInvoiceAddress(final int isaId,final int position) {
        // Same flow as deleteEmailAddress, but against the invoice-address endpoint, with what
        // 1102 and handler code 108.
        final InvoiceAddressBean bean = addresses.get(position);


        String url = ApiUrls.DELETE_INVOICE_ADDRESS + isaId+"?isaId="+"&examine_status="+examineStatus+"&token="+token+"&t_role_type="+roleType+"&t_role_id="+roleId;
        Request<String> deleteAddressRequest = NoHttp.createStringRequest(url, RequestMethod.DELETE);

        requestQueue.add(1102, deleteAddressRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {

                    String result = response.get();
                    handleResponse(result, 108,addresses.indexOf(bean));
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
     * Sends a form-encoded PUT that marks the email address as default. The role is sent under
     * both roleType/roleId and t_role_type/t_role_id, and emailAddress is sent as an empty string.
     */
    private void setEmailDefault(int iseId) {
        String url = ApiUrls.UPDATE_EMAIL_ADDRESS;
        Request<String> modifyTy = NoHttp.createStringRequest(url, RequestMethod.PUT);
        modifyTy.add("roleType", roleType);
        modifyTy.add("roleId", roleId);
        modifyTy.add("examine_status",examineStatus);
        modifyTy.add("token", token);
        modifyTy.add("t_role_type", roleType);
        modifyTy.add("t_role_id", roleId);
        modifyTy.add("iseId", iseId);
        modifyTy.add("iseDefault", "y");
        modifyTy.add("emailAddress","");

        // On success, handleResponse posts code 107. The handler then toasts and broadcasts a
        // refresh instead of editing the list.
        requestQueue.add(1101, modifyTy, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }

            }

            @Override
            public void onSucceed(int what, Response<String> response) {

                if (response.getHeaders().getResponseCode() == 200) {

                    String result = response.get();
                    // -1 means there is no row position; 107 does not read arg1.
                    handleResponse(result, 107,-1);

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
     * Counterpart of setEmailDefault for mailing addresses: a PUT with isaId and isaDefault "y",
     * answered through handler code 106.
     */
    private void setInvoiceDefault(int isaId) {

        String url = ApiUrls.UPDATE_INVOICE_ADDRESS;
        Request<String> modifyTy = NoHttp.createStringRequest(url, RequestMethod.PUT);
        modifyTy.add("roleType", roleType);
        modifyTy.add("roleId", roleId);
        modifyTy.add("isaId", isaId);
        modifyTy.add("isaDefault", "y");
        modifyTy.add("examine_status",examineStatus);
        modifyTy.add("token", token);
        modifyTy.add("t_role_type", roleType);
        modifyTy.add("t_role_id", roleId);

        requestQueue.add(1100, modifyTy, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }

            }

            @Override
            public void onSucceed(int what, Response<String> response) {

                if (response.getHeaders().getResponseCode() == 200) {

                    String result = response.get();
                    handleResponse(result, 106,-1);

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
     * First checks the session codes shared by all requests, then passes every other reply to the
     * handler on the main thread under msg. A position of -1 means no row. The message goes to the
     * front of the queue, so a deleted row is removed before another pending reply looks up its
     * own row.
     */
    private void handleResponse(String response, int msg, int position) {
        // A body that is not JSON, or has no code field, throws JSONException and is dropped after
        // the stack trace is printed.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            // The codes 99999 and 99998 end the session through logout. The code 99997 only shows
            // a toast, and no handler message is sent.
            if ("99999".equals(code)) {//未登录，请登录
                ToastUtil.showToast(context, "未登录,请登录");
                logout();
            } else if ("99998".equals(code)) {//账号在其它地方登录
                ToastUtil.showToast(context, "账号在其它地方登录");
                logout();
            } else if ("99997".equals(code)) {//未审核的用户
                ToastUtil.showToast(context, "未审核的用户");

            } else {
                // Message.obtain takes a message from the shared pool. what selects the handler
                // case, obj carries the raw body, and arg1 carries the row index or -1.
                Message result = Message.obtain();
                result.what = msg;
                result.obj = response;
                result.arg1 = position;

                handler.sendMessageAtFrontOfQueue(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the stored username, password, login state and role, so a later start of the app
     * finds no session.
     */
    private void logout() {
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        // Setting an empty alias on JPush detaches this device from the logged-out user's push
        // alias.
        JPushInterface.setAlias(context, "", null);
        // LoginActivity is started with a code extra explaining the logout. The current screen is
        // not finished here.
        Intent intent = new Intent(context, LoginActivity.class).putExtra("code", "token失效");
        context.startActivity(intent);

    }
}
