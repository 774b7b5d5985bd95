package com.garritor.quickmatch51;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** A test plays WeChat, a host program that is not here: it is installed and answers the app's requests. */
public final class WeChat {

    private WeChat() {
    }

    /** Installs com.tencent.mm signed with WeChat's certificate, naming its pay entry (the SDK checks both before it sends). */
    public static void install() throws ReflectiveOperationException {
        // The SDK keeps the expected certificate in this private constant. Reading it by
        // reflection makes the installed package's signature match whatever that SDK build
        // compares against.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        // This must run before the app sends a request. Otherwise answer() finds no started
        // activity for com.tencent.mm and fails.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * Takes the request the app just sent WeChat and answers it, cancelled unless success, as WeChat
     * does: the Resp's bundle through the SDK's message channel to the app's entry screen, which opens.
     */
    public static void answer(BaseResp resp, boolean success) {
        Application app = RuntimeEnvironment.getApplication();
        Intent request = shadowOf(app).getNextStartedActivity();
        if (request == null || !"com.tencent.mm".equals(request.getComponent().getPackageName())) {
            throw new AssertionError("the app sent WeChat no request: " + request);
        }
        // Only two outcomes can be produced here, ERR_OK or ERR_USER_CANCEL. No other error code
        // reaches the app through this helper.
        resp.errCode = success ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // A PayResp goes to the pay entry screen and any other Resp to the general one. Both sit
        // under the app's own package plus ".wxapi".
        args.targetClassName = app.getPackageName() + (resp instanceof PayResp ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = new Bundle();
        // The same token goes on the args and inside the bundle under "wx_token_key", so the two
        // always agree.
        args.bundle.putString("wx_token_key", args.token);
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // This takes the next started activity, so nothing else may be started between send and
        // this line.
        Screen.launch(shadowOf(app).getNextStartedActivity());
    }
}
