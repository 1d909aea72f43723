/*
 * Stand-in for the Baidu Cloud Push SDK's receiver base class
 * (com.baidu.android.pushservice.PushMessageReceiver). It turns broadcasts into the callbacks
 * that a subclass overrides; nothing else of the SDK (no PushManager, no service, no network).
 *
 * Broadcasts (the manifest registers the subclass for the three actions):
 *   ACTION_RECEIVE "com.baidu.android.pushservice.action.RECEIVE": the answer to an SDK request;
 *     the String extra EXTRA_METHOD ("method") names it:
 *       METHOD_BIND "method_bind"         -> onBind(context, error_msg, app_id, user_id,
 *                                                   channel_id, request_id)
 *       METHOD_UNBIND "method_unbind"     -> onUnbind(context, error_msg, request_id)
 *       METHOD_SET_TAGS "method_set_tags" -> onSetTags(context, error_msg, success_tags,
 *                                                      fail_tags, request_id)
 *       METHOD_DEL_TAGS "method_del_tags" -> onDelTags(context, error_msg, success_tags,
 *                                                      fail_tags, request_id)
 *       METHOD_LIST_TAGS "method_list_tags" -> onListTags(context, error_msg, tags, request_id)
 *       METHOD_NOTIFICATION_ARRIVED "method_notification_arrived"
 *                                         -> onNotificationArrived(context, notification_title,
 *                                               notification_content, custom_content)
 *       any other method is ignored.
 *   ACTION_MESSAGE "com.baidu.android.pushservice.action.MESSAGE": a pass-through message
 *     -> onMessage(context, message_string, custom_content)
 *   ACTION_NOTIFICATION_CLICK "com.baidu.android.pushservice.action.notification.CLICK"
 *     -> onNotificationClicked(context, notification_title, notification_content, custom_content)
 *
 * Extra keys (constants below): "error_msg" int (missing = 0); "app_id", "user_id", "channel_id",
 * "request_id", "message_string", "notification_title", "notification_content",
 * "custom_content" String (missing = null); "success_tags", "fail_tags", "tags" String ArrayList
 * (missing = null).
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICK =
            "com.baidu.android.pushservice.action.notification.CLICK";

    public static final String EXTRA_METHOD = "method";
    public static final String METHOD_BIND = "method_bind";
    public static final String METHOD_UNBIND = "method_unbind";
    public static final String METHOD_SET_TAGS = "method_set_tags";
    public static final String METHOD_DEL_TAGS = "method_del_tags";
    public static final String METHOD_LIST_TAGS = "method_list_tags";
    public static final String METHOD_NOTIFICATION_ARRIVED = "method_notification_arrived";

    public static final String EXTRA_ERROR_CODE = "error_msg";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_SUCCESS_TAGS = "success_tags";
    public static final String EXTRA_FAIL_TAGS = "fail_tags";
    public static final String EXTRA_TAGS = "tags";
    public static final String EXTRA_MESSAGE = "message_string";
    public static final String EXTRA_TITLE = "notification_title";
    public static final String EXTRA_CONTENT = "notification_content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_RECEIVE.equals(action)) {
            String method = intent.getStringExtra(EXTRA_METHOD);
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
            if (METHOD_BIND.equals(method)) {
                onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID),
                        intent.getStringExtra(EXTRA_USER_ID),
                        intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
            } else if (METHOD_UNBIND.equals(method)) {
                onUnbind(context, errorCode, requestId);
            } else if (METHOD_SET_TAGS.equals(method)) {
                onSetTags(context, errorCode,
                        intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
                        intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
            } else if (METHOD_DEL_TAGS.equals(method)) {
                onDelTags(context, errorCode,
                        intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
                        intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
            } else if (METHOD_LIST_TAGS.equals(method)) {
                onListTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_TAGS),
                        requestId);
            } else if (METHOD_NOTIFICATION_ARRIVED.equals(method)) {
                onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE),
                        intent.getStringExtra(EXTRA_CONTENT),
                        intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
            }
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags,
            String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);
}
