package com.ralvetec.kaixin.duobao.receiver;

import android.content.Context;

import com.ralvetec.kaixin.duobao.WeApplication;
import com.ralvetec.kaixin.duobao.beando.BaiDuYunMess;
import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;
import com.ralvetec.kaixin.duobao.util.NotifiManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;

import java.util.List;

/**
 * 该类是百度推送消息分支
 *
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
	
	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		KaiXinLog.i(this.getClass(), "---push_onBInd---" + responseString);
		// 绑定成功后记录ChannelId
		if (0 == errorCode) {
			// The channel id is stored only when errorCode is 0, because the other arguments are
			// null on failure. A failed bind leaves any earlier value in place.
			WeApplication.channelID = channelId;
		}
	}

	/**
	 * 接收透传推送消息
	 * 
	 * @param context 应用的上下文
	 * @param message 推送的消息
	 * @param customContentString 自定义内容, 为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString+"--context--"+context.toString();
        KaiXinLog.i(this.getClass(), "---push_onMessage----" + messageString);
		// Only the message body is parsed; customContentString is logged and nothing more.
		dealDo(context,message);
	}

	/**
	 * 接收通知点击的函数。注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
	 *
	 * @param context 上下文
	 * @param title 推送的通知的标题
	 * @param description 推送的通知的描述
	 * @param customContentString 自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		KaiXinLog.i(this.getClass(), "--push_onNotificationClicked----" + notifyString);
	}

	/**
	 * setTags() 的回调函数。
	 *
	 * @param context 上下文
	 * @param errorCode 错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags 设置成功的tag
	 * @param failTags 设置失败的tag
	 * @param requestId 分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		KaiXinLog.i(this.getClass(), "---onSetTags---" + responseString);
	}

	/**
	 * delTags() 的回调函数。
	 *
	 * @param context 上下文
	 * @param errorCode 错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags 成功删除的tag
	 * @param failTags 失败删除的tag
	 * @param requestId 分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		KaiXinLog.i(this.getClass(), "---onDelTags---" + responseString);
	}

	/**
	 * listTags() 的回调函数。
	 *
	 * @param context 上下文
	 * @param errorCode 错误码。0表示列举tag成功；非0表示失败。
	 * @param tags 当前应用设置的所有tag。
	 * @param requestId 分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		KaiXinLog.i(this.getClass(), "----onListTags-----"+ responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 *
	 * @param context 上下文
	 * @param errorCode 错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId 分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		KaiXinLog.i(this.getClass(), "--onUnbind---"+ responseString);
	}

	/**
	 * An arriving notification is only logged; nothing reacts to it until it is clicked.
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		String notifyString = "onNotificationArrived  title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		KaiXinLog.i("kxdb_", "---onNotificationArrived---" + notifyString);
	}
	
	/**
	 * 处理推送信息，类型<br/>
	 * 1.活动消息<br/>
	 * 2.购买商品通知<br/>
	 * 3.支付通知<br/>
	 * 4.充值通知 <br/>
	 * 5.中奖通知<br/>
	 * 6.发货通知<br/>
	 */
	private void dealDo(Context context, String message){
		KaiXinLog.e(getClass(), "---push_json--"+message);
		// Gson returns null for a null or empty message; malformed JSON throws
		// JsonSyntaxException, which is not caught here.
		BaiDuYunMess mes = new Gson().fromJson(message, BaiDuYunMess.class);
		if(mes == null){
            KaiXinLog.e(getClass(), "----收到消息后台推送消息但推送数据内容错误----");
		}else{
			// The user id is turned into text, whatever type getUserId returns, so it can be
			// compared with the token; for example, id 1234 matches a token of "1234".
			String userID = String.valueOf(DoControl.getInstance().getUserId());
			String pushToken = mes.getToken();
			if(pushToken!=null){
				// Surrounding whitespace is trimmed first, so a token of " 1234 " still matches
				// user "1234".
				pushToken = pushToken.trim();
			}
			// A null, empty or "0" token marks a broadcast. It always goes out as type 1, whatever
			// mes.getType() holds. This check runs before the user match, so "0" counts as a
			// broadcast even if the user id text is also "0".
			if(pushToken==null||pushToken.equals("0")||pushToken.equals("")){					//收到所有人的活动推送
                KaiXinLog.e(getClass(), "---活动详情---"+mes.getActionUrl());
				NotifiManager notifiManager = new NotifiManager(context);
				notifiManager.sendNotifi(mes , 1);
			}else if(pushToken.equals(userID)){							//如果是收到自己所有的通知
				// Types 2 to 6 are passed on unchanged as sendNotifi's second argument. Type 1 and
				// any unknown type aimed at this user produce no notification.
				switch (mes.getType()) {
				case 2:
					//购买商品
                    KaiXinLog.e(getClass(), "---购买商品通知---"+mes.getActionUrl());
					new NotifiManager(context).sendNotifi(mes , 2);
					break;
				case 3:
					//支付
                    KaiXinLog.e(getClass(), "---支付通知---"+mes.getActionUrl());
					new NotifiManager(context).sendNotifi(mes , 3);
					break;
				case 4:
					//充值
                    KaiXinLog.e(getClass(), "---充值通知---"+mes.getActionUrl());
					new NotifiManager(context).sendNotifi(mes , 4);
					break;
				case 5:
					//中奖
                    KaiXinLog.e(getClass(), "---中奖通知---"+mes.getActionUrl());
					new NotifiManager(context).sendNotifi(mes , 5);
					break;
				case 6:
					//发货
                    KaiXinLog.e(getClass(), "---发货通知---"+mes.getActionUrl());
					new NotifiManager(context).sendNotifi(mes , 6);
					break;
				default:
					break;
				}
			}
		}
	}

}
