/*
 * Runs StartPay.pay with a Handler on the main looper and an overridden paySuccessed, then idles
 * the looper so the posted message is handled before the asserts. The tests expect what 13956 when
 * unpaid, and 13955 with the trade id as obj when paid. IAppPay's test flag chooses between the
 * two.
 */
package com.ralvetec.kaixin.duobao.duobao.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iapppay.sdk.main.IAppPay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * StartPay against the billing stand-in: unpaid unless the test sets it to pay.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPayTest {

    private Message result;
    private boolean successed;

    @After
    public void unpaid() {
        // The flag is static, so resetting it keeps a paid setting from reaching the next test.
        IAppPay.setPayForTests(false);
    }

    private void pay(String trade) {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original once
                // handleMessage returns.
                result = Message.obtain(msg);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new StartPay(handler, activity) {
            @Override
            public void paySuccessed() {
                successed = true;
            }
        }.pay(10f, trade);
        // Runs everything posted to the main looper so result is set before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidByDefault() {
        pay("T1001");
        assertEquals(13956, result.what);
        assertFalse(successed);
    }

    @Test
    public void paidWhenTestSetsPay() {
        IAppPay.setPayForTests(true);
        pay("T1002");
        assertEquals(13955, result.what);
        assertEquals("T1002", result.obj);
        // paySuccessed runs only when checkPayResult accepts the sign.
        assertTrue(successed);
    }
}
