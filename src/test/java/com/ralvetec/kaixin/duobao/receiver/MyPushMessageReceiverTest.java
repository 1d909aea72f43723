package com.ralvetec.kaixin.duobao.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {

    @Test
    public void broadcastMessagePostsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE);
        intent.setPackage(app.getPackageName());
        // Token "0" marks a message for everybody.
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, "{\"token\":\"0\",\"type\":1,"
                + "\"title\":\"新一期开始了\",\"desc\":\"快来夺宝\",\"actionUrl\":\"http://localhost/a\"}");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("新一期开始了", all.get(0).tickerText.toString());
    }
}
