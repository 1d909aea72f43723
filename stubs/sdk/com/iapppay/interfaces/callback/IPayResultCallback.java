/*
 * Stand-in for the iapppay payment SDK's result callback (com.iapppay.interfaces.callback
 * .IPayResultCallback). See com.iapppay.sdk.main.IAppPay for how the stand-in answers.
 */
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {

    /**
     * @param resultCode 0 paid, 2 cancelled, any other value failed (the stand-in answers 3)
     * @param signvalue  the signed result, checked with IAppPayOrderUtils.checkPayResult; null
     *                   unless paid
     * @param resultInfo a short text
     */
    void onPayResult(int resultCode, String signvalue, String resultInfo);
}
