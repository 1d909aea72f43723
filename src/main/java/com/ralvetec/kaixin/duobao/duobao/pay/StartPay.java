/*
 * Wraps a payment on the IAppPay SDK. The constructor initialises the SDK for an activity. pay()
 * builds signed order data with genUrl and hands it to IAppPay.startPay. The result callback turns
 * the SDK result code into a Message sent to the caller's Handler. Subclasses supply paySuccessed,
 * which runs only when a successful result's signature verifies.
 */
package com.ralvetec.kaixin.duobao.duobao.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;

public abstract class StartPay {
	public static String PAYCID = "IAPPPAY";

	private Handler mHandler;
	private Activity mActivity;
	/**
	 * Order number from the latest pay() call, read back in the callback. A second pay() before
	 * the first callback returns overwrites it, so the earlier callback then reports the newer
	 * number.
	 */
	private String mTrade;

	public StartPay(Handler handler, Activity mActivity) {
		if (mActivity == null) {
			KaiXinLog.e(getClass(),
					"---爱贝支付不能初始化,传入的mActivity为null---");
		}
		// 初始化爱贝SDK
		IAppPay.init(mActivity, 1, "YOUR_APP_ID");
		this.mActivity = mActivity;
		this.mHandler = handler;
	}

	/**
	 * 开始支付
	 * 
	 * @param price
	 *            金额
	 * @param cporderid
	 *            订单号
	 */
	public void pay(float price, String cporderid) {
		mTrade = cporderid;
		String param = genUrl(price, cporderid);
		startPay(mActivity, param);
	}

	/**
	 * 启动支付
	 * 
	 * @param param
	 */
	private void startPay(Activity activity, String param) {
		IAppPay.startPay(activity, param, new IPayResultCallback() {
			@Override
			public void onPayResult(int resultCode, String signvalue,
					String resultInfo) {
				KaiXinLog.d(StartPay.class, "=====resultCode=支付返回状态码===="
						+ resultCode);
				// Result code 0 posts what 13955 with the order number whether or not the
				// signature check passes. Code 2 posts 13957. Any other code posts 13956 with code
				// and info; for example, code 3 with info "x" gives "3-->x".
				Message mes = Message.obtain();
				switch (resultCode) {
				case 0:
					// 校验签名,验签成功返回true，验签失败返回false
					boolean payState = IAppPayOrderUtils
							.checkPayResult(
									signvalue,
									"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC77JdvB/9UyzzRvfv41t/zO9doTIxb1l6rYe9IEeosHezqQvwX1v7emaEvFcITKd7g8RykhlBxWScbDCg9xZYwb2tr1dOFsnLd0LrPOg7rOhtruBXIo3frTOjwSTDtcFxVl/icmCol0SLPn6ZBH8oR3Lix0NHK8NTQEZ3UkGdizwIDAQAB");
					if (payState) {
						mes.what = 13955;
						mes.obj = mTrade;
						paySuccessed();
					} else {
						mes.what = 13955;
						mes.obj = mTrade;
						KaiXinLog.e(getClass(), "支付成功,但签名验证失效！");
					}
					break;
				case 2:
					mes.what = 13957;
					mes.obj = resultCode + "-->支付取消!";
					break;
				default:
					mes.what = 13956;
					mes.obj = resultCode + "-->" + resultInfo;
					break;
				}
				// mHandler is used here with no null check, so the handler passed to the
				// constructor must not be null.
				mHandler.sendMessage(mes);
				KaiXinLog.d(StartPay.class, "requestCode:" + resultCode
						+ ",signvalue:" + signvalue + ",resultInfo:"
						+ resultInfo);
			}
		});
	}

	public abstract void paySuccessed();

	private String genUrl(float price, String cporderid) {
		IAppPayOrderUtils orderUtils = new IAppPayOrderUtils();
		orderUtils.setAppid("YOUR_APP_ID");
		orderUtils.setWaresid(1);
		// 设置自己的订单号
		orderUtils.setCporderid(cporderid);
		// 设置用户的登录账号
		orderUtils.setAppuserid(DoControl.getInstance().getUserId() + "");

		// 设置支付的总金额,以元为单位
		orderUtils.setPrice(price);

		// 购买对象的名称
		orderUtils.setWaresname("开心夺宝");

		// 返回用RSA私钥签名后的交易数据
		return orderUtils
				.getTransdata("YOUR_RSA_PRIVATE_KEY");

	}
}
