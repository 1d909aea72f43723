/*
 * Turns the server base and a fixed list of path segments into the full request URLs as static
 * strings. BASE is computed when A is initialised, and NetWorkRequestUrls reads it when that
 * nested class is first touched. Both happen once per process, so every URL shares one base and a
 * later change to the property is not seen.
 */
package com.ralvetec.kaixin.duobao.config;

/**
 * Server addresses.
 * <p>
 * The base is read once from the JVM system property {@code duobao.server} (default
 * {@code http://localhost:8080}). Every request URL is {@code BASE + "/" + <constant name without
 * the s_ prefix>}, e.g. {@code s_userLogin} is {@code BASE + "/userLogin"}; the server routes on
 * that last path segment.
 */
public class A {

	/**
	 * Neither value is checked. A base ending in a slash gives a double slash in every URL, and an
	 * unset property points all requests at the default without any warning.
	 */
	public static final String BASE = System.getProperty("duobao.server", "http://localhost:8080");

	/**
	 * Because BASE comes from a method call, these fields are not compile-time constants. Other
	 * classes read them at run time instead of having them inlined, so the property takes effect
	 * without recompiling callers.
	 */
	public static class NetWorkRequestUrls {
		/**
		 * Segments keep their mixed case and spelling exactly as written, and the entries are
		 * listed in case-insensitive alphabetical order of the segment.
		 */
		public static final String s_ActivityCatRemain = BASE + "/" + "ActivityCatRemain";
		public static final String s_ActivityDetails = BASE + "/" + "ActivityDetails";
		public static final String s_activityInfo = BASE + "/" + "activityInfo";
		public static final String s_addAddress = BASE + "/" + "addAddress";
		public static final String s_ALL_productUrl = BASE + "/" + "ALL_productUrl";
		public static final String s_alreadyUserMobile = BASE + "/" + "alreadyUserMobile";
		public static final String s_binnerUrl = BASE + "/" + "binnerUrl";
		public static final String s_checkTradeData = BASE + "/" + "checkTradeData";
		public static final String s_confirmAddress = BASE + "/" + "confirmAddress";
		public static final String s_confirmReceiveLucky = BASE + "/" + "confirmReceiveLucky";
		public static final String s_deleteAddress = BASE + "/" + "deleteAddress";
		public static final String s_historyOpenUrl = BASE + "/" + "historyOpenUrl";
		public static final String s_LastActivityDetails = BASE + "/" + "LastActivityDetails";
		public static final String s_lastBuyForOpen = BASE + "/" + "lastBuyForOpen";
		public static final String s_Latest_productUrl = BASE + "/" + "Latest_productUrl";
		public static final String s_listActivityBuyRecord = BASE + "/" + "listActivityBuyRecord";
		public static final String s_listAllAddress = BASE + "/" + "listAllAddress";
		public static final String s_loginOut = BASE + "/" + "loginOut";
		public static final String s_luckyList = BASE + "/" + "luckyList";
		public static final String s_memberBalance = BASE + "/" + "memberBalance";
		public static final String s_memberBuyListCanBuy = BASE + "/" + "memberBuyListCanBuy";
		public static final String s_memberBuyListOpen = BASE + "/" + "memberBuyListOpen";
		public static final String s_memberInfo = BASE + "/" + "memberInfo";
		public static final String s_modifyPassword = BASE + "/" + "modifyPassword";
		public static final String s_orderItemDetail = BASE + "/" + "orderItemDetail";
		public static final String s_otherUserBuyList = BASE + "/" + "otherUserBuyList";
		public static final String s_recharge = BASE + "/" + "recharge";
		public static final String s_RechargeRecord = BASE + "/" + "RechargeRecord";
		public static final String s_resetPassword = BASE + "/" + "resetPassword";
		public static final String s_sendMobCheck = BASE + "/" + "sendMobCheck";
		public static final String s_showLuckyInfo = BASE + "/" + "showLuckyInfo";
		public static final String s_submitConfirmAddress = BASE + "/" + "submitConfirmAddress";
		public static final String s_submitOrderPayInfo = BASE + "/" + "submitOrderPayInfo";
		public static final String s_thirdLogin = BASE + "/" + "thirdLogin";
		public static final String s_updateAddress = BASE + "/" + "updateAddress";
		public static final String s_updateMemberProfile = BASE + "/" + "updateMemberProfile";
		public static final String s_updateMobile = BASE + "/" + "updateMobile";
		public static final String s_userBuyList = BASE + "/" + "userBuyList";
		public static final String s_userFaceUpload = BASE + "/" + "userFaceUpload";
		public static final String s_userInfo = BASE + "/" + "userInfo";
		public static final String s_userInitCheck = BASE + "/" + "userInitCheck";
		public static final String s_userLogin = BASE + "/" + "userLogin";
		public static final String s_userOrderItemDetail = BASE + "/" + "userOrderItemDetail";
		/**
		 * The segment is all lower case, unlike neighbours such as userLogin, and is sent exactly
		 * so.
		 */
		public static final String s_userregister = BASE + "/" + "userregister";
		public static final String s_userUniqueCheck = BASE + "/" + "userUniqueCheck";
		public static final String s_versionCheck = BASE + "/" + "versionCheck";
	}
}
