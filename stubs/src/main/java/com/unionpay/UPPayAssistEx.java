// Stand-in for the UnionPay payment control (com.unionpay.UPPayAssistEx). Nothing is started and
// nothing is paid: startPay hands the calling activity, on the main looper, the result the payment
// control gives when the user cancels (onActivityResult with extra "pay_result" = "cancel").
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

    /** Request code the payment control's result comes back with. */
    private static final int REQUEST_CODE = 10;

    public static void startPay(final Activity activity, String spId, String sysProvider,
                                String tn, String mode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("pay_result", "cancel");
                deliverResult(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
            }
        });
    }

    /** Calls the activity's (protected) onActivityResult, as the system does on return. */
    private static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, resultCode, data);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
