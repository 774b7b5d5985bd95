package com.garritor.quickmatch51.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garritor.quickmatch51.activity.AssociateAccountActivity;
import com.garritor.quickmatch51.activity.CashOutActivity2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权、分享的回调页面: WeChat answers here. A granted sign-in's code goes to the open screen
 * that asked for it (提现 or 关联账号), which binds it; a cancelled or refused one binds nothing.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity has no layout. It hands the intent to the SDK, which calls onReq or onResp,
        // and then closes.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share answers, cancels and refusals all stop here, with nothing bound.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            return;
        }
        String code = ((SendAuth.Resp) resp).code;
        // When both screens are open, only the cash-out screen gets the code.
        if (WXPayEntryActivity.isOpen(CashOutActivity2.instance)) {
            CashOutActivity2.instance.bindWechat(code);
        } else if (WXPayEntryActivity.isOpen(AssociateAccountActivity.instance)) {
            AssociateAccountActivity.instance.bindWx(code);
        }
    }
}
