/*
 * Funnels every screen request through one singleton. Each public method first finds a usable
 * InterfaceService, then sends the request with this as the CallBack and a type code as taskId.
 * callBack posts each reply to the asking handler's thread, where reply() reshapes it and
 * deliver() hands it out. Shared state across calls: the paged streams, the login triple
 * userId/session/token, and the set of watched rounds. Payments chain a trade request, StartPay
 * and a trade check. Rounds seen counting down are asked again after their remaining seconds and
 * reported once more as 304.
 */
package com.ralvetec.kaixin.duobao.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvetec.kaixin.duobao.WeApplication;
import com.ralvetec.kaixin.duobao.bean.ActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.ActivityVoInfo;
import com.ralvetec.kaixin.duobao.bean.GoodsVoBean;
import com.ralvetec.kaixin.duobao.bean.MemberAddressVoBean;
import com.ralvetec.kaixin.duobao.bean.MemberVoBean;
import com.ralvetec.kaixin.duobao.bean.PayBean;
import com.ralvetec.kaixin.duobao.bean.ProductHistoryActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.UserBean;
import com.ralvetec.kaixin.duobao.bean.UserBuyActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.VersionBean;
import com.ralvetec.kaixin.duobao.beando.AllProducts;
import com.ralvetec.kaixin.duobao.beando.LastBuyRecordsVo;
import com.ralvetec.kaixin.duobao.beando.MemberBalance;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.beando.UserInfo;
import com.ralvetec.kaixin.duobao.callback.CallBack;
import com.ralvetec.kaixin.duobao.dohtttp.InterfaceService;
import com.ralvetec.kaixin.duobao.duobao.pay.StartPay;
import com.ralvetec.kaixin.duobao.service.NetworkService;
import com.ralvetec.kaixin.duobao.service.UserService;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import sdkstub.signin.ThirdSignIn;

/**
 * The link between the services and InterfaceService. Every request carries its reply type code
 * as the taskId; every reply becomes a MesData(type, stateCode, obj, errorMes) that reaches, on
 * that handler's own thread, the Handler that asked and the listeners added for the type.
 * <p>
 * Paged lists: false asks for page 1, true for the next page. Each (handler, type) stream keeps
 * one List that page 1 refills and later pages append to; "yes" (all loaded) or "no" travels in
 * errorMes. An empty page (263 below) reaches callers as 261 on page 1, and as 256 with "yes" and
 * the unchanged list on a next page.
 */
public class DoControl implements CallBack {

	/**
	 * Sent as the channel argument with login, third-party login, register and password reset.
	 */
	private static final String CHANNEL = "kaixin";

	/** Internal request types, in slots the services do not use. */
	private static final int TYPE_VERSION = 16385;
	/**
	 * Used as taskId for draw lookups in askDraw. Its replies go to an anonymous CallBack, never
	 * through reply() or the listeners.
	 */
	private static final int TYPE_ACTIVITY_INFO = 16389;

	/** Rounds whose draw is asked for again, 3 s apart, while it is not out yet. */
	private static final int DRAW_TRIES = 10;

	private static DoControl instance;

	/**
	 * Runs replies that have no handler, the version and draw callbacks, and the delayed draw
	 * lookups, all on the UI thread.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Gson gson = new Gson();
	/**
	 * Maps a type code to the handlers added by addListener. It is guarded by this and read only
	 * through the copies made by listenersOf.
	 */
	private final Map<Integer, List<Handler>> listeners = new HashMap<Integer, List<Handler>>();
	/**
	 * Weak keys: once a handler is no longer referenced elsewhere, its paged lists can be
	 * collected. The map itself is touched only inside the synchronized stream().
	 */
	private final Map<Handler, Map<Integer, Stream>> streams = new WeakHashMap<Handler, Map<Integer, Stream>>();
	/**
	 * Beans already scheduled for a draw lookup, keyed the way a WeakHashMap keys them. add
	 * returning false stops a second schedule when the same bean is delivered again, and beans no
	 * longer referenced drop out.
	 */
	private final Set<Object> watched = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

	/**
	 * The three login fields are volatile because reply() writes userId on handler threads while
	 * requests read all three from callers' threads.
	 */
	private volatile long userId;
	private volatile String session;
	private volatile String token;
	/**
	 * Only stored and returned; nothing in this class acts on it.
	 */
	private volatile boolean wifiState;
	/**
	 * Set once an InterfaceService has first been obtained; after that service() goes ahead even
	 * with no current Activity.
	 */
	private boolean serviceReady;
	/**
	 * Set when checkLoginByLocal ran before any Activity; the first successful service() call then
	 * reruns it.
	 */
	private boolean restorePending;

	/** One paged list of one handler: the list its callers keep, and the pages loaded. */
	private static class Stream {
		/**
		 * The one list every reply of the stream returns. Screens that hold it see later pages
		 * appended in place.
		 */
		private final List<Object> list = new ArrayList<Object>();
		/**
		 * The last page that loaded successfully; 0 before any.
		 */
		private int page;
		/**
		 * The page of the request in flight, set by nextPage. page() uses it to choose between
		 * clear and append, and on success copies it into page. It starts at 1, so a reply that
		 * arrives before any nextPage call counts as page 1.
		 */
		private int asked = 1;
	}

	private DoControl() {
	}

	/**
	 * Synchronized so two first callers cannot create two instances with separate listener maps
	 * and login state.
	 */
	public static synchronized DoControl getInstance() {
		if (instance == null) {
			instance = new DoControl();
		}
		return instance;
	}

	// ---------------------------------------------------------------- listeners

	public synchronized boolean isHandlerExist(Handler handler) {
		// Scans every type's list, so the answer is true if the handler listens to any type at
		// all.
		for (List<Handler> list : listeners.values()) {
			if (list.contains(handler)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The handler gets every later reply of this type. CartService's 16390 listener gets the cart
	 * saved on the device at once.
	 */
	public void addListener(Handler handler, int type) {
		// Only the registration runs under the lock; the cart load below reads the device outside
		// it.
		synchronized (this) {
			List<Handler> list = listeners.get(type);
			if (list == null) {
				list = new ArrayList<Handler>();
				listeners.put(type, list);
			}
			// A handler is added once per type, so repeated calls do not double deliveries. A
			// repeat call also returns before the cart replay below.
			if (list.contains(handler)) {
				return;
			}
			list.add(handler);
		}
		// The saved cart goes only to this new handler, through its queue, and only when the cart
		// is not empty.
		if (type == 16390) {
			List<GoodsVoBean> cart = LocalStore.loadCart(context());
			if (!cart.isEmpty()) {
				post(handler, new MesData(16390, 256, cart, "yes"));
			}
		}
	}

	/**
	 * Returns a copy, so deliver can loop while addListener changes the list on another thread. An
	 * unknown type gives an empty list.
	 */
	private synchronized List<Handler> listenersOf(int type) {
		List<Handler> list = listeners.get(type);
		return list == null ? new ArrayList<Handler>() : new ArrayList<Handler>(list);
	}

	// ---------------------------------------------------------------- replies

	@Override
	public void callBack(final int code, final String message, final Object data, Integer taskId,
			Object pushState, final Handler handler) {
		// A missing taskId becomes type 0, which reply() passes through unchanged.
		final int type = taskId == null ? 0 : taskId;
		// 265 forgets the saved login right away on the calling thread, before the reply is
		// posted; the reply itself is still delivered.
		if (code == 265) {
			clearLogin();
		}
		(handler != null ? handler : main).post(new Runnable() {
			@Override
			public void run() {
				// Reshaping, delivery and draw watching run in this order on the handler's thread,
				// or on main when there is no handler. The lists and the member change only there,
				// and the asker sees the reply before any 304 for it.
				MesData mes = reply(type, code, message, data, handler);
				deliver(handler, mes);
				// Only successful replies are searched for rounds to watch; 261 and error replies
				// are not.
				if (mes.getStateCode() == 256) {
					watchDraws(type, mes.getObj(), handler);
				}
			}
		});
	}

	/**
	 * Turns one reply into the MesData that callers read. Runs on the handler's thread, so the
	 * lists and the current member change there.
	 */
	private MesData reply(int type, int code, String message, Object data, Handler handler) {
		// Three groups. Paged types go to page(). Login-like types unwrap the member. 16452, 16417
		// and 16449 adjust state or the code and then end in a plain MesData.
		switch (type) {
		case 16387:
		case 16388:
		case 16404:
		case 16409:
		case 16434:
		case 16436:
		case 16437:
		case 16453:
		case 16454:
		case 16457:
			return page(type, code, message, data, handler);
		case 16391:
		case 16393:
		case 16400:
		case 16418:
			if (code == 256) {
				// Accepts a UserInfo, a UserBean or a bare MemberVoBean and unwraps it to the
				// member.
				MemberVoBean member = data instanceof UserInfo ? ((UserInfo) data).getUserInfo()
						: data instanceof UserBean ? ((UserBean) data).getUserInfo() : (MemberVoBean) data;
				if (member != null) {
					// Saves the id with the current session and token, so checkLoginByLocal can
					// restore them later. A null member is still delivered, but no login is saved
					// for it.
					saveLogin(member.getId());
				}
				// The handler gets the member rather than the wrapper. Failed replies of these
				// types break out and keep data as sent.
				return new MesData(type, code, member, message);
			}
			break;
		case 16452:
			if (code == 256) {
				// Updates the member UserService holds. With no member the balance is not stored
				// anywhere, though the handler still gets the MemberBalance.
				MemberVoBean user = UserService.getInstance().getUser();
				if (user != null) {
					user.setBalance(((MemberBalance) data).getBalance());
				}
			}
			break;
		case 16417:
			if (code == 256 && data != null) {
				MemberVoBean user = UserService.getInstance().getUser();
				if (user != null) {
					// On success data is the new image URL string; a null data leaves the head
					// image as it was.
					user.setHeadImg((String) data);
				}
			}
			break;
		case 16449:
			// An empty record list on success becomes 261 with the same data.
			if (code == 256 && ((LastBuyRecordsVo) data).getLastBuyRecords().isEmpty()) {
				return new MesData(type, 261, data, message);
			}
			break;
		}
		return new MesData(type, code, data, message);
	}

	private MesData page(int type, int code, String message, Object data, Handler handler) {
		// Streams are kept per handler and type, so two screens paging the same type keep separate
		// lists and page numbers.
		Stream s = stream(handler, type);
		if (code == 256) {
			// 16387 replies wrap the goods in AllProducts; every other paged type delivers the
			// list itself.
			List<?> items = type == 16387 ? ((AllProducts) data).getGoods() : (List<?>) data;
			// Page 1 empties the list rather than replacing it, so references screens already hold
			// stay valid.
			if (s.asked <= 1) {
				s.list.clear();
			}
			s.list.addAll(items);
			// Only success advances page. A failed or empty next page leaves page as it was, so
			// the same page is asked for again next time.
			s.page = s.asked;
			return new MesData(type, 256, s.list, message);
		}
		if (code == 263) {
			// Example: pages 1 and 2 are loaded and asked 3 comes back 263, so the caller gets
			// 256, "yes" and the list of pages 1 and 2 unchanged. On page 1 the same reply gives
			// 261, and the old list contents are not cleared.
			return s.asked <= 1 ? new MesData(type, 261, s.list, message) : new MesData(type, 256, s.list, "yes");
		}
		// Other codes carry no data, and the list is left as it was.
		return new MesData(type, code, null, message);
	}

	/**
	 * Synchronized because it changes the shared WeakHashMap; it creates the per-handler map and
	 * the Stream on first use. A WeakHashMap accepts a null key, so paged requests without a
	 * handler share one stream per type.
	 */
	private synchronized Stream stream(Handler handler, int type) {
		Map<Integer, Stream> map = streams.get(handler);
		if (map == null) {
			map = new HashMap<Integer, Stream>();
			streams.put(handler, map);
		}
		Stream s = map.get(type);
		if (s == null) {
			s = new Stream();
			map.put(type, s);
		}
		return s;
	}

	/** The page to ask for: 1, or the one after the last page loaded. */
	private int nextPage(Handler handler, int type, boolean more) {
		Stream s = stream(handler, type);
		// Example: with page 2 loaded, more=true asks for 3 and more=false asks for 1, whose
		// success clears the list. Two calls before a reply both give 3, because asked is derived
		// from page.
		s.asked = more ? s.page + 1 : 1;
		return s.asked;
	}

	/**
	 * Hands mes to the handler that asked, right away (we are on its thread), and to the other
	 * listeners of its type through their queues.
	 */
	private void deliver(Handler handler, MesData mes) {
		// dispatchMessage calls handleMessage directly, so the asker gets the reply before
		// anything else waiting in its queue. Message.obtain(handler) sets the target.
		if (handler != null) {
			Message msg = Message.obtain(handler);
			msg.obj = mes;
			handler.dispatchMessage(msg);
		}
		// Other listeners of the type get the reply through their queues. The asker is skipped
		// even when it also listens, so it hears each reply once.
		for (Handler h : listenersOf(mes.getType())) {
			if (h != handler) {
				post(h, mes);
			}
		}
	}

	/**
	 * Queues rather than dispatches: the handler's thread runs it later, whichever thread calls.
	 */
	private static void post(Handler handler, MesData mes) {
		Message msg = Message.obtain(handler);
		msg.obj = mes;
		handler.sendMessage(msg);
	}

	/** Answers a request right away with code and text, for requests that cannot be made. */
	private void fail(Handler handler, int type, String message) {
		// Goes through callBack, so the 257 is posted and delivered like a server reply, never
		// synchronously inside the request call.
		callBack(257, message, null, type, null, handler);
	}

	// ---------------------------------------------------------------- context and session

	private static Context context() {
		// The Application instance, through which every LocalStore read and write goes.
		return WeApplication.getInstance();
	}

	private static Activity currentActivity() {
		// Null when there is no Application instance yet or it has no current Activity.
		return WeApplication.getInstance() == null ? null : WeApplication.getInstance().getCurrentActivity();
	}

	/**
	 * InterfaceService, built from the current Activity. Null (after a 257 to the handler) while
	 * no Activity has been there to build it.
	 */
	private InterfaceService service(Handler handler, int type) {
		Activity activity = currentActivity();
		// With no Activity the first time, the handler gets 257 through fail. Without a handler
		// nobody is answered, and the caller simply stops.
		if (activity == null && !serviceReady) {
			if (handler != null) {
				fail(handler, type, "请求失败，请稍后再试！");
			}
			return null;
		}
		// Once serviceReady is set, activity may be null here and is passed as it is.
		InterfaceService service = InterfaceService.getInstance(activity);
		// The first success also releases a deferred login restore. It is posted, so it runs later
		// on the main thread rather than inside this request.
		if (!serviceReady) {
			serviceReady = true;
			if (restorePending) {
				restorePending = false;
				main.post(new Runnable() {
					@Override
					public void run() {
						checkLoginByLocal();
					}
				});
			}
		}
		return service;
	}

	private String ukey() {
		return LocalStore.ukey(context());
	}

	public void saveJSESSIONID(String jsessionid) {
		// Always kept in memory, but written to the device only while a user id is known. A
		// session that arrives before login is saved later by saveLogin.
		session = jsessionid;
		if (userId != 0) {
			LocalStore.saveLogin(context(), userId, session, token);
		}
	}

	public void saveAutoken(String autoken) {
		// Same rule as saveJSESSIONID, for the token.
		token = autoken;
		if (userId != 0) {
			LocalStore.saveLogin(context(), userId, session, token);
		}
	}

	public long getUserId() {
		return userId;
	}

	private void saveLogin(long id) {
		// Writes the id together with the session and token held at this moment.
		userId = id;
		LocalStore.saveLogin(context(), id, session, token);
	}

	private void clearLogin() {
		// Session and token stay in memory; loginOut clears those itself.
		userId = 0;
		LocalStore.clearLogin(context());
	}

	/**
	 * Restores the login saved on the device (user id, session, token) and asks for the member's
	 * info; the reply goes to UserService's 16391 listener.
	 */
	public void checkLoginByLocal() {
		long id = LocalStore.getUserId(context());
		// 0 means no login is saved, so nothing is restored.
		if (id == 0) {
			return;
		}
		// Defers until an Activity exists; service() reruns this once it first succeeds.
		if (currentActivity() == null && !serviceReady) {
			restorePending = true;
			return;
		}
		// Memory is filled from the device before the request, so later requests carry the
		// restored session and token while the member request is still in flight.
		userId = id;
		session = LocalStore.getSession(context());
		token = LocalStore.getToken(context());
		// With a null handler, callBack posts the reply to main and deliver reaches listeners
		// only. A failed service lookup answers nobody.
		InterfaceService service = service(null, 16391);
		if (service != null) {
			service.requestMemberInfo(this, id, session, token, 16391, null);
		}
	}

	/**
	 * Logs out on the server with DoControl's own user id (UserService has dropped the user
	 * already) and forgets the saved login.
	 */
	public void loginOut(Handler handler) {
		// Taken before clearLogin zeroes the id, so the server request still names the user and
		// session.
		long id = userId;
		String jsessionid = session;
		clearLogin();
		// Session and token are dropped from memory before the request goes out, so later requests
		// carry neither.
		session = null;
		token = null;
		InterfaceService service = service(handler, 16439);
		if (service != null) {
			service.requestLoginOut(this, id, jsessionid, 16439, handler);
		}
	}

	public void notifyNetState(boolean available) {
		// Only forwarded; this class keeps no network state of its own.
		NetworkService.getInstance().setNetwork(available);
	}

	public boolean isWifiState() {
		return wifiState;
	}

	public void setWifiState(boolean wifi) {
		wifiState = wifi;
	}

	/** Clears the image loader's memory and disk caches. */
	public void clearCache() {
		ImageLoader loader = ImageLoader.getInstance();
		// Guarded because the loader's cache calls need its init to have run.
		if (loader.isInited()) {
			loader.clearMemoryCache();
			loader.clearDiskCache();
		}
	}

	// ---------------------------------------------------------------- the cart on the device

	public void onSaveCartTodatabase(List<GoodsVoBean> goods) {
		// Only the device copy changes. It is what addListener replays to a new 16390 listener.
		LocalStore.saveCart(context(), goods);
	}

	public void clearCartDatabase() {
		LocalStore.clearCart(context());
	}

	/**
	 * Called only from CartVo's private cart methods, which nothing calls; CartService keeps the
	 * cart. Nothing to do.
	 */
	public void updateCartData() {
	}

	/** As updateCartData. */
	public void updatePayNums() {
	}

	// ---------------------------------------------------------------- paged lists

	public void getDuoBaoGoods(Handler handler, boolean more) {
		// The pattern for every paged request: service() comes first, so a missing service answers
		// 257 without moving asked. nextPage then picks the page, and the type code goes out as
		// taskId so reply() routes the reply to page().
		InterfaceService service = service(handler, 16387);
		if (service != null) {
			service.requestAllProducts(this, nextPage(handler, 16387, more), 16387, handler);
		}
	}

	public void getLatestGoods(Handler handler, boolean more) {
		InterfaceService service = service(handler, 16388);
		if (service != null) {
			service.requestLatestProduce(this, nextPage(handler, 16388, more), 16388, handler);
		}
	}

	public void getBuyRecordByActId(Handler handler, boolean more, long actId) {
		InterfaceService service = service(handler, 16404);
		if (service != null) {
			// Ids go out as decimal strings; argument order differs between InterfaceService
			// methods, so each call keeps its own order.
			service.requestActivityBuyRecord(this, nextPage(handler, 16404, more), actId + "", 16404, handler);
		}
	}

	public void getHistoryOpenByGoodsId(Handler handler, boolean more, long goodsId) {
		InterfaceService service = service(handler, 16409);
		if (service != null) {
			service.reQuestActivityHistoryOpen(this, nextPage(handler, 16409, more), goodsId + "", 16409, handler);
		}
	}

	public void getUserBuyRecordByOther(Handler handler, boolean more, long otherId) {
		InterfaceService service = service(handler, 16434);
		if (service != null) {
			service.requestOtherUserBuyList(this, otherId + "", nextPage(handler, 16434, more), 16434, handler);
		}
	}

	public void getLuckyListByOther(Handler handler, boolean more, long otherId) {
		InterfaceService service = service(handler, 16436);
		if (service != null) {
			service.requestOtherluckyList(this, otherId + "", nextPage(handler, 16436, more), 16436, handler);
		}
	}

	public void getLuckyListByself(Handler handler, boolean more) {
		InterfaceService service = service(handler, 16437);
		if (service != null) {
			// Uses DoControl's own userId, which is 0 when nobody is logged in.
			service.requestMeShowLuckyInfo(this, userId, nextPage(handler, 16437, more), session, token, 16437,
					handler);
		}
	}

	public void getMemberBuyListCanBuy(Handler handler, boolean more) {
		InterfaceService service = service(handler, 16453);
		if (service != null) {
			service.requestMemberBuyListCanBuy(this, nextPage(handler, 16453, more), userId, session, token, 16453,
					handler);
		}
	}

	public void getMemberBuyListOpen(Handler handler, boolean more) {
		InterfaceService service = service(handler, 16454);
		if (service != null) {
			service.requestMemberBuyListOpen(this, nextPage(handler, 16454, more), userId, session, token, 16454,
					handler);
		}
	}

	public void getMemberRechargeRecord(Handler handler, boolean more) {
		InterfaceService service = service(handler, 16457);
		if (service != null) {
			service.requestMemberRechargeRecord(this, nextPage(handler, 16457, more), userId, session, token,
					16457, handler);
		}
	}

	// ---------------------------------------------------------------- single requests

	public void getBannerGoods(Handler handler) {
		InterfaceService service = service(handler, 16386);
		if (service != null) {
			service.requestBinnerProduct(this, 16386, handler);
		}
	}

	/** Skipped for the unused id -1 (DetailService's refresh asks by both ids). */
	public void getActivityDetails(Handler handler, long actId) {
		// -1 is tested before service(), so no 257 is sent for it and the handler hears nothing.
		InterfaceService service = actId == -1 ? null : service(handler, 16403);
		if (service != null) {
			service.requestActicityDetail(this, actId + "", 16403, handler);
		}
	}

	/** Skipped for the unused id -1. */
	public void getActivityDetailsByGoodsId(Handler handler, long goodsId) {
		InterfaceService service = goodsId == -1 ? null : service(handler, 16466);
		if (service != null) {
			service.requestLastActicityDetail(this, goodsId + "", 16466, handler);
		}
	}

	public void getOtherUserInfo(Handler handler, long otherId) {
		InterfaceService service = service(handler, 16441);
		if (service != null) {
			service.requestOtherUserInfo(this, otherId, 16441, handler);
		}
	}

	public void getOtherOrderItemDetail(Handler handler, long otherId, long actId) {
		InterfaceService service = service(handler, 16450);
		if (service != null) {
			service.reQuestOrderItemDetail(this, otherId, actId, 16450, handler);
		}
	}

	public void getLastBuyRecord(Handler handler, long actId) {
		InterfaceService service = service(handler, 16449);
		if (service != null) {
			service.requestLastBuyRecord(this, actId + "", 16449, handler);
		}
	}

	/** The reply's balance is written into UserService's member before the handler hears it. */
	public void getMemberBalance(Handler handler) {
		InterfaceService service = service(handler, 16452);
		if (service != null) {
			service.requestMemberBalance(this, userId, session, token, 16452, handler);
		}
	}

	/** actIds: the rounds' ids separated by commas. */
	public void checkCartRemain(Handler handler, List<GoodsVoBean> goods) {
		// Example: activity ids 5 and 9 give "5,9"; a comma goes before every id but the first.
		StringBuilder actIds = new StringBuilder();
		for (GoodsVoBean bean : goods) {
			if (actIds.length() > 0) {
				actIds.append(',');
			}
			actIds.append(bean.getActivityId());
		}
		InterfaceService service = service(handler, 16456);
		if (service != null) {
			service.requestActivityCatRemain(this, actIds.toString(), 16456, handler);
		}
	}

	public void login(Handler handler, String mobile, String password) {
		InterfaceService service = service(handler, 16400);
		if (service != null) {
			// Reply type 16400 is unwrapped to the member in reply(), which also saves the login.
			service.reQuestLogin(this, mobile, password, CHANNEL, ukey(), WeApplication.channelID, 16400, null,
					handler);
		}
	}

	/**
	 * Signs in on the platform (1 WeChat, 2 Weibo, 3 QQ) through the sign-in stand-in, then logs
	 * in on the server with its token; the reply comes as a login (16400).
	 */
	public void loginThird(Handler handler, int loginType) {
		InterfaceService service = service(handler, 16400);
		// signIn runs only once a service is known, so a missing service answers 257 without
		// starting the platform sign-in.
		if (service != null) {
			String[] signIn = ThirdSignIn.signIn(context(), loginType);
			// Element 0 goes as the first argument and element 1 as the third, so the array needs
			// at least two entries.
			service.reQuestThirdLogin(this, signIn[0], loginType, signIn[1], ukey(), CHANNEL,
					WeApplication.channelID, 16400, handler);
		}
	}

	public void register(Handler handler, String mobile, String password, String code) {
		InterfaceService service = service(handler, 16393);
		if (service != null) {
			service.reQuestRegister(this, mobile, password, code, ukey(), CHANNEL, WeApplication.channelID, 16393,
					handler);
		}
	}

	public void userUniqueCheck(Handler handler, String mobile) {
		InterfaceService service = service(handler, 16440);
		if (service != null) {
			service.reQuestUserUniqueCheck(this, mobile, 16440, handler);
		}
	}

	public void sendMobCheck(Handler handler, String mobile) {
		InterfaceService service = service(handler, 16392);
		if (service != null) {
			// Sends the in-memory session as it stands, which may still be null.
			service.reQuestsendMobCheck(this, mobile, session, 16392, handler);
		}
	}

	public void checkUserExist(Handler handler, String mobile) {
		InterfaceService service = service(handler, 16406);
		if (service != null) {
			service.reQuestAlreadyUserMobile(this, mobile, 16406, handler);
		}
	}

	public void resetPassword(Handler handler, String mobile, String password, String code) {
		InterfaceService service = service(handler, 16418);
		if (service != null) {
			service.requestResetPassword(this, mobile, password, code, session, CHANNEL, ukey(),
					WeApplication.channelID, 16418, handler);
		}
	}

	public void updateMemberProfile(Handler handler, String nickname) {
		InterfaceService service = service(handler, 16421);
		if (service != null) {
			service.requestUpdateMemberProfile(this, nickname, userId, session, token, 16421, handler);
		}
	}

	public void modifyPassword(Handler handler, String oldPassword, String newPassword) {
		InterfaceService service = service(handler, 16419);
		if (service != null) {
			service.requestModifyPassword(this, oldPassword, newPassword, userId, session, token, 16419, handler);
		}
	}

	public void updateMobile(Handler handler, String mobile, String code) {
		InterfaceService service = service(handler, 16420);
		if (service != null) {
			service.requestUpdateMobile(this, mobile, code, userId, session, token, 16420, handler);
		}
	}

	/**
	 * image: the picture in Base64. The reply's image URL becomes the current member's head image
	 * before the handler hears it.
	 */
	public void uploadImage(Handler handler, String image) {
		InterfaceService service = service(handler, 16417);
		if (service != null) {
			service.reQuestUploadImage(this, userId, session, image, token, 16417, handler);
		}
	}

	public void getListAllAddress(Handler handler) {
		InterfaceService service = service(handler, 16422);
		if (service != null) {
			service.requestListAllAddress(this, userId, session, token, 16422, handler);
		}
	}

	/** addr: JSON of the bean. */
	public void addAddress(Handler handler, MemberAddressVoBean address) {
		InterfaceService service = service(handler, 16423);
		if (service != null) {
			// Serialised with Gson's field names, so renaming a bean field changes what the server
			// receives.
			service.requestAddAddress(this, gson.toJson(address), userId, session, token, 16423, handler);
		}
	}

	/** addr: JSON of the bean, with its id. A reply without an address answers the bean sent. */
	public void updateAddress(Handler handler, final MemberAddressVoBean address) {
		InterfaceService service = service(handler, 16424);
		if (service != null) {
			// The wrapper changes only the payload. taskId and handler pass through, so delivery
			// is the same as for direct replies.
			service.requestUpdateAddress(new CallBack() {
				@Override
				public void callBack(int code, String message, Object data, Integer taskId, Object pushState,
						Handler h) {
					DoControl.this.callBack(code, message, code == 256 && data == null ? address : data, taskId,
							pushState, h);
				}
			}, gson.toJson(address), userId, session, token, 16424, handler);
		}
	}

	public void deleteAddress(Handler handler, long addressId) {
		InterfaceService service = service(handler, 16425);
		if (service != null) {
			service.requestDeleteAddress(this, addressId, userId, session, token, 16425, handler);
		}
	}

	public void confirmAddress(Handler handler, long shipAddressId, long luckyId) {
		InterfaceService service = service(handler, 16432);
		if (service != null) {
			service.requestConfirmAddress(this, luckyId, shipAddressId, userId, session, token, 16432, handler);
		}
	}

	public void submitConfirmAddress(Handler handler, long shipAddressId, long luckyId) {
		InterfaceService service = service(handler, 16435);
		if (service != null) {
			// The argument order here is shipAddressId then luckyId, the reverse of
			// requestConfirmAddress; each call keeps its own order.
			service.requestSubmitConfirmAddress(this, null, shipAddressId, luckyId, userId, session, token, 16435,
					handler);
		}
	}

	public void confirmReceiveLucky(Handler handler, long luckyId) {
		InterfaceService service = service(handler, 16433);
		if (service != null) {
			service.requestConfirmReceiveLucky(this, luckyId, userId, session, token, 16433, handler);
		}
	}

	// ---------------------------------------------------------------- payment

	/**
	 * Submits the cart as a trade: cartData is a JSON array of {actId, nums}, payInfo the JSON of a
	 * PayBean whose reqBalance is the part the balance pays (isBalance: the balance, up to the
	 * total of shares). An order the balance covers whole is completed by the server and answered
	 * 294 here; otherwise the rest goes through StartPay. Replies come under 16401.
	 */
	public void commitCartList(Handler handler, List<GoodsVoBean> goods, boolean isBalance) {
		// Each entry is a map, so Gson writes it as an object with the keys actId and nums.
		List<Map<String, Long>> cart = new ArrayList<Map<String, Long>>();
		long total = 0;
		for (GoodsVoBean bean : goods) {
			Map<String, Long> item = new HashMap<String, Long>();
			item.put("actId", bean.getActivityId());
			item.put("nums", bean.getNums());
			cart.add(item);
			// total counts shares: the sum of nums over all goods.
			total += bean.getNums();
		}
		MemberVoBean user = UserService.getInstance().getUser();
		// Example: a balance of 30 and 50 shares give 30 from the balance and a paidFee of 20, and
		// payStep carries 20 to StartPay. A balance of 80 gives 50 and an amount of 0, so success
		// is answered 294 at once. fromBalance is 0 when isBalance is false or there is no member.
		long fromBalance = isBalance && user != null ? Math.min(user.getBalance(), total) : 0;
		PayBean pay = new PayBean();
		pay.setCid(StartPay.PAYCID);
		pay.setTradeType(1);
		pay.setReqFee(total);
		pay.setReqBalance(fromBalance);
		pay.setPaidFee(total - fromBalance);
		InterfaceService service = service(handler, 16401);
		if (service != null) {
			// payStep, not this, receives the trade reply, together with the amount still to pay.
			service.commitCartList(payStep(16401, total - fromBalance), userId + "", gson.toJson(pay),
					gson.toJson(cart), session, token, 16401, handler);
		}
	}

	/** Opens a recharge of money yuan and pays it through StartPay. Replies come under 16402. */
	public void recharge(Handler handler, int money) {
		InterfaceService service = service(handler, 16402);
		if (service != null) {
			// The whole money goes to payStep, so any positive amount goes on to StartPay, while 0
			// or less is answered 294 on success.
			service.recharge(payStep(16402, money), userId, StartPay.PAYCID, money, session, token, 16402, handler);
		}
	}

	/**
	 * The CallBack of a submitted trade: on success it pays the amount left with StartPay, or
	 * answers 294 when nothing is left; anything else goes on as it is.
	 */
	private CallBack payStep(final int type, final long amount) {
		return new CallBack() {
			@Override
			public void callBack(final int code, final String message, final Object data, Integer taskId,
					Object pushState, final Handler handler) {
				// Errors pass through unchanged, keeping the server's code and taskId.
				if (code != 256) {
					DoControl.this.callBack(code, message, data, taskId, pushState, handler);
				} else if (amount <= 0) {
					// Uses type rather than taskId, so the 294 arrives under the request's reply
					// type.
					DoControl.this.callBack(294, "支付成功", data, type, null, handler);
				} else {
					// StartPay starts on the main thread; on success data must be the trade id
					// string.
					main.post(new Runnable() {
						@Override
						public void run() {
							pay(handler, type, (String) data, amount);
						}
					});
				}
			}
		};
	}

	/**
	 * StartPay answers 13955 paid (then s_checkTradeData completes the trade: 294), 13956 failed
	 * (295) or 13957 cancelled (297), with its text as errorMes.
	 */
	private void pay(final Handler handler, final int type, final String tradeId, long amount) {
		// A main-looper handler that receives StartPay's result codes in msg.what. Each code
		// becomes a DoControl reply under type, so the asking handler hears it like any other
		// reply.
		Handler result = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Any other what is ignored, and the caller then hears nothing.
				switch (msg.what) {
				case 13955:
					checkTrade(handler, type, tradeId);
					break;
				case 13956:
					DoControl.this.callBack(295, (String) msg.obj, null, type, null, handler);
					break;
				case 13957:
					DoControl.this.callBack(297, (String) msg.obj, null, type, null, handler);
					break;
				}
			}
		};
		// Uses whichever Activity is current when payment starts. Results arrive only through the
		// result handler; the paySuccessed override does nothing.
		new StartPay(result, currentActivity()) {
			@Override
			public void paySuccessed() {
			}
		}.pay(amount, tradeId);
	}

	private void checkTrade(Handler handler, final int type, final String tradeId) {
		// A missing service answers 257 to the handler, and the trade is then not checked.
		InterfaceService service = service(handler, type);
		if (service != null) {
			service.requestCheckTradeData(new CallBack() {
				@Override
				public void callBack(int code, String message, Object data, Integer taskId, Object pushState,
						Handler h) {
					// On success the payload of the 294 is the trade id, not the server's data.
					if (code == 256) {
						DoControl.this.callBack(294, "支付成功", tradeId, type, null, h);
					} else {
						// 265 is kept so that callBack still forgets the login; every other
						// failure becomes 295.
						DoControl.this.callBack(code == 265 ? 265 : 295, message, null, type, null, h);
					}
				}
			}, tradeId, userId, session, token, type, handler);
		}
	}

	// ---------------------------------------------------------------- version update

	/**
	 * Asks s_versionCheck; a newer version than the app's is downloaded with the dialog_down
	 * dialog and handed to the package installer, otherwise a Toast says "已是最新版本！".
	 */
	public void checkVersionUpdate(final Activity activity) {
		// Read before the request, so the comparison uses the installed version.
		final String current = VersionUpdate.versionName(activity);
		// No handler: without a service the check ends with no Toast. This callback bypasses
		// reply() and the listeners.
		InterfaceService service = service(null, TYPE_VERSION);
		if (service == null) {
			return;
		}
		service.reQuestVersionUpdate(new CallBack() {
			@Override
			public void callBack(final int code, final String message, final Object data, Integer taskId,
					Object pushState, Handler handler) {
				// Posted to main because the Toast and the download dialog touch the UI.
				main.post(new Runnable() {
					@Override
					public void run() {
						// A failure or a null bean both end in the Toast, which shows the server's
						// message on failure.
						VersionBean bean = code == 256 ? (VersionBean) data : null;
						if (bean != null && VersionUpdate.isNewer(bean.getVersionName(), current)) {
							VersionUpdate.download(activity, bean.getDownloadUrl());
						} else {
							Toast.makeText(activity, code == 256 ? "已是最新版本！" : message, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
			}
		}, TYPE_VERSION, main, ukey(), current);
	}

	// ---------------------------------------------------------------- draws (304)

	/**
	 * Rounds delivered in their countdown (openStatus 0) are asked for their draw when it ends;
	 * when it is out, the winner is copied into the same beans and the handler gets 304 with the
	 * same obj.
	 */
	private void watchDraws(int type, Object obj, Handler handler) {
		// obj is the delivered payload: a list for paged types, and the bean itself for 16403 and
		// 16466. Other types are not watched.
		switch (type) {
		case 16388:
			for (Object o : (List<?>) obj) {
				ActivityVoBean bean = (ActivityVoBean) o;
				watch(bean, bean.getId(), counting(bean), bean.getRemainSecond(), type, obj, handler);
			}
			break;
		case 16434:
		case 16454:
			for (Object o : (List<?>) obj) {
				// Purchase records are watched as the wrapper, so drawn() can set its lucky number
				// too. Records with no activity are skipped.
				ActivityVoBean bean = ((UserBuyActivityVoBean) o).getActivityVo();
				if (bean != null) {
					watch(o, bean.getId(), counting(bean), bean.getRemainSecond(), type, obj, handler);
				}
			}
			break;
		case 16403:
		case 16466:
			ActivityVoBean bean = (ActivityVoBean) obj;
			watch(bean, bean.getId(), counting(bean), bean.getRemainSecond(), type, obj, handler);
			break;
		case 16409:
			// These records carry no countdown: their draw is asked for from the first retry on.
			for (Object o : (List<?>) obj) {
				ProductHistoryActivityVoBean record = (ProductHistoryActivityVoBean) o;
				// remainSecond is 0 here, so the first lookup comes 1 s after delivery.
				watch(record, record.getActivityId(), record.getActOpenStatus() == 0, 0, type, obj, handler);
			}
			break;
		}
	}

	/** Sold out (status 4) and not drawn yet (openStatus 0). */
	private static boolean counting(ActivityVoBean bean) {
		return bean.getStatus() == 4 && bean.getOpenStatus() == 0;
	}

	private void watch(final Object bean, final long actId, boolean counting, long remainSecond, final int type,
			final Object obj, final Handler handler) {
		// Skips rounds that are not counting, replies without a handler (nobody to tell) and beans
		// already scheduled. add both tests for a repeat and records the bean.
		if (!counting || handler == null || !watched.add(bean)) {
			return;
		}
		// Example: remainSecond 5 schedules the first lookup after 6000 ms, one second after the
		// countdown ends.
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				askDraw(bean, actId, type, obj, handler, DRAW_TRIES);
			}
		}, remainSecond * 1000 + 1000);
	}

	private void askDraw(final Object bean, final long actId, final int type, final Object obj,
			final Handler handler, final int tries) {
		// With no service the round is dropped and not retried.
		InterfaceService service = service(null, TYPE_ACTIVITY_INFO);
		if (service == null) {
			return;
		}
		service.requestActivityInfo(new CallBack() {
			@Override
			public void callBack(final int code, String message, final Object data, Integer taskId,
					Object pushState, Handler h) {
				main.post(new Runnable() {
					@Override
					public void run() {
						// Success copies the winner into the same bean and posts 304 with the same
						// obj, so a screen redraws from objects it already holds.
						if (code == 256) {
							drawn(bean, (ActivityVoInfo) data);
							post(handler, new MesData(type, 304, obj, "yes"));
						} else if (tries > 1) {
							main.postDelayed(new Runnable() {
								@Override
								public void run() {
									askDraw(bean, actId, type, obj, handler, tries - 1);
								}
							}, 3000);
						}
					}
				});
			}
		}, actId, TYPE_ACTIVITY_INFO, main);
	}

	/** Copies the draw's winner fields into the bean the screen shows. */
	private static void drawn(Object bean, ActivityVoInfo info) {
		// For a ProductHistoryActivityVoBean the winner's fields are read, so winner must be
		// non-null; an ActivityVoBean only stores it.
		MemberVoBean winner = info.getLuckyUserInfo();
		// A purchase record takes the lucky number itself and then continues with its
		// ActivityVoBean.
		if (bean instanceof UserBuyActivityVoBean) {
			((UserBuyActivityVoBean) bean).setLuckyNumber(info.getLuckyNumber());
			bean = ((UserBuyActivityVoBean) bean).getActivityVo();
		}
		if (bean instanceof ActivityVoBean) {
			ActivityVoBean act = (ActivityVoBean) bean;
			act.setLuckyUserInfo(winner);
			act.setLuckyNumber(info.getLuckyNumber());
			act.setLuckyOrderNum(info.getLuckyOrderNum());
			act.setLuckyOrderDate(info.getLuckyOrderDate());
			act.setOpenDate(info.getOpenDate());
			// Zero seconds and openStatus 1 make counting() false, so a later delivery of this
			// bean is not watched.
			act.setRemainSecond(0);
			act.setOpenStatus(1);
		} else {
			ProductHistoryActivityVoBean record = (ProductHistoryActivityVoBean) bean;
			record.setUserId(winner.getId());
			record.setUserNickname(winner.getName());
			record.setUserHeadIconPath(winner.getHeadImg());
			record.setLuckyNumber(info.getLuckyNumber());
			// The cast narrows the long order number to an int.
			record.setBuyNumber((int) info.getLuckyOrderNum());
			record.setOpenDate(info.getOpenDate());
			record.setActOpenStatus(1);
		}
		KaiXinLog.i(DoControl.class, "---揭晓---" + info.getLuckyNumber());
	}
}
