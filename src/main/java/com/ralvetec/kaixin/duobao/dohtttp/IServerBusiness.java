/*
 * Wraps each server call the app makes in one method. The method builds a map of form parameters,
 * sends it through HttpCommunication as a GET or a POST, and turns the JSON reply into a bean or a
 * plain value. POSTs that act on a logged-in user also pass a session and a token. Failures
 * surface as BusinessException with a code: 257 for transport errors, absent replies and bad data,
 * 265 where the reply text carries loginStatus 0, 277 for some server-reported failures, and 263
 * when a paged list comes back empty. Most replies are parsed with Gson first and parsed again
 * with fastjson when Gson rejects the syntax; several read single fields through org.json instead.
 * One lazily created instance is shared by all callers and keeps no per-request state.
 */
package com.ralvetec.kaixin.duobao.dohtttp;

import android.content.Context;

import com.ralvetec.kaixin.duobao.bean.ActivityVoInfo;
import com.ralvetec.kaixin.duobao.bean.BinnerBean;
import com.ralvetec.kaixin.duobao.bean.DealDetailVoShipBean;
import com.ralvetec.kaixin.duobao.bean.LastActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.MobCheckBean;
import com.ralvetec.kaixin.duobao.bean.UserBean;
import com.ralvetec.kaixin.duobao.bean.UserOrderItemDetailBean;
import com.ralvetec.kaixin.duobao.bean.VersionBean;
import com.ralvetec.kaixin.duobao.beando.Activities;
import com.ralvetec.kaixin.duobao.beando.ActivityDetail;
import com.ralvetec.kaixin.duobao.beando.AllProducts;
import com.ralvetec.kaixin.duobao.beando.BuyRecords;
import com.ralvetec.kaixin.duobao.beando.ConfirmAddress;
import com.ralvetec.kaixin.duobao.beando.ConfirmDetails;
import com.ralvetec.kaixin.duobao.beando.LastBuyRecordsVo;
import com.ralvetec.kaixin.duobao.beando.LuckyNumberWin;
import com.ralvetec.kaixin.duobao.beando.MemberAddress;
import com.ralvetec.kaixin.duobao.beando.MemberAddressAdd;
import com.ralvetec.kaixin.duobao.beando.MemberBalance;
import com.ralvetec.kaixin.duobao.beando.OrderDataVo;
import com.ralvetec.kaixin.duobao.beando.ProductHistoryActivityOpen;
import com.ralvetec.kaixin.duobao.beando.RechargeVo;
import com.ralvetec.kaixin.duobao.beando.RemainVo;
import com.ralvetec.kaixin.duobao.beando.UserBuyOrderItem;
import com.ralvetec.kaixin.duobao.beando.UserInfo;
import com.ralvetec.kaixin.duobao.exception.BusinessException;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the application Context, and the request methods read no fields, so each result
 * depends solely on the arguments and the server reply.
 */
public class IServerBusiness {
	/**
	 * Application Context captured at construction; no method in this class reads it.
	 */
	@SuppressWarnings("unused")
	private Context mContext;
	/**
	 * The shared instance; it stays null until getInstance is first called with a non-null
	 * Context.
	 */
	private static IServerBusiness iBusiness;

	private IServerBusiness(Context context) {
		// Keeping the application context means an Activity passed in is not held by the static
		// instance after its screen closes.
		this.mContext = context.getApplicationContext();
	}

	public static IServerBusiness getInstance(Context context) {
		// Once the instance exists, later calls return it and ignore their context argument, even
		// a null one.
		if (iBusiness == null) {
			// With no instance yet and a null context, only a log line is written and null is
			// returned, so the first call must supply a Context.
			if (context == null) {
				KaiXinLog.d(IServerBusiness.class, "mContext  为null");
			} else {
				iBusiness = new IServerBusiness(context);
			}

		}
		return iBusiness;
	}

	/**
	 * 获取全部产品
	 * 
	 * @param url
	 * @param page
	 * @return
	 * @throws BusinessException 
	 */
	public Object getAllProductsToDo(String url, int page) throws BusinessException {
		// Fetches one page of the product list by GET and returns it as AllProducts. It throws 257
		// for transport or parse trouble and 263 when the page holds no goods, which callers can
		// treat as the end of paging.
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("page", page + "");

		String response = null;
		try {
			// HttpException is rethrown as 257 at once. An IOException is only printed, which
			// leaves response null, so the check below raises 257 instead.
			response = HttpCommunication.httpGet(url, mapPar);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An absent reply is reported with the generic retry-later message, whatever caused it.
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		AllProducts products = null;
		try {
			// Gson is tried first. On JsonSyntaxException the same text is parsed again with
			// fastjson, and any failure of that second parse is not caught here.
			products = new Gson().fromJson(response, AllProducts.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			products = JSON.parseObject(response, AllProducts.class);
		}
		if (products == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		// An empty or missing goods list means the requested page lies past the last one, for
		// example page 5 of a four-page catalogue. That case is signalled with code 263 rather
		// than returned.
		if (products.getGoods() == null || products.getGoods().size() < 1) {
			throw new BusinessException("已加载全部", 263);
		}
		return products;
	}
	
	/**
	 * 不分类获取全部商品 
	 * @param url
	 * @param page
	 * @return
	 * @throws BusinessException 
	 */
	public Object getLatestProducts(String url, int page) throws BusinessException{
		// Follows the same GET, parse and paging rules as getAllProductsToDo, but maps the reply
		// to Activities and tests its activities list for emptiness. The page number is the only
		// parameter.
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("page", page + "");

		String response = null;
		try {
			response = HttpCommunication.httpGet(url, mapPar);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}
		
		Activities products = null;
		try {
			products = new Gson().fromJson(response, Activities.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			products = JSON.parseObject(response, Activities.class);
		}
		if (products == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		// No activities on this page ends paging with 263, the same signal the product list uses.
		if (products.getActivities() == null || products.getActivities().size() < 1) {
			throw new BusinessException("已加载全部", 263);
		}
		return products;
	}
	/**
	 * 获取Binner
	 * 
	 * @param url
	 * @return
	 * @throws BusinessException 
	 */
	public Object getBinnerProductsToDo(String url) throws BusinessException {

		String response = null;
		try {
			// Sends no query parameters; the banner request is identified by url alone.
			response = HttpCommunication.httpGet(url, null);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}
		
		BinnerBean products = null;
		try {
			products = new Gson().fromJson(response, BinnerBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			products = JSON.parseObject(response, BinnerBean.class);
		}
		if (products == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		// Unlike the paged lists, an empty banner list is an error (257), not an end-of-data
		// signal.
		if (products.getBanners() == null || products.getBanners().size() < 1) {
			throw new BusinessException("服务器异常！", 257);
		}
		// Callers receive the banner list itself rather than the BinnerBean wrapper.
		return products.getBanners();
	}

	/**
	 * 用户注册
	 * 
	 * @param url
	 * @param mobile
	 * @param password
	 * @param checkCode
	 * @param ukey
	 * @param channel
	 * @return
	 * @throws BusinessException 
	 */
	public Object userRegister(String url, String checkCode, String mobile,
			String password, String ukey, String channel,String baiduYunChannel) throws BusinessException {
		// The log line records the registration fields but leaves out the password.
		KaiXinLog
				.e(getClass(), "用户注册=mobile==" + mobile
						+ "==checkCode==" + checkCode + "==ukey==" + ukey + "==channel=="
						+ channel+"==baiduYunChannel=="+baiduYunChannel);
		// Each value is appended to an empty string, so a null argument is sent as the
		// four-character text null instead of being dropped from the form.
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("mobile", mobile + "");
		mapPar.put("password", password + "");
		mapPar.put("checkCode", checkCode + "");
		mapPar.put("channel", channel + "");
		mapPar.put("ukey", ukey + "");
		mapPar.put("baiduYunChannel", baiduYunChannel + "");

		String response = null;
		try {
			// POST with the session and token positions left null, as with the other sign-in calls
			// that have no session yet.
			response = HttpCommunication.httpPost(url, mapPar, null, null,
					null, null);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		UserInfo bean = null;
		try {
			bean = new Gson().fromJson(response, UserInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			bean = JSON.parseObject(response, UserInfo.class);
		}

		if (bean == null) {
			throw new BusinessException("服务器异常!", 257);
		}
		// Status 0 carries the server's own message out with code 277. Any other status still
		// requires a userInfo object, or 257 is thrown.
		if (bean.getStatus() == 0) { // 失败
			throw new BusinessException(bean.getMsg(), 277);
		} else {
			if (bean.getUserInfo() == null) {
				throw new BusinessException("服务器数据异常!",
						257);
			}
		}
		// The whole UserInfo reply is returned so callers can read both the status fields and the
		// nested user info.
		return bean;
	}

	/**
	 * 用户登录
	 * 
	 * @param url
	 * @param mobile
	 * @param password
	 * @param channel
	 * @param ukey
	 * @return
	 * @throws BusinessException 
	 */
	public Object userLogin(String url, String mobile, String password,String baiduYunChannel,
			String channel, String ukey) throws BusinessException {

		KaiXinLog
				.e(getClass(), "登录（普通登录）=mobile==" + mobile
						+ "==channel==" + channel + "==ukey==" + ukey+"==baiduYunChannel=="+baiduYunChannel);

		// The parameter order differs from userRegister (baiduYunChannel comes before channel and
		// ukey), so callers must follow this signature. The reply is checked exactly as in
		// registration: status 0 gives 277 with the server message, and a reply without user info
		// gives 257.
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("mobile", mobile + "");
		mapPar.put("password", password + "");
		mapPar.put("channel", channel + "");
		mapPar.put("ukey", ukey + "");
		mapPar.put("baiduYunChannel", baiduYunChannel + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, null,
					null, null);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		UserInfo bean = null;
		try {
			bean = new Gson().fromJson(response, UserInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			bean = JSON.parseObject(response, UserInfo.class);
		}

		if (bean == null) {
			throw new BusinessException("服务器异常!", 257);
		}
		if (bean.getStatus() == 0) { // 失败
			throw new BusinessException(bean.getMsg(), 277);
		} else {
			if (bean.getUserInfo() == null) {
				throw new BusinessException("服务器数据异常!",
						257);
			}
		}
		return bean;
	}

	/**
	 * 第三方登录
	 * 
	 * @param url
	 * @param token
	 * @param loginType
	 * @param thirdLoginNikeName
	 * @param ukey
	 * @param channel
	 * @return
	 * @throws BusinessException 
	 */
	public Object userThirdLogin(String url, String token, Integer loginType,
			String thirdLoginNikeName, String ukey, String channel,String baiduYunChannel) throws BusinessException {
		// Third-party sign-in posts the external token, loginType and nickname instead of a mobile
		// number and password. The reply is validated exactly as in userLogin.
		KaiXinLog.e(getClass(), "第三方登录=thirdLoginNikeName==" + thirdLoginNikeName
				+ "==token==" + token + "==loginType==" + loginType + "==ukey=="
				+ ukey + "==channel==" + channel+"==baiduYunChannel=="+baiduYunChannel);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("token", token + "");
		// loginType is an Integer, so a null value is sent as the text null rather than failing
		// here.
		mapPar.put("loginType", loginType + "");
		mapPar.put("thirdLoginNikeName", thirdLoginNikeName + "");
		mapPar.put("ukey", ukey + "");
		mapPar.put("channel", channel + "");
		mapPar.put("baiduYunChannel", baiduYunChannel + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, null,
					null, null);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		UserInfo bean = null;
		try {
			bean = new Gson().fromJson(response, UserInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			bean = JSON.parseObject(response, UserInfo.class);
		}

		if (bean == null) {
			throw new BusinessException("服务器异常!", 257);
		}
		if (bean.getStatus() == 0) { // 失败
			throw new BusinessException(bean.getMsg(), 277);
		} else {
			if (bean.getUserInfo() == null) {
				throw new BusinessException("服务器数据异常!",
						257);
			}
		}
		return bean;
	}

	/**
	 * 请求服务器发送验证码
	 * 
	 * @param url
	 * @param mobile
	 * @param session
	 * @return
	 * @throws BusinessException 
	 */
	public Object sendMobCheck(String url, String mobile, String session) throws BusinessException {
		KaiXinLog.e(getClass(), "发送手机验证码===mobile==" + mobile);
		// Posts the mobile number with the caller's session but no token, and returns the
		// MobCheckBean reply.
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("mobile", mobile + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					null, null);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		// Spaces are stripped before the text search, so both "loginStatus":0 and "loginStatus" :
		// 0 match. A match raises 265 before any JSON parsing, since the session passed in is
		// reported as expired.
		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("临时session失效了",
					265);
		}

		MobCheckBean bean = null;
		try {
			bean = new Gson().fromJson(response, MobCheckBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			bean = JSON.parseObject(response, MobCheckBean.class);
		}

		if (bean == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		// Status 0 passes the server message on with 277; any other status returns the bean.
		if (bean.getStatus() == 0) { // 失败
			throw new BusinessException(bean.getMsg(), 277);
		}
		return bean;
	}

	/**
	 * 检查用户是否存在
	 * 
	 * @param url
	 * @param mobile
	 * @return
	 * @throws BusinessException 
	 */
	public Object checkUserExist(String url, String mobile) throws BusinessException {
		KaiXinLog.e(getClass(), "检查用户是否存在===mobile==" + mobile);
		// Parses the reply like sendMobCheck, but sends no session and skips the loginStatus test,
		// so code 265 never comes from here.
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("mobile", mobile + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, null,
					null, null);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		MobCheckBean bean = null;
		try {
			bean = new Gson().fromJson(response, MobCheckBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			bean = JSON.parseObject(response, MobCheckBean.class);
		}

		if (bean == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		if (bean.getStatus() == 0) { // 失败
			throw new BusinessException(bean.getMsg(), 277);
		}
		return bean;
	}

	/**
	 * 提交购买清单
	 * 
	 * @param userId
	 * @param payInfo
	 * @param cartData
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */

	public Object commitCartList(String url, String userId, String payInfo,
			String cartData, String session, String token) throws BusinessException {
		// Submits the cart for a user and returns the trade id the server assigns, as a decimal
		// string.
		KaiXinLog.e(getClass(), "提交购买清单===payInfo==" + payInfo + "==cartData===="
				+ cartData + "==userId==" + userId + "==session==" + session
				+ "==token==" + token);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", userId + "");
		mapPar.put("payInfo", payInfo + "");
		mapPar.put("cartData", cartData + "");

		String response = null;
		try {
			// Both HttpException and IOException are only printed here, so any transport failure
			// reaches the null check and becomes 257.
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		// desc stays null unless the server reports a status other than 1.
		String desc = null;
		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		String tradeId = null;

		try {
			// Read with org.json: status must equal 1, otherwise the reply's msg is thrown with
			// 257. BusinessException is not a JSONException, so it passes straight through the
			// catch below.
			JSONObject jb = new JSONObject(response);
			if (jb.getInt("status") != 1) {
				desc = jb.getString("msg");
				throw new BusinessException(desc, 257);
			}
			// getLong throws JSONException when tradeId is missing or not numeric, and that
			// becomes the data-format error. A value such as 1024 is returned as "1024".
			long tempId = jb.getLong("tradeId");
			tradeId = tempId + "";
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BusinessException("数据格式错误！", 257);
		}
		if (tradeId == null || "".equals(tradeId)) {
			throw new BusinessException(desc, 257);
		}
		return tradeId;
	}

	/**
	 * 充值
	 * 
	 * @param cid
	 * @param paidFee
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */
	public Object haveRecharge(String url, long uesId, String cid, long paidFee,
			String session, String token) throws BusinessException {
		// Starts a recharge of paidFee for cid on behalf of a user and returns the trade id
		// string. The transport, session and status rules are the same as in commitCartList.
		KaiXinLog.e(getClass(), "充值===cid==" + cid + "==paidFee==" + paidFee
				+ "==session==" + session + "==token==" + token);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("uesId", uesId + "");
		mapPar.put("cid", cid + "");
		mapPar.put("paidFee", paidFee + "");

		String response = null;
		try {
			// Transport exceptions are only printed, so they surface as the 257 null-reply error.
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		String desc = null;
		String tradeId = null;
		String result = null;

		try {
			JSONObject jb = new JSONObject(response);
			// status is compared as text, so an integer 1 becomes "1" and passes. msg is read
			// before that test, so a reply lacking msg fails as a data-format error even when
			// status is 1.
			result = jb.getInt("status") + "";
			desc = jb.getString("msg");
			if (!result.equals("1")) {
				throw new BusinessException(desc, 257);
			}
			// tradeId must be numeric; for example 2048 becomes "2048".
			long tempId = jb.getLong("tradeId");
			tradeId = tempId + "";
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BusinessException("数据格式错误！", 257);
		}
		if (tradeId == null || tradeId.equals("")) {
			throw new BusinessException(desc, 257);
		}
		return tradeId;
	}

	/**
	 * 拼接并解码请求地址
	 * 
	 * @param url
	 * @param json
	 * @return
	 */
	public String buildURL(String url, String json) {
		// Joins url and json, then URL-decodes the result as UTF-8, so percent escapes turn back
		// into characters and '+' becomes a space. For example, url "a?q=" plus json "%7B%7D"
		// yields "a?q={}".
		String decodedUrl = "";
		try {
			decodedUrl = URLDecoder.decode(url + json, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			// Reached only when the UTF-8 charset name is rejected. Quotes and braces are then
			// percent-encoded by hand and spaces dropped, so {"k": 1} becomes %7b%22k%22:1%7d.
			String encodedJson = json.replace("\"", "%22").replace("{", "%7b")
					.replace("}", "%7d").replace(" ", "");
			decodedUrl = url + encodedJson;
		}
		return decodedUrl;
	}

	/**
	 * 获得活动详情
	 * 
	 * @param actId
	 * @return
	 * @throws BusinessException 
	 */
	public Object getActivityDetails(String url, String actId) throws BusinessException {
		// Loads one activity by actId and returns only the nested activity object, with the
		// reply's lastActivity attached to it.
		KaiXinLog.e(getClass(), "获得活动详情==actId==" + actId);

		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("actId", actId + "");

		String response = null;
		try {
			response = HttpCommunication.httpGet(url, mapPar);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		ActivityDetail detail = null;
		try {
			// Only Gson is used here. A syntax error is reported as a server data-format error
			// (257) instead of being retried with fastjson.
			detail = new Gson().fromJson(response, ActivityDetail.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new BusinessException("服务器数据格式错误！", 257);
		}
		// Both the wrapper and its activity must exist, since the activity is what gets returned.
		if (detail == null || detail.getActivity() == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		
		// lastActivity sits beside activity in the reply. Copying it onto the activity lets
		// callers read both from one object; when it is absent, the activity's own value is left
		// untouched.
		LastActivityVoBean lastBean = detail.getLastActivity();
		if (lastBean != null) {
			detail.getActivity().setLastActivity(lastBean);
		}
		return detail.getActivity();
	}

	
	/**
	 * Looks up an activity by goodsId instead of actId. Apart from the query key, the parsing,
	 * checks and returned object are the same as in getActivityDetails.
	 */
	public Object getLastActivityDetails(String url, String goodsId) throws BusinessException{
		KaiXinLog.e(getClass(), "根据goodsID获得最新活动详情==goodsId==" + goodsId);

		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("goodsId", goodsId + "");

		String response = null;
		try {
			response = HttpCommunication.httpGet(url, mapPar);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		ActivityDetail detail = null;
		try {
			detail = new Gson().fromJson(response, ActivityDetail.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new BusinessException("服务器数据格式错误！", 257);
		}
		if (detail == null || detail.getActivity() == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		
		LastActivityVoBean lastBean = detail.getLastActivity();
		if (lastBean != null) {
			detail.getActivity().setLastActivity(lastBean);
		}
		return detail.getActivity();
		
	}
	
	/**
	 * 查询购买记录
	 * 
	 * @param url
	 * @param page
	 * @param actId
	 * @return
	 * @throws BusinessException 
	 */
	public Object getBuyRecordData(String url, int page, String actId) throws BusinessException {

		// Pages through the buy records of one activity by GET. Transport and parse failures give
		// 257, and an empty records list ends paging with 263.
		KaiXinLog.e(getClass(), "查询购买记录数据==actId==" + actId + "==page==" + page);

		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("actId", actId + "");
		mapPar.put("page", page + "");

		String response = null;
		try {
			response = HttpCommunication.httpGet(url, mapPar);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		BuyRecords buyRecords = null;
		try {
			buyRecords = new Gson().fromJson(response, BuyRecords.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			buyRecords = JSON.parseObject(response, BuyRecords.class);
		}
		if (buyRecords == null) { // 失败
			throw new BusinessException("服务器异常！", 257);
		}
		if (buyRecords.getRecords() == null || buyRecords.getRecords().size() < 1) {
			throw new BusinessException("已加载全部！", 263);
		}
		return buyRecords;
	}

	/**
	 * 获得用户自己的购买记录
	 * 
	 * @param url
	 * @param page
	 * @param userId
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */
	public Object getUserBuyList(String url, int page, long userId,
			String session, String token) throws BusinessException {
		// Fetches one page of the user's own purchases by POST with session and token. It throws
		// 265 when the reply shows loginStatus 0 and 263 when the page is empty.
		KaiXinLog.e(getClass(), "获取用户自己的购买记录==userId==" + userId + "==session=="
				+ session + "==token==" + token + "==page==" + page);

		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("page", page + "");
		mapPar.put("userId", userId + "");

		String response = null;
		try {
			// Neither transport exception is rethrown, so both reach the null check below.
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		UserBuyOrderItem userbuyorderitem = null;
		try {
			userbuyorderitem = new Gson().fromJson(response,
					UserBuyOrderItem.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			userbuyorderitem = JSON.parseObject(response,
					UserBuyOrderItem.class);
		}

		if (userbuyorderitem == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		if (userbuyorderitem.getOrderItems() == null
				|| userbuyorderitem.getOrderItems().size() < 1) {
			throw new BusinessException("已加载全部！", 263);
		}
		return userbuyorderitem;
	}

	/**
	 * 根据goodsId获得往期揭晓
	 * 
	 * @param url
	 * @param page
	 * @param goodsId
	 * @return
	 * @throws BusinessException 
	 */
	public Object getActivityHistoryOpen(String url, int page, String goodsId) throws BusinessException {
		// Pages through past results for one goods item by POST without session or token, so there
		// is no loginStatus test. An empty records list gives 263.
		KaiXinLog.e(getClass(), "根据goodsId获得往期揭晓==page==" + page
				+ "==goodsId==" + goodsId);

		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("page", page + "");
		mapPar.put("goodsId", goodsId + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, null,
					null, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		ProductHistoryActivityOpen result = null;
		try {
			result = new Gson().fromJson(response,
					ProductHistoryActivityOpen.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			result = JSON.parseObject(response,
					ProductHistoryActivityOpen.class);
		}
		if (result == null) { // 失败
			throw new BusinessException("服务器异常！", 257);
		}
		if (result.getRecords() == null || result.getRecords().size() < 1) {
			throw new BusinessException("已加载全部！", 263);
		}
		return result;
	}

	/**
	 * 获得用户购买详情
	 * 
	 * @param url
	 * @param userId
	 * @param actId
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */
	public Object getUserOrderItemDetail(String url, long userId, long actId,
			String session, String token) throws BusinessException {
		// Returns one user's purchase detail within one activity, using the session, token and
		// loginStatus rules of the other account calls.
		KaiXinLog
				.e(IServerBusiness.class, "获得用户购买详情（用户购买记录点击进去之后的详情）==userId=="
						+ userId + "==actId==" + actId + "==session==" + session
						+ "==token==" + token);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", userId + "");
		mapPar.put("actId", actId + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		UserOrderItemDetailBean detail = null;
		try {
			detail = new Gson().fromJson(response,
					UserOrderItemDetailBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			detail = JSON.parseObject(response, UserOrderItemDetailBean.class);
		}
		// A missing bean gives 257. Status 0 also gives 257, but with the generic retry message
		// rather than the server's own text.
		if (detail == null) {
			throw new BusinessException("服务器异常!", 257);
		} else if (detail.getStatus() == 0) {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}
		return detail;
	}

	/**
	 * 请求服务器获取最新应用版本信息
	 * 
	 * @return
	 * @throws BusinessException 
	 */
	public Object getVersionUpdate(String url, String ukey, String version) throws BusinessException {

		// Asks the server for update info, given ukey and the current version (sent as ver).
		KaiXinLog.i(getClass(), "----请求服务器最新应用版本信息---ukey--" + ukey
				+ "--version--" + version);
		String response = null;
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("ukey", ukey + "");
		mapPar.put("ver", version + "");

		// Transport exceptions are only printed; the null check then turns them into 257.
		try {
			response = HttpCommunication.httpGet(url, mapPar);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		// data defaults to empty and upstatus to 0, so any JSONException below, such as a missing
		// upstatus, ends in the 257 failure.
		String data = "";
		int upstatus = 0;
		JSONObject jb;
		try {
			jb = new JSONObject(response);
			upstatus = jb.getInt("upstatus");
			// data is read as text and then parsed on its own into VersionBean.
			data = jb.getString("data");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Any upstatus other than 1 is treated as a failed request, before data is looked at.
		if (upstatus != 1) {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		VersionBean bean = null;
		try {
			bean = new Gson().fromJson(data, VersionBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			bean = JSON.parseObject(data, VersionBean.class);
		}

		// A parse that yields null, such as from empty data, is reported as "already the latest
		// version" rather than as a server error.
		if (bean == null) {
			throw new BusinessException("已是最新版本！", 257);
		}
		return bean;
	}
	
	/**
	 * 上传（用户）图像到服务器
	 * @param url
	 * @param id
	 * @param session
	 * @param imageStr
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */
	public Object uploadUserImage(String url, long id, String session, String imageStr, String token) throws BusinessException {
		// Posts the image string under upimg for the user and returns the faceImgName field of the
		// reply.
		KaiXinLog.e(getClass(), "上传图片到服务器==id==" + id 
				+"==session==" + session + "==token==" + token +"==img==" + imageStr);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", id + "");
		mapPar.put("upimg", imageStr + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session, token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		// status starts at 0, so a reply whose status can't be parsed ends in 277 with the generic
		// retry message.
		int status = 0;
		String faceImgName = null;
		try {
			JSONObject jb = new JSONObject(response);
			status = jb.getInt("status");
			faceImgName = jb.getString("faceImgName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (status != 1) {
			throw new BusinessException("请求失败，请稍后再试！", 277);
		}
		return faceImgName;
	}

	/**
	 * 重置密码
	 * 
	 * @param url
	 * @param mobile
	 * @param password
	 * @param checkCode
	 * @param session
	 * @param baiduYunChannel
	 * @param channel
	 * @param ukey
	 * @return
	 * @throws BusinessException 
	 */
	public Object resetPassword(String url, String mobile, String password,
			String checkCode, String session, String baiduYunChannel,
			String channel, String ukey) throws BusinessException {
		// Resets the password for a mobile number using a check code. The session is sent but no
		// token, and there is no loginStatus test.
		KaiXinLog
				.e(getClass(), "重置密码===mobile==" + mobile
						+ "==checkCode==" + checkCode + "==baiduYunChannel=="
						+ baiduYunChannel + "==session==" + session
						+ "==channel==" + channel + "==ukey==" + ukey);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("mobile", mobile + "");
		mapPar.put("password", password + "");
		mapPar.put("checkCode", checkCode + "");
		mapPar.put("channel", channel + "");
		mapPar.put("ukey", ukey + "");
		mapPar.put("baiduYunChannel", baiduYunChannel + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					null, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		// Parsed as UserBean rather than UserInfo. Status 0 passes the server message on with 277,
		// and a successful reply must still carry userInfo.
		UserBean bean = null;
		try {
			bean = new Gson().fromJson(response, UserBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			bean = JSON.parseObject(response, UserBean.class);
		}

		if (bean == null) {
			throw new BusinessException("服务器数据错误!", 257);
		}
		if (bean.getStatus() == 0) { // 失败
			throw new BusinessException(bean.getMsg(), 277);
		} else {
			if (bean.getUserInfo() == null) {
				throw new BusinessException("服务器错误!",
						257);
			}
		}

		return bean;
	}

	/**
	 * 修改密码
	 * 
	 * @param url
	 * @param oldPassword
	 * @param newPassword
	 * @param id
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */
	public Object modifyPassword(String url, String oldPassword,
			String newPassword, long id, String session, String token) throws BusinessException {
		// Changes the user's password by posting the old and new values together, and returns the
		// server's msg on success. The log line excludes both passwords.
		KaiXinLog.e(getClass(), "修改密码===id==" + id
				+ "==session==" + session + "==token==" + token);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("oldPassword", oldPassword + "");
		mapPar.put("newPassword", newPassword + "");
		mapPar.put("userId", id + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		// status defaults to 0, so a reply that can't be parsed fails with 277. In that case msg
		// may still be null when it is thrown.
		int status = 0;
		String msg = null;
		try {
			JSONObject jb = new JSONObject(response);
			status = jb.getInt("status");
			msg = jb.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();

		}

		if (status != 1) {
			throw new BusinessException(msg, 277);
		}
		return msg;
	}

	/**
	 * 更换手机号码
	 * 
	 * @param url
	 * @param mobile
	 * @param checkCode
	 * @param id
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */
	public Object updateMobile(String url, String mobile, String checkCode,
			long id, String session, String token) throws BusinessException {
		// Binds a new mobile number to the user, confirmed by a check code. It returns msg on
		// status 1 and otherwise throws msg with 277, like modifyPassword.
		KaiXinLog.e(getClass(), "添加手机号码===mobile==" + mobile + "==session=="
				+ session + "==token==" + token + "==checkCode==" + checkCode
				+ "==id==" + id);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("mobile", mobile + "");
		mapPar.put("userId", id + "");
		mapPar.put("checkCode", checkCode + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		int status = 0;
		String msg = null;
		try {
			JSONObject jb = new JSONObject(response);
			status = jb.getInt("status");
			msg = jb.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();

		}

		if (status != 1) {
			throw new BusinessException(msg, 277);
		}
		return msg;

	}

	/**
	 * 修改用户昵称
	 * 
	 * @param url
	 * @param nickName
	 * @param id
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */
	public Object updateMemberProfile(String url, String nickName, long id,
			String session, String token) throws BusinessException {
		// Posts only the nickname besides the user id. Reply handling matches updateMobile: msg on
		// status 1, msg with 277 otherwise.
		KaiXinLog.e(getClass(), "修改用户昵称===nickName==" + nickName + "==session=="
				+ session + "==token==" + token + "==id==" + id);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("nickName", nickName + "");
		mapPar.put("userId", id + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		int status = 0;
		String msg = null;
		try {
			JSONObject jb = new JSONObject(response);
			status = jb.getInt("status");
			msg = jb.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (status != 1) {
			throw new BusinessException(msg, 277);
		}
		return msg;

	}

	/**
	 * 查询收货地址列表
	 * 
	 * @param url
	 * @param id
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */

	public Object getListAllAddress(String url, long id, String session,
			String token) throws BusinessException {
		// Returns the user's address list from MemberAddress as it is. Unlike the paged lists, an
		// empty or missing list is not turned into an exception.
		KaiXinLog.e(getClass(), "查询收货地址列表==session==" + session + "==token=="
				+ token + "==id==" + id);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", id + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		MemberAddress address = null;
		try {
			address = new Gson().fromJson(response, MemberAddress.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			address = JSON.parseObject(response, MemberAddress.class);
		}

		if (address == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		return address.getAddresses();
	}

	/**
	 * 添加收货地址
	 * 
	 * @param url
	 * @param session
	 * @param token
	 * @param id
	 * @param addr
	 * @return
	 * @throws BusinessException 
	 */
	public Object addAddress(String url, String addr, long id, String session,
			String token) throws BusinessException {
		// Adds an address given as addr text and returns the stored address object from the reply.
		KaiXinLog.e(getClass(), "添加收货地址==addr==" + addr + "==session==" + session
				+ "==token==" + token + "==id==" + id);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", id + "");
		mapPar.put("addr", addr + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		// The reply is read twice: org.json checks status and msg first, then the same text is
		// mapped to MemberAddressAdd for the address.
		int status = 0;
		String msg = null;
		try {
			JSONObject jb = new JSONObject(response);
			status = jb.getInt("status");
			msg = jb.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (status != 1) {
			throw new BusinessException(msg, 277);
		}

		MemberAddressAdd bean = null;
		try {
			bean = new Gson().fromJson(response, MemberAddressAdd.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			bean = JSON.parseObject(response, MemberAddressAdd.class);
		}

		if (bean == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		// A successful reply without an address object is still an error, since the address is the
		// return value.
		if (bean.getAddress() == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		return bean.getAddress();
	}

	/**
	 * 更新（修改）地址
	 * 
	 * @param url
	 * @param addr
	 * @param userId
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */

	public Object updateAddress(String url, String addr, long userId,
			String session, String token) throws BusinessException {
		// Like addAddress, but a failed status gives the fixed text "更新地址失败！" ("failed to update
		// address") instead of the server's msg, and whatever address the reply holds is returned.
		KaiXinLog.e(getClass(), "更新（修改）地址==addr==" + addr + "==session==" + session
				+ "==token==" + token + "==userId==" + userId);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", userId + "");
		mapPar.put("addr", addr + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		int status = 0;
		try {
			JSONObject jb = new JSONObject(response);
			status = jb.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (status != 1) {
			throw new BusinessException("更新地址失败！", 277);
		}

		MemberAddressAdd bean = null;
		try {
			bean = new Gson().fromJson(response, MemberAddressAdd.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			bean = JSON.parseObject(response, MemberAddressAdd.class);
		}

		if (bean == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		return bean.getAddress();
	}

	/**
	 * 删除收货地址
	 * 
	 * @param url
	 * @param id
	 * @param userId
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */
	public Object deleteAddress(String url, long id, long userId,
			String session, String token) throws BusinessException {
		// Deletes address id for userId. On success it returns the status value, which can only be
		// 1 at that point.
		KaiXinLog.e(getClass(), "删除收货地址==id==" + id + "==session==" + session
				+ "==token==" + token + "==userId==" + userId);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", userId + "");
		mapPar.put("id", id + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		int status = 0;
		String msg = null;
		try {
			JSONObject jb = new JSONObject(response);
			status = jb.getInt("status");
			msg = jb.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A failed status carries the server msg with 257, not the 277 the other account edits
		// use.
		if (status != 1) {
			throw new BusinessException(msg, 257);
		}
		return status;
	}

	/**
	 * 确认收货地址
	 * 
	 * @param url
	 * @param luckyId
	 * @param id
	 * @param userId
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */

	public Object confirmAddress(String url, long luckyId, long id,
			long userId, String session, String token) throws BusinessException {
		// Posts the winning record (luckyId) with a chosen address id and returns the
		// DealDetailVoShipBean reply. Status 0 gives the server message with 257, and appending an
		// empty string turns a null message into the text null.
		KaiXinLog.e(getClass(), "确认收货地址列表==luckyId==" + luckyId + "==id==" + id
				+ "==session==" + session + "==token==" + token + "==userId=="
				+ userId);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", userId + "");
		mapPar.put("id", id + "");
		mapPar.put("luckyId", luckyId + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		DealDetailVoShipBean details = null;
		try {
			details = new Gson().fromJson(response,
					DealDetailVoShipBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			details = JSON.parseObject(response, DealDetailVoShipBean.class);
		}
		if (details == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		if (details.getStatus() == 0) {
			throw new BusinessException(details.getMsg() + "", 257);
		}
		return details;
	}

	/**
	 * 提交收货地址
	 * 
	 * @param url
	 * @param addr
	 * @param addrId
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */

	public Object submitConfirmAddress(String url, String addr, long addrId,
			long luckyId, long userId, String session, String token) throws BusinessException {
		KaiXinLog.e(getClass(), "提交收货地址==addr==" + addr + "==addrId==" + addrId
				+ "==session==" + session + "==token==" + token + "==userId=="
				+ userId + "==luckyId==" + luckyId);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", userId + "");
		mapPar.put("luckyId", luckyId + "");
		// addr and addrId are both optional: a null addr or a zero addrId is left out of the
		// request. A caller therefore sends either typed text (addr set, addrId 0) or an existing
		// entry (addr null, addrId 12).
		if (addr != null) {
			mapPar.put("addr", addr + "");
		}
		if (addrId != 0) {
			mapPar.put("addrId", addrId + "");
		}

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		// Parsed into ConfirmAddress. Status 0 throws the server message with code 257; otherwise
		// the whole bean is returned.
		ConfirmAddress bean = null;
		try {
			bean = new Gson().fromJson(response, ConfirmAddress.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			bean = JSON.parseObject(response, ConfirmAddress.class);
		}

		if (bean == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		if (bean.getStatus() == 0) {
			throw new BusinessException(bean.getMsg() + "", 257);
		}
		return bean;
	}

	/**
	 * 确认收货
	 * 
	 * @param url
	 * @param luckyId
	 * @param userId
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */

	public Object confirmReceiveLucky(String url, long luckyId, long userId,
			String session, String token) throws BusinessException {
		// Confirms receipt for a winning record (luckyId) and returns the ConfirmDetails reply.
		// Status 0 passes the server message on with 257.
		KaiXinLog.e(getClass(), "确认收货==luckyId==" + luckyId + "==session==" + session
				+ "==token==" + token + "==userId==" + userId);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", userId + "");
		mapPar.put("luckyId", luckyId + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		ConfirmDetails orders = null;
		try {
			orders = new Gson().fromJson(response, ConfirmDetails.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			orders = JSON.parseObject(response, ConfirmDetails.class);
		}

		if (orders == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		if (orders.getStatus() == 0) {
			throw new BusinessException(orders.getMsg(), 257);
		}
		return orders;
	}

	/**
	 * 获取别人购买记录
	 * 
	 * @param url
	 * @param userId
	 * @param page
	 * @return
	 * @throws BusinessException 
	 */
	public Object getOtherUserBuyList(String url, String userId, int page) throws BusinessException {
		// Fetches another user's purchases by GET with only page and userId, so no session, token
		// or loginStatus test is involved. userId is a String here, unlike the long in
		// getUserBuyList.
		KaiXinLog.e(getClass(), "获取别人购买记录==userId==" + userId + "==page==" + page);

		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("page", page + "");
		mapPar.put("userId", userId + "");

		String response = null;
		try {
			response = HttpCommunication.httpGet(url, mapPar);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		UserBuyOrderItem otherBuyList = null;
		try {
			otherBuyList = new Gson().fromJson(response,
					UserBuyOrderItem.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			otherBuyList = JSON.parseObject(response,
					UserBuyOrderItem.class);
		}

		if (otherBuyList == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		// An empty page ends paging with 263, the same rule as the user's own list.
		if (otherBuyList.getOrderItems() == null
				|| otherBuyList.getOrderItems().size() < 1) {
			throw new BusinessException("已加载全部！", 263);
		}
		return otherBuyList;
	}

	/**
	 * 获取用户中奖记录（看别人的）
	 * 
	 * @param url
	 * @param userId
	 * @param page
	 * @return
	 * @throws BusinessException 
	 */
	public Object getOtherluckyList(String url, String userId, int page) throws BusinessException {
		// Pages another user's winning records by GET into LuckyNumberWin. An empty list ends
		// paging with 263.
		KaiXinLog.e(getClass(), "获取用户中奖记录（看别人的）==userId==" + userId + "==page==" + page);

		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("page", page + "");
		mapPar.put("userId", userId + "");

		String response = null;
		try {
			response = HttpCommunication.httpGet(url, mapPar);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		LuckyNumberWin luckyWin = null;
		try {
			luckyWin = new Gson().fromJson(response,
					LuckyNumberWin.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			luckyWin = JSON.parseObject(response,
					LuckyNumberWin.class);
		}
		if (luckyWin == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		if (luckyWin.getLuckyNumberWinList() == null
				|| luckyWin.getLuckyNumberWinList().size() < 1) {
			throw new BusinessException("已加载全部！", 263);
		}

		return luckyWin;

	}

	/**
	 * 查询自己的中奖记录
	 * 
	 * @param url
	 * @param userId
	 * @param page
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */

	public Object getMeShowLuckyInfo(String url, long userId, int page,
			String session, String token) throws BusinessException {

		// Fetches the user's own winning records by POST with session, token and the loginStatus
		// test. It shares the LuckyNumberWin parsing and the 263 end-of-list rule with
		// getOtherluckyList.
		KaiXinLog.e(getClass(), "查询自己的中奖记录==userId==" + userId + "==page==" + page
				+ "==session==" + session + "==token==" + token);

		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("page", page + "");
		mapPar.put("userId", userId + "");
		mapPar.put("mobile", "13000000000");

		String response = null;
		try {
			response = HttpCommunication
					.httpPost(url, mapPar, null, session, token, null);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		LuckyNumberWin luckyWin = null;
		try {
			luckyWin = new Gson().fromJson(response,
					LuckyNumberWin.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			luckyWin = JSON.parseObject(response,
					LuckyNumberWin.class);
		}

		if (luckyWin == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		if (luckyWin.getLuckyNumberWinList() == null
				|| luckyWin.getLuckyNumberWinList().size() < 1) {
			throw new BusinessException("已加载全部！", 263);
		}

		return luckyWin;

	}

	/**
	 * 安装初始用户
	 * 
	 * @param url
	 * @param uinfo
	 * @return
	 * @throws  BusinessException
	 */
	public Object userInitCheck(String url, String uinfo) throws BusinessException  {
		// Posts the uinfo payload without session or token. Status 1 returns msg; anything else
		// throws msg with 257.
		KaiXinLog.e(getClass(), "安装初始用户==uinfo==" + uinfo);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("uinfo", uinfo + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, null,
					null, null);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		int status = 0;
		String msg = null;
		try {
			JSONObject jb = new JSONObject(response);
			status = jb.getInt("status");
			msg = jb.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();

		}

		if (status != 1) {
			throw new BusinessException(msg, 257);
		}
		return msg;
	}

	/**
	 * 注销登录
	 * 
	 * @param url
	 * @param userId
	 * @param session
	 * @return
	 * @throws BusinessException 
	 */
	public Object loginOut(String url, long userId, String session) throws BusinessException {

		// Logs the user out using the session alone. A loginStatus 0 reply still raises 265, so
		// callers see an expired session as a failure here too.
		KaiXinLog.e(getClass(), "=注销登录=session==" + session + "==userId==" + userId);

		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", userId + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					null, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		int status = 0;
		String msg = null;
		try {
			JSONObject jb = new JSONObject(response);
			status = jb.getInt("status");
			msg = jb.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Status 1 returns the server msg; any other value throws it with 257.
		if (status != 1) {
			throw new BusinessException(msg, 257);
		}
		return msg;

	}

	/**
	 * 手机号码唯一性确认
	 * 
	 * @param url
	 * @param mobile
	 * @return
	 * @throws BusinessException 
	 */
	public Object userUniqueCheck(String url, String mobile) throws BusinessException {
		// Checks a mobile number through the uniqueness request. Unlike checkUserExist, it relies
		// on Gson alone and turns a syntax error into the data-format error.
		KaiXinLog.e(getClass(), "手机号码唯一性确认===mobile==" + mobile);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("mobile", mobile + "");
		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, null,
					null, null);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		MobCheckBean bean = null;
		try {
			bean = new Gson().fromJson(response, MobCheckBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new BusinessException("服务器数据格式错误！", 257);
		}
		if (bean == null) {
			throw new BusinessException("服务器错误！", 257);

		}
		if (bean.getStatus() == 0) { // 失败
			throw new BusinessException(bean.getMsg(), 277);
		}

		return bean;
	}

	/**
	 * 用户中心（查看别人的用户信息）
	 * 
	 * @param url
	 * @param userId
	 * @return
	 * @throws BusinessException 
	 */
	public Object getOtherUserInfo(String url, long userId) throws BusinessException {
		// Fetches another user's profile by GET and returns just the nested userInfo. Status 0
		// passes the server message on with 257.
		KaiXinLog.e(getClass(), "用户中心（查看别人的用户信息）==userId==" + userId);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", userId + "");
		String response = null;
		try {
			response = HttpCommunication.httpGet(url, mapPar);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		UserBean bean = null;
		try {
			bean = new Gson().fromJson(response, UserBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			bean = JSON.parseObject(response, UserBean.class);
		}
		if (bean == null) {
			throw new BusinessException("服务器异常!", 257);
		}
		if (bean.getStatus() == 0) { // 失败
			throw new BusinessException(bean.getMsg(), 257);
		} else {
			if (bean.getUserInfo() == null) {
				throw new BusinessException("服务器异常!", 257);
			}
		}
		return bean.getUserInfo();
	}

	/**
	 * 查询会员信息
	 * 
	 * @param url
	 * @param userId
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException 
	 */
	public Object getMemberInfo(String url, long userId, String session,
			String token) throws BusinessException {
		// Fetches the user's own member info with session and token and returns the whole UserInfo
		// reply. Status 0 throws the server message with 257 rather than the 277 the sign-in
		// methods use.
		KaiXinLog.e(getClass(), "查询会员信息==userId==" + userId + "==session==" + session
				+ "==token==" + token);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", userId + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		UserInfo bean = null;
		try {
			bean = new Gson().fromJson(response, UserInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			bean = JSON.parseObject(response, UserInfo.class);
		}

		if (bean == null) {
			throw new BusinessException("服务器异常!", 257);
		}
		if (bean.getStatus() == 0) {
			throw new BusinessException(bean.getMsg(), 257);
		} else {
			if (bean.getUserInfo() == null) {
				throw new BusinessException("服务器异常!", 257);
			}
		}
		return bean;
	}

	/**
	 * 最后购买记录|计算详情
	 * 
	 * @param url
	 * @param actId
	 * @return
	 * @throws BusinessException 
	 */
	public Object getLastBuyRecord(String url, String actId) throws BusinessException {
		// Returns the last buy records of one activity. The POST carries no session, and a
		// successful reply must include lastBuyRecords, else 257.
		KaiXinLog.e(getClass(), "最后购买记录|计算详情===actId==" + actId);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("actId", actId + "");
		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, null,
					null, null);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		LastBuyRecordsVo bean = null;
		try {
			bean = new Gson().fromJson(response, LastBuyRecordsVo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			bean = JSON.parseObject(response, LastBuyRecordsVo.class);
		}

		if (bean == null) {
			throw new BusinessException("服务器异常!", 257);
		}
		if (bean.getStatus() == 0) { // 失败
			throw new BusinessException(bean.getMsg(), 257);
		} else {
			if (bean.getLastBuyRecords() == null) {
				throw new BusinessException("服务器异常!", 257);
			}
		}
		return bean;
	}

	/**
	 * 查看用户记录详情（查看用户购买号码）
	 * 
	 * @param url
	 * @param userId
	 * @param actId
	 * @return
	 * @throws BusinessException
	 */

	public Object getOrderItemDetail(String url, long userId, long actId) throws BusinessException {
		// Same request and reply handling as getUserOrderItemDetail, but with no session, token or
		// loginStatus test. Both transport exceptions are only printed, so they surface as 257
		// through the null check.
		KaiXinLog.e(IServerBusiness.class,
				"查看用户记录详情|查看用户购买号码==userId==" + userId + "==actId=="
						+ actId);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", userId + "");
		mapPar.put("actId", actId + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, null,
					null, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		UserOrderItemDetailBean detail = null;
		try {
			detail = new Gson().fromJson(response,
					UserOrderItemDetailBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			detail = JSON.parseObject(response, UserOrderItemDetailBean.class);
		}
		if (detail == null) {
			throw new BusinessException("服务器异常!", 257);
		} else if (detail.getStatus() == 0) {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}
		return detail;
	}

	/**
	 * 查询会员余额信息
	 * 
	 * @param url
	 * @param userId
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException
	 */

	public Object getMemberBalance(String url, long userId, String session,
			String token) throws BusinessException {
		// Fetches the user's balance, which the reply wraps under memberBalance.
		KaiXinLog.e(getClass(), "查询会员余额信息==userId==" + userId + "==session=="
				+ session + "==token==" + token);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", userId + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		// content takes the memberBalance value as text so it can be parsed on its own. If status
		// parses but memberBalance is missing, content stays null; parsing null yields null, which
		// ends in the 257 error below.
		int status = 0;
		String msg = null;
		String content = null;
		try {
			JSONObject jb = new JSONObject(response);
			status = jb.getInt("status");
			msg = jb.getString("msg");
			content = jb.getString("memberBalance");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (status != 1) {
			// Appending an empty string makes a missing msg appear as the text null.
			throw new BusinessException(msg + "", 257);
		}

		MemberBalance memberbalance = null;
		try {
			memberbalance = new Gson().fromJson(content,
					MemberBalance.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			memberbalance = JSON.parseObject(content, MemberBalance.class);
		}

		if (memberbalance == null) {
			throw new BusinessException("服务器错误！", 257);
		}
		return memberbalance;
	}

	/**
	 * 我的购买记录(进行中)
	 * 
	 * @param url
	 * @param page
	 * @param userId
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException
	 */

	public Object getMemberBuyListCanBuy(String url, int page, long userId,
			String session, String token) throws BusinessException {
		// Returns one page of the user's purchases still in progress. It is handled exactly like
		// getUserBuyList; only the url passed in differs.
		KaiXinLog.e(getClass(), "我的购买记录(进行中)==userId==" + userId + "==session=="
				+ session + "==token==" + token + "==page==" + page);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("page", page + "");
		mapPar.put("userId", userId + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		UserBuyOrderItem canbuyItems = null;
		try {
			canbuyItems = new Gson().fromJson(response, UserBuyOrderItem.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			canbuyItems = JSON.parseObject(response, UserBuyOrderItem.class);
		}

		if (canbuyItems == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		if (canbuyItems.getOrderItems() == null
				|| canbuyItems.getOrderItems().size() < 1) {
			throw new BusinessException("已加载全部！", 263);
		}

		return canbuyItems;

	}

	/**
	 * 我的购买记录(已揭晓)
	 * 
	 * @param url
	 * @param page
	 * @param userId
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException
	 */

	public Object getMemberBuyListOpen(String url, int page, long userId,
			String session, String token) throws BusinessException {
		// Counterpart for purchases already drawn, with the same parameters and rules; only the
		// log level differs.
		KaiXinLog.i(getClass(), "我的购买记录(已揭晓)==userId==" + userId + "==session=="
				+ session + "==token==" + token + "==page==" + page);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("page", page + "");
		mapPar.put("userId", userId + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		UserBuyOrderItem openItems = null;
		try {
			openItems = new Gson().fromJson(response, UserBuyOrderItem.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			openItems = JSON.parseObject(response, UserBuyOrderItem.class);
		}

		if (openItems == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		if (openItems.getOrderItems() == null
				|| openItems.getOrderItems().size() < 1) {
			throw new BusinessException("已加载全部！", 263);
		}

		return openItems;

	}

	/**
	 * 获取活动已剩份额
	 * 
	 * @param url
	 * @param actIds
	 * @return
	 * @throws BusinessException
	 */

	public Object getActivityCatRemain(String url, String actIds) throws BusinessException {
		// All activity ids travel in the single actIds parameter, as one string the caller
		// supplies. The method returns the sell counts from RemainVo and treats status 0 as 257.
		KaiXinLog.e(getClass(), "获取活动已剩份额==actIds==" + actIds);
		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("actIds", actIds + "");
		String response = null;
		try {
			response = HttpCommunication.httpGet(url, mapPar);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		RemainVo remain = null;
		try {
			remain = new Gson().fromJson(response, RemainVo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			remain = JSON.parseObject(response, RemainVo.class);
		}

		if (remain == null) {
			throw new BusinessException("服务器错误！", 257);
		}
		if (remain.getStatus() == 0) {
			throw new BusinessException("服务器错误！", 257);
		}
		return remain.getSellCounts();

	}

	/**
	 * 查询我的充值记录
	 * 
	 * @param url
	 * @param page
	 * @param userId
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException
	 */
	public Object getMemberRechargeRecord(String url, int page, long userId,
			String session, String token) throws BusinessException {

		// Pages the user's recharge records. Status 0 is a 257 error and an empty rechargeVos list
		// ends paging with 263, checked in that order.
		KaiXinLog.e(getClass(), "查询我的充值记录==userId==" + userId + "==session=="
				+ session + "==token==" + token + "==page==" + page);

		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("page", page + "");
		mapPar.put("userId", userId + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		RechargeVo recharge = null;
		try {
			recharge = new Gson().fromJson(response, RechargeVo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			recharge = JSON.parseObject(response, RechargeVo.class);
		}

		if (recharge == null) { // 失败
			throw new BusinessException("服务器异常！", 257);
		}
		if (recharge.getStatus() == 0) {
			throw new BusinessException("服务器异常！", 257);
		}
		if (recharge.getRechargeVos() == null
				|| recharge.getRechargeVos().size() < 1) {
			throw new BusinessException("已加载全部！", 263);
		}

		return recharge;
	}

	/**
	 * 查询我的交易详情
	 * 
	 * @param tradeId
	 * @param userId
	 * @param session
	 * @param token
	 * @return
	 * @throws BusinessException
	 */
	public Object getCheckTradeData(String url, String tradeId, long userId,
			String session, String token) throws BusinessException {

		// Looks up the order data for one trade id and returns only the list. A null list raises
		// the all-loaded message with 257, not 263, so callers can't tell it apart from other
		// failures by code.
		KaiXinLog.e(getClass(), "查询我的交易详情==userId==" + userId + "==session=="
				+ session + "==token==" + token + "==tradeId==" + tradeId);

		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("userId", userId + "");
		mapPar.put("tradeId", tradeId + "");

		String response = null;
		try {
			response = HttpCommunication.httpPost(url, mapPar, null, session,
					token, null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}

		if (response.replace(" ", "").contains("\"loginStatus\":0")) {
			throw new BusinessException("身份验证失效，需要重新登录",
					265);
		}

		OrderDataVo orderData = null;
		try {
			orderData = new Gson().fromJson(response, OrderDataVo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			orderData = JSON.parseObject(response, OrderDataVo.class);
		}

		if (orderData == null) { // 失败
			throw new BusinessException("服务器异常！", 257);
		}
		if (orderData.getStatus() == 0) {
			throw new BusinessException("服务器异常！", 257);
		}
		if (orderData.getOrderDatas() == null) {
			throw new BusinessException("已加载全部！", 257);
		}
		return orderData.getOrderDatas();

	}
	/**
	 * 查询活动中奖用户信息
	 * @param url
	 * @param actId 活动id
	 * @return
	 * @throws BusinessException 
	 */
	public Object getActivityInfo(String url, long actId) throws BusinessException {
		// Queries an activity's lucky user info by GET and returns the whole ActivityVoInfo. A
		// reply without luckyUserInfo counts as a server error.
		KaiXinLog.e(getClass(), "---倒计时完成后获取活动揭晓用户数据--actId-->" + actId);

		Map<String, String> mapPar = new HashMap<String, String>();
		mapPar.put("actId", actId + "");
		String response = null;
		try {
			response = HttpCommunication.httpGet(url, mapPar);
		} catch (HttpException e) {
			e.printStackTrace();
			throw new BusinessException("服务器异常！", 257);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null || response == "") {
			throw new BusinessException("请求失败，请稍后再试！", 257);
		}
		
		ActivityVoInfo activityInfo = null;
		try {
			activityInfo = new Gson().fromJson(response, ActivityVoInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			// Follows the same fastjson fallback as the list calls; only a null result or a
			// missing luckyUserInfo is rejected.
			activityInfo = JSON.parseObject(response, ActivityVoInfo.class);
		}
		if (activityInfo == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		if (activityInfo.getLuckyUserInfo() == null) {
			throw new BusinessException("服务器异常！", 257);
		}
		
		return activityInfo;
	}
}
