package com.garritor.quickmatch51.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garritor.quickmatch51.activity.AddPricePayActivity;
import com.garritor.quickmatch51.activity.PayActivity;
import com.garritor.quickmatch51.activity.PayActivity2;
import com.garritor.quickmatch51.activity.RechargeActivity;
import com.garritor.quickmatch51.activity.RechargeActivity2;
import com.garritor.quickmatch51.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付的回调页面: WeChat answers a PayReq here. A paid answer reaches the open pay screen that
 * sent it through its success method; the order or recharge is settled by the provider's notify.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity has no layout of its own. The intent goes to the SDK and the screen closes.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any answer but ERR_OK, a user cancel included, shows 支付失败 and reaches no screen.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtil.showToast(this, "支付失败");
        } else if (isOpen(RechargeActivity.instance)) {
            RechargeActivity.instance.finishWithResult();
        } else if (isOpen(PayActivity.instance)) {
            PayActivity.instance.logout();
        } else if (isOpen(AddPricePayActivity.instance)) {
            AddPricePayActivity.instance.finishWithSuccess();
        } else if (isOpen(PayActivity2.instance)) {
            PayActivity2.instance.logout();
        } else if (isOpen(RechargeActivity2.instance)) {
            RechargeActivity2.instance.logout();
        }
    }

    /** The screens' static instances stay set after they close: only a screen still open gets the answer. */
    static boolean isOpen(Activity screen) {
        // isDestroyed is checked as well because a destroyed screen is not always marked
        // finishing, for example after a configuration change. WXEntryActivity uses this check
        // too.
        return screen != null && !screen.isFinishing() && !screen.isDestroyed();
    }
}
