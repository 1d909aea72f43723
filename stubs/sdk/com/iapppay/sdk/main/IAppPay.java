/*
 * Stand-in for the iapppay payment SDK's entry class (com.iapppay.sdk.main.IAppPay). A billing
 * stand-in: no payment UI, no network, no real keys.
 *
 * startPay answers through the callback, posted on the main looper:
 *   - unpaid (the default): resultCode 3, signvalue null, resultInfo "支付失败";
 *   - paid, only after a test's own call to setPayForTests(true): resultCode 0 and a signvalue
 *     that IAppPayOrderUtils.checkPayResult accepts (a digest of the trans data, see there).
 * Main code must never call setPayForTests: the purchase check stays in force.
 */
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {

    private static volatile boolean payForTests;

    /**
     * Does nothing in the stand-in.
     */
    public static void init(Activity activity, int screenType, String appId) {
    }

    /**
     * The activity argument is ignored. The real iapppay SDK opens its payment screen on it, while
     * this stub shows nothing and only posts the answer.
     */
    public static void startPay(Activity activity, final String transdata,
            final IPayResultCallback callback) {
        final boolean paid = payForTests;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onPayResult(0, IAppPayOrderUtils.sign(transdata), "支付成功");
                } else {
                    callback.onPayResult(3, null, "支付失败");
                }
            }
        });
    }

    /**
     * For tests only: true makes the next startPay calls answer paid, false (the default)
     * unpaid.
     */
    public static void setPayForTests(boolean pay) {
        payForTests = pay;
    }
}
