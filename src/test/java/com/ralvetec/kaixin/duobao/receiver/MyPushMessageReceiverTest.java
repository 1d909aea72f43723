/*
 * Sends push broadcasts to the app's receiver and checks the notifications it posts and the
 * channel id it keeps. push() wraps a JSON message in a message intent, delivers it to this app
 * only and idles the main looper so the receiver has run; notifications() lists what the app
 * posted through the NotificationManager. The message's token chooses the audience: "0" posts for
 * everybody, while a member id posts only when it matches the logged-in user. The member test
 * therefore logs in through LoginActivity against the test server before pushing.
 */
package com.ralvetec.kaixin.duobao.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.ralvetec.kaixin.duobao.LoginActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.TestSupport;
import com.ralvetec.kaixin.duobao.WeApplication;
import com.ralvetec.kaixin.duobao.WebActivity;
import com.ralvetec.kaixin.duobao.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {

    @Test
    public void broadcastMessagePostsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // Token "0" marks a message for everybody.
        push("{\"token\":\"0\",\"type\":1,"
                + "\"title\":\"新一期开始了\",\"desc\":\"快来夺宝\",\"actionUrl\":\"http://localhost/a\"}");

        List<Notification> all = notifications();
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals("新一期开始了", n.tickerText.toString());
        // contentView is a RemoteViews; applying it inflates the layout into a real view so the
        // desc text can be read.
        View content = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("快来夺宝", ((TextView) content.findViewById(R.id.desc)).getText().toString());

        // Tapping it opens the message's link in WebActivity's page.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        // Building WebActivity from the saved intent shows the link reaches its WebView.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView page = (WebView) web.findViewById(R.id.wv_web_container);
        assertEquals("http://localhost/a", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void memberMessagePostsOnlyForTheLoggedInMember() {
        TestSupport.server();
        UserService.getInstance().setUser(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        // The login goes through the UI: clicking the QQ button runs it, and UserService is polled
        // until it reports a user.
        login.findViewById(R.id.iv_login_qq).performClick();
        TestSupport.waitFor(() -> UserService.getInstance().isLogin());
        long me = UserService.getInstance().getUser().getId();

        // A member message for another id posts nothing.
        push("{\"token\":\"" + (me + 1) + "\",\"type\":5,\"title\":\"恭喜中奖\",\"desc\":\"x\",\"actionUrl\":\"x\"}");
        assertEquals(0, notifications().size());
        // Type 5 (a win) for this member, with its picture from the server.
        push("{\"token\":\"" + me + "\",\"type\":5,\"title\":\"恭喜中奖\",\"desc\":\"x\",\"actionUrl\":\"x\","
                + "\"img\":\"" + TestSupport.server() + "/img/win.png\"}");
        // The picture is fetched from the server before the notification is posted, so the list is
        // polled instead of read at once.
        TestSupport.waitFor(() -> notifications().size() == 1);
        assertEquals("恭喜中奖", notifications().get(0).tickerText.toString());
    }

    @Test
    public void bindKeepsTheChannelId() {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        // Setting the package delivers the broadcast only to this app's receivers.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
        intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, "channel-7");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver keeps the bound channel id in the static WeApplication.channelID.
        assertEquals("channel-7", WeApplication.channelID);
    }

    private static void push(String message) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE);
        intent.setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        app.sendBroadcast(intent);
        // Idling runs the receiver, which is dispatched on the main looper, before the caller
        // checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow lists every notification the app has posted during this test.
        return shadowOf(nm).getAllNotifications();
    }
}
