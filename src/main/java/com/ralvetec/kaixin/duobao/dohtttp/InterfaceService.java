/*
 * Sends each server request of the app from a Runnable queued on HttpHelper, so screens get every
 * outcome through a CallBack instead of a return value. Every request method works the same way.
 * Its Runnable calls one IServerBusiness method with a URL from A.NetWorkRequestUrls, then calls
 * callBack with code 256 and the result, or with a BusinessException's errorCode and message and
 * null data. A NetErrorException thrown while queuing is reported in the same way, but on the
 * calling thread and before any server call. Paged lists also compare the rows received so far
 * with the server's total, sending "no" while rows remain and "yes" once all have arrived.
 */
package com.ralvetec.kaixin.duobao.dohtttp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ralvetec.kaixin.duobao.beando.Activities;
import com.ralvetec.kaixin.duobao.beando.AllProducts;
import com.ralvetec.kaixin.duobao.beando.BuyRecords;
import com.ralvetec.kaixin.duobao.beando.LuckyNumberWin;
import com.ralvetec.kaixin.duobao.beando.ProductHistoryActivityOpen;
import com.ralvetec.kaixin.duobao.beando.RechargeVo;
import com.ralvetec.kaixin.duobao.beando.UserBuyOrderItem;
import com.ralvetec.kaixin.duobao.callback.CallBack;
import com.ralvetec.kaixin.duobao.config.A;
import com.ralvetec.kaixin.duobao.exception.BusinessException;
import com.ralvetec.kaixin.duobao.exception.NetErrorException;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;

import java.lang.ref.WeakReference;

/**
 * Keeps no state for a single request: each method captures its own arguments in a new Runnable,
 * so concurrent requests share only the fields set once by the constructor.
 */
public class InterfaceService {
	/**
	 * Application context rather than the Activity; every addTask call receives this one, so the
	 * queued tasks refer to the long-lived context.
	 */
	private Context mContext;
	private WeakReference<Activity> mActivity;
	/**
	 * Business object that each queued Runnable calls exactly once; a BusinessException from it is
	 * the only failure the Runnables turn into an error callback.
	 */
	private IServerBusiness iBusiness;
	/**
	 * Process-wide instance; once assigned it is never replaced, so all later callers share the
	 * context and business object taken from the first caller.
	 */
	private static InterfaceService iService;

	/**
	 * Private, so instances come only from getInstance. The business object is obtained with the
	 * Activity itself, while this class stores only its application context.
	 */
	private InterfaceService(Activity context) {
		this.mContext = context.getApplicationContext();
		this.mActivity=new WeakReference<Activity>(context);
		this.iBusiness = IServerBusiness.getInstance(context);
	}

	/**
	 * Only the first call builds the instance. Later calls return it and ignore their argument; the
	 * first Activity is held only weakly, so it can be collected once it is destroyed.
	 */
	public static InterfaceService getInstance(Activity context) {
		// Fast path: once the instance exists, callers return it without taking the lock.
		if (iService == null) {
			synchronized (InterfaceService.class) {
				if (null == context)
					KaiXinLog.d(InterfaceService.class, "context 为null");
				iService = new InterfaceService(context);
			}
		}
		return iService;
	}

	// 获取App的所有产品
	public void requestAllProducts(final CallBack iCallback, final int page,
			Integer taskId, Handler handler) {
		// Queues one request for the given product page. If addTask throws NetErrorException, the
		// outer catch reports it at once on the caller's thread; otherwise the success or
		// BusinessException outcome is reported later from inside the task.
		try {
			// The Runnable captures iCallback, page, taskId and handler. taskId and handler are
			// not declared final but are read inside it, so they must stay effectively final or
			// this stops compiling.
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						// The server call happens inside the queued task, not when
						// requestAllProducts is invoked.
						// This cast assumes the business layer returned AllProducts. Only
						// BusinessException is caught below, so any other exception here, a failed
						// cast included, leaves run() without a callback.
						AllProducts allProducts = (AllProducts) iBusiness.getAllProductsToDo(
								A.NetWorkRequestUrls.s_ALL_productUrl, page);
						// This local page shadows the parameter: it is the page number the server
						// reports, not the one requested, and it alone drives the count below.
						int page = allProducts.getPage();
						long totalRecord = allProducts.getTotalRecords();
						// Rows received so far equal the full pages before this one plus the rows
						// on this page. Example: page 3, pageSize 20 and 15 goods give 2*20+15 =
						// 55; with totalRecords 80 the message is "no", with 55 it is "yes".
						long realNums = ((page - 1))
								* allProducts.getPageSize()
								+ allProducts.getGoods().size();
						// Strict less-than: reaching or passing totalRecords counts as complete,
						// so an empty page 1 with totalRecords 0 reports "yes".
						if (realNums < totalRecord) {
							KaiXinLog.e(this.getClass(),
									"===AllProducts==还有数据可以继续请求==");
							// Unlike most list methods here, the whole AllProducts object is
							// passed as data, not only its goods list, so the receiver also gets
							// the paging fields.
							iCallback.callBack(
									256,
									"no", allProducts, taskId, null, handler);
						} else {
							KaiXinLog.e(this.getClass(),
									"===AllProducts==数据全部请求到了yes==");
							iCallback.callBack(
									256,
									"yes", allProducts, taskId, null, handler);
						}
					} catch (BusinessException e) {
						// Server-side failure: the callback gets the exception's errorCode and
						// message, null data and a null pushState, with the same taskId and
						// handler as on success.
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			// Reached only when addTask throws, in which case no Runnable was queued, so this is
			// the only callback the request produces.
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	/**
	 * 根据活动ID 获取活动详情
	 * 
	 * @param iCallback
	 * @param actId
	 * @param taskId
	 * @param handler
	 */
	public void requestActicityDetail(final CallBack iCallback,
			final String actId, final Integer taskId, Handler handler) {
		// Single-object request with no paging: whatever getActivityDetails returns goes straight
		// to the callback with "yes".
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						// actId is sent as a String here, whereas requestActivityInfo takes a long
						// actId for a related lookup.
						Object activity = iBusiness.getActivityDetails(
								A.NetWorkRequestUrls.s_ActivityDetails, actId);
						iCallback.callBack(256,
								"yes", activity, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	/**
	 * 根据商品ID 获取上期活动详情
	 * 
	 * @param iCallback
	 * @param goodsId
	 * @param taskId
	 * @param handler
	 */
	public void requestLastActicityDetail(final CallBack iCallback,
			final String goodsId, final Integer taskId, Handler handler) {
		// Same shape as requestActicityDetail, but keyed by goodsId and sent to the last-activity
		// URL, so the result describes the goods' earlier round rather than one chosen by id.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object lastActivity = iBusiness.getLastActivityDetails(
								A.NetWorkRequestUrls.s_LastActivityDetails,
								goodsId);
						iCallback.callBack(256,
								"yes", lastActivity, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 获取最新揭晓商品
	public void requestLatestProduce(final CallBack iCallback, final int page,
			Integer taskId, final Handler handler) {
		// Paged like requestAllProducts, except that only the activities list is passed as data,
		// so the receiver loses the paging fields and must rely on the "no"/"yes" text.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Activities lastActivities = (Activities) iBusiness.getLatestProducts(
								A.NetWorkRequestUrls.s_Latest_productUrl, page);
						// getPage is narrowed to int by the cast; this shadowing local, not the
						// requested page, is what the count uses.
						int page = (int) lastActivities.getPage();
						long totalRecord = lastActivities.getTotalRecords();
						// Example: page 1, pageSize 10 and 10 activities give 0*10+10 = 10; with
						// totalRecords 25 the message is "no", so the caller can go on to page 2.
						long realNums = (page - 1)
								* lastActivities.getPageSize()
								+ lastActivities.getActivities().size();
						if (realNums < totalRecord) {
							KaiXinLog.e(this.getClass(),
									"===LatestProduce==还有数据可以继续请求==");
							// Both branches pass the same list; only the "no" or "yes" text tells
							// the receiver whether more pages exist.
							iCallback.callBack(
									256,
									"no", lastActivities.getActivities(),
									taskId, null, handler);
						} else {
							KaiXinLog.e(this.getClass(),
									"===LatestProduce==数据全部请求到了yes==");
							iCallback.callBack(
									256,
									"yes", lastActivities.getActivities(),
									taskId, null, handler);
						}
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	/**
	 * A paged request for the drawn rounds of the goods goodsId, like reQuestActivityHistoryOpen. It
	 * passes the whole ProductHistoryActivityOpen object as data and echoes pushState back
	 * unchanged on success and on both failure paths.
	 */
	public void requestListActivityHistoryOpen(final CallBack iCallback,
			final int page, final String goodsId, final Integer taskId,
			final Object pushState, final Handler handler) {
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						ProductHistoryActivityOpen productHistorys = (ProductHistoryActivityOpen) iBusiness.getActivityHistoryOpen(
								A.NetWorkRequestUrls.s_historyOpenUrl, page,
								goodsId);
						// The log lines in this method reuse the LatestProduce text, so log output
						// alone does not show which of the two methods ran.
						int page = productHistorys.getPage();
						long totalRecord = productHistorys.getTotalRecords();
						// Same count as the other list methods; the records list only supplies its
						// size here, while the full object is what the callback receives.
						long realNums = (page - 1)
								* productHistorys.getPageSize()
								+ productHistorys.getRecords().size();
						if (realNums < totalRecord) {
							KaiXinLog.e(this.getClass(),
									"===LatestProduce==还有数据可以继续请求==");
							iCallback.callBack(
									256,
									"no", productHistorys, taskId, pushState, handler);
						} else {
							KaiXinLog.e(this.getClass(),
									"===LatestProduce==数据全部请求到了yes==");
							iCallback.callBack(
									256,
									"yes", productHistorys, taskId, pushState, handler);
						}
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								pushState, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId,
					pushState, handler);
		}
	}

	// 获取App的所有轮播图
	public void requestBinnerProduct(final CallBack iCallback,
			Integer taskId, Handler handler) {
		// Takes no request input besides the callback plumbing: the banner URL alone defines the
		// request, and the returned object is passed through untouched with "yes".
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object banners = iBusiness
								.getBinnerProductsToDo(A.NetWorkRequestUrls.s_binnerUrl);
						iCallback.callBack(256,
								"yes", banners, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 校验手机号是否已经存在
	public void reQuestAlreadyUserMobile(final CallBack iCallback,
			final String mobile, final Integer taskId, Handler handler) {
		// Whatever checkUserExist returns is passed as data, so the existence answer must be read
		// from that object; the "yes" text is sent on every success, whether or not the mobile
		// exists.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object mobCheck = iBusiness.checkUserExist(
								A.NetWorkRequestUrls.s_alreadyUserMobile,
								mobile);
						iCallback.callBack(256,
								"yes", mobCheck, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 请求手机号，校验验证码接口
	public void reQuestsendMobCheck(final CallBack iCallback,
			final String mobile, String session, final Integer taskId,
			Handler handler) {
		// session is not declared final but is captured by the Runnable, so it must stay
		// effectively final. mobile and session reach sendMobCheck in parameter order.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object mobCheck = iBusiness.sendMobCheck(
								A.NetWorkRequestUrls.s_sendMobCheck, mobile,
								session);
						iCallback.callBack(256,
								"yes", mobCheck, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 注册账号接口
	public void reQuestRegister(final CallBack iCallback,
			final String mobile, final String password,
			final String checkCode, final String ukey, final String channel,
			final String baiduYunChannel, final Integer taskId, Handler handler) {
		// Registration needs the verification code, the client identifiers ukey and channel and
		// the push channel; all seven inputs are captured by the Runnable and sent in one call.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						// checkCode goes first to userRegister, ahead of mobile and password,
						// unlike this method's parameter order; if either signature is reordered
						// the values must stay matched, since all are Strings and a swap still
						// compiles.
						Object userInfo = iBusiness.userRegister(
								A.NetWorkRequestUrls.s_userregister, checkCode,
								mobile, password, ukey, channel,
								baiduYunChannel);
						// Success sends a fixed registration text instead of "yes", so a receiver
						// that compares the message with "yes" will not match on this request.
						iCallback.callBack(256,
								"注册成功！", userInfo, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 登录接口
	public void reQuestLogin(final CallBack iCallback, final String mobile,
			final String password, final String channel, final String ukey,
			final String baiduYunChannel, final Integer taskId,
			final Object pushState, Handler handler) {
		// Unlike most methods here, pushState is forwarded to callBack on success and on both
		// failure paths, so the receiver always gets it back.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						// baiduYunChannel is passed ahead of channel and ukey, unlike this method's
						// parameter order. Keep that mapping if either signature changes.
						Object userInfo = iBusiness.userLogin(
								A.NetWorkRequestUrls.s_userLogin, mobile,
								password, baiduYunChannel, channel, ukey);
						iCallback.callBack(256,
								"yes", userInfo, taskId, pushState, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								pushState, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId,
					pushState, handler);
		}
	}

	// 第三方登录
	public void reQuestThirdLogin(final CallBack iCallback,
			final String token, final Integer loginType,
			final String thirdLoginNikeName, final String ukey,
			final String channel, final String baiduYunChannel,
			final Integer taskId, Handler handler) {
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						// Arguments reach userThirdLogin in the order they are declared here;
						// loginType is a boxed Integer passed on as it is.
						Object userInfo = iBusiness.userThirdLogin(
								A.NetWorkRequestUrls.s_thirdLogin, token,
								loginType, thirdLoginNikeName,
								ukey, channel, baiduYunChannel);
						iCallback.callBack(256,
								"yes", userInfo, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 提交订单
	public void commitCartList(final CallBack iCallback, final String userId,
			final String payInfo, final String cartData,
			final String session, final String token, final Integer taskId,
			Handler handler) {
		// payInfo and cartData are Strings forwarded unchanged with the user's session and token;
		// the data on success is whatever commitCartList returns, held here as tradeId.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object tradeId = iBusiness.commitCartList(
								A.NetWorkRequestUrls.s_submitOrderPayInfo,
								userId, payInfo, cartData, session, token);
						// Success sends a fixed order-submitted text rather than "yes"; recharge
						// sends the same text, so receivers need taskId to tell the two outcomes
						// apart.
						iCallback.callBack(256,
								"提交订单成功！", tradeId, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 充值接口
	public void recharge(final CallBack iCallback, final long userId,
			final String cid, final long paidFee, final String session,
			final String token, final Integer taskId, Handler handler) {
		// userId and paidFee are longs captured by the Runnable and forwarded with cid, session
		// and token in parameter order.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object tradeId = iBusiness.haveRecharge(
								A.NetWorkRequestUrls.s_recharge, userId, cid,
								paidFee, session, token);
						// The data is whatever haveRecharge returns; the message is the same fixed
						// text that commitCartList uses on success.
						iCallback.callBack(256,
								"提交订单成功！", tradeId, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 根据id查询参与记录
	public void requestActivityBuyRecord(final CallBack iCallback,
			final int page, final String actId, final Integer taskId,
			final Handler handler) {
		// Paged buy records of one round, keyed by a String actId; only the records list is passed
		// as data, with "no" while more pages remain.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						BuyRecords buyRecords = (BuyRecords) iBusiness.getBuyRecordData(
								A.NetWorkRequestUrls.s_listActivityBuyRecord,
								page, actId);
						int page = buyRecords.getPage();
						long totalRecord = buyRecords.getTotalRecords();
						// Example: page 4, pageSize 15 and 0 records give 3*15+0 = 45; if
						// totalRecords is 45 the answer is "yes", so a trailing empty page still
						// ends paging.
						long realNums = (page - 1)
								* buyRecords.getPageSize()
								+ buyRecords.getRecords().size();
						if (realNums < totalRecord) {
							KaiXinLog.e(this.getClass(),
									"===BuyRecord==还有数据可以请求no==");
							iCallback.callBack(
									256,
									"no", buyRecords.getRecords(), taskId,
									null, handler);
						} else {
							KaiXinLog.e(this.getClass(),
									"===BuyRecord==数据全部请求到了yes==");
							iCallback.callBack(
									256,
									"yes", buyRecords.getRecords(), taskId,
									null, handler);
						}
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 获取用户购买的商品列表
	public void reQuestUserBuyList(final CallBack iCallback, final int page,
			final long userId, final String session, final String token,
			final Integer taskId, Handler handler) {
		// Authenticated paged list: userId, session and token go to getUserBuyList with page, and
		// the order items list becomes the data.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						UserBuyOrderItem userBuyOrderItem = (UserBuyOrderItem) iBusiness.getUserBuyList(
								A.NetWorkRequestUrls.s_userBuyList, page,
								userId, session, token);
						int page = userBuyOrderItem.getPage();
						long totalRecord = userBuyOrderItem.getTotalRecords();
						// Example: page 2, pageSize 10 and 4 items give 14; totalRecords 14 yields
						// "yes", totalRecords 30 yields "no".
						long realNums = (page - 1)
								* userBuyOrderItem.getPageSize()
								+ userBuyOrderItem.getOrderItems().size();
						if (realNums < totalRecord) {
							KaiXinLog.e(this.getClass(),
									"===reQuestUserBuyList==还有数据可以请求no==");
							iCallback.callBack(
									256,
									"no", userBuyOrderItem.getOrderItems(),
									taskId, null, handler);
						} else {
							KaiXinLog.e(this.getClass(),
									"===reQuestUserBuyList==数据全部请求到了yes==");
							iCallback.callBack(
									256,
									"yes", userBuyOrderItem.getOrderItems(),
									taskId, null, handler);
						}
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 根据goodsId获取开奖记录
	public void reQuestActivityHistoryOpen(final CallBack iCallback,
			final int page, final String goodsId, final Integer taskId,
			final Handler handler) {
		// Calls the same business method and URL as requestListActivityHistoryOpen, but passes
		// only the records list and a null pushState on every path.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						ProductHistoryActivityOpen productHistorys = (ProductHistoryActivityOpen) iBusiness.getActivityHistoryOpen(
								A.NetWorkRequestUrls.s_historyOpenUrl, page,
								goodsId);
						int page = productHistorys.getPage();
						long totalRecord = productHistorys.getTotalRecords();
						long realNums = (page - 1)
								* productHistorys.getPageSize()
								+ productHistorys.getRecords().size();
						if (realNums < totalRecord) {
							KaiXinLog.e(this.getClass(),
									"===ActivityHistoryOpen==还有数据可以请求no==");
							iCallback.callBack(
									256,
									"no", productHistorys.getRecords(), taskId,
									null, handler);
						} else {
							KaiXinLog.e(this.getClass(),
									"===ActivityHistoryOpen==数据全部请求到了yes==");
							iCallback.callBack(
									256,
									"yes", productHistorys.getRecords(), taskId,
									null, handler);
						}
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 查询用户最新订单明细
	public void reQuestUserOderDetail(final CallBack iCallback,
			final long id, final long actId, final String session,
			final String token, final Integer taskId, Handler handler) {
		// Takes id and actId as longs plus session and token; the result is passed through with
		// "yes". reQuestOrderItemDetail uses a different URL and sends only id and actId.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object orderItemDetail = iBusiness.getUserOrderItemDetail(
								A.NetWorkRequestUrls.s_userOrderItemDetail, id,
								actId, session, token);
						iCallback.callBack(256,
								"yes", orderItemDetail, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 版本升级接口
	public void reQuestVersionUpdate(final CallBack iCallback,
			final Integer taskId, Handler handler, final String ukey, final String version) {
		// Parameter order differs from the other methods: taskId and handler come before ukey and
		// version instead of ending the list.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						// ukey and version are the only request inputs; the returned object is
						// passed as data without being inspected here, so any decision about
						// updating is left to the receiver.
						Object versionInfo = iBusiness.getVersionUpdate(A.NetWorkRequestUrls.s_versionCheck, ukey, version);
								iCallback.callBack(256,
								"yes", versionInfo, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 上传用户头像接口
	public void reQuestUploadImage(final CallBack iCallback, final long id,
			final String session, final String imageStr, final String token,
			final Integer taskId, Handler handler) {
		// id, session, imageStr and token are forwarded in parameter order; the data on success is
		// whatever uploadUserImage returns, held here as faceImgName.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object faceImgName = iBusiness.uploadUserImage(
								A.NetWorkRequestUrls.s_userFaceUpload, id,
								session, imageStr, token);
						iCallback.callBack(256,
								"yes", faceImgName, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 根据手机号、验证码、session重置密码
	public void requestResetPassword(final CallBack iCallback,
			final String mobile, final String password,
			final String verifyCode, final String session, 
			 final String channel,final String ukey,
			final String baiduYunChannel,final Integer taskId,
			final Handler handler) {
		
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						// channel and ukey are declared before baiduYunChannel, but resetPassword
						// receives baiduYunChannel first, then channel, then ukey; keep that
						// mapping if either signature changes, as all are Strings and a swap still
						// compiles.
						Object userBean = iBusiness.resetPassword(
								A.NetWorkRequestUrls.s_resetPassword,mobile, password, verifyCode, session,
								baiduYunChannel, channel,ukey);
						// Success sends a fixed reset text with whatever resetPassword returned,
						// rather than "yes".
						iCallback.callBack(256,
								"重置成功！", userBean, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 修改密码接口
	public void requestModifyPassword(final CallBack iCallback,
			final String oldPassword, final String newPassword,
			final long id, final String session, final String token,
			final Integer taskId, Handler handler) {
		// oldPassword and newPassword go first, then id, session and token, in parameter order;
		// success sends a fixed text with whatever modifyPassword returned.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object serverMsg = iBusiness.modifyPassword(
								A.NetWorkRequestUrls.s_modifyPassword,oldPassword, newPassword, id, session,
								token);
						iCallback.callBack(256,
								"修改成功！", serverMsg, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 更新手机号接口
	public void requestUpdateMobile(final CallBack iCallback,
			final String mobile, final String verificationCode,
			final long id, final String session, final String token,
			final Integer taskId, Handler handler) {
		// verificationCode is forwarded right after mobile, then id, session and token; the
		// success text is fixed and does not depend on serverMsg.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object serverMsg = iBusiness.updateMobile(
								A.NetWorkRequestUrls.s_updateMobile, mobile, verificationCode,id, session,
								token);
						iCallback.callBack(256,
								"添加成功！", serverMsg, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 更新用户昵称接口
	public void requestUpdateMemberProfile(final CallBack iCallback,
			final String nickName, final long id, final String session,
			final String token, final Integer taskId, Handler handler) {
		// nickName is the only profile value sent; id, session and token follow it in the call,
		// and the success text is fixed.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object serverMsg = iBusiness.updateMemberProfile(
								A.NetWorkRequestUrls.s_updateMemberProfile, nickName, id, session,
								token);
						iCallback.callBack(256,
								"修改昵称成功！", serverMsg, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 获取用户所有收货地址接口
	public void requestListAllAddress(final CallBack iCallback, final long id,
			final String session, final String token, final Integer taskId,
			Handler handler) {
		// Fetches all addresses in one request: there is no page parameter and no paging check, so
		// "yes" here carries no has-more meaning.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object addresses = iBusiness.getListAllAddress(
								A.NetWorkRequestUrls.s_listAllAddress, id, session,
								token);

						iCallback.callBack(256,
								"yes", addresses, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 添加收货地址接口
	public void requestAddAddress(final CallBack iCallback,
			final String address, final long id, final String session,
			final String token, final Integer taskId, Handler handler) {
		// address is one String passed as it is, ahead of id, session and token; the data is
		// whatever addAddress returns.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object addedAddress = iBusiness.addAddress(
								A.NetWorkRequestUrls.s_addAddress, address, id, session,
								token);

						iCallback.callBack(256,
								"yes", addedAddress, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 更新收货地址接口
	public void requestUpdateAddress(final CallBack iCallback,
			final String address, final long id, final String session,
			final String token, final Integer taskId, Handler handler) {
		// Same arguments and shape as requestAddAddress; only the URL and the business method
		// differ.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object updatedAddress = iBusiness.updateAddress(
								A.NetWorkRequestUrls.s_updateAddress, address, id,
								session, token);

						iCallback.callBack(256,
								"yes", updatedAddress, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 删除收货地址接口
	public void requestDeleteAddress(final CallBack iCallback, final long id,
			final long userId, final String session, final String token,
			final Integer taskId, Handler handler) {
		// id and userId are both longs and sit side by side in the signature and in the call, so
		// swapping them would still compile; keep them in this order.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object status = iBusiness.deleteAddress(
								A.NetWorkRequestUrls.s_deleteAddress, id, userId, session,
								token);

						// Success sends a fixed delete text together with whatever deleteAddress
						// returned.
						iCallback.callBack(256,
								"删除成功", status, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 确认收货地址接口
	public void requestConfirmAddress(final CallBack iCallback,
			final long luckyId, final long id, final long userId,
			final String session, final String token, final Integer taskId,
			Handler handler) {
		// luckyId, id and userId are all longs passed to confirmAddress in parameter order;
		// because they share a type, the compiler will not catch a swap.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object shipDetails = iBusiness.confirmAddress(
								A.NetWorkRequestUrls.s_confirmAddress, luckyId, id,
								userId, session, token);

						iCallback.callBack(256,
								"确认收货地址成功！", shipDetails, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 确认收货接口
	public void requestConfirmReceiveLucky(final CallBack iCallback,
			final long luckyId, final long userId, final String session,
			final String token, final Integer taskId, Handler handler) {
		// Keyed by luckyId and userId with session and token; the success text is fixed regardless
		// of what confirmDetails holds.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object confirmDetails = iBusiness.confirmReceiveLucky(
								A.NetWorkRequestUrls.s_confirmReceiveLucky, luckyId,
								userId, session, token);

						iCallback.callBack(256,
								"确认收货！", confirmDetails, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 上传收货地址接口
	public void requestSubmitConfirmAddress(final CallBack iCallback,
			final String address, final long id, final long luckyId,
			final long userId, final String session, final String token,
			final Integer taskId, Handler handler) {
		// Keeps the order address, id, luckyId, userId in the call, while requestConfirmAddress
		// puts luckyId before id, so copying arguments between the two needs care.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object confirmedAddress = iBusiness.submitConfirmAddress(
								A.NetWorkRequestUrls.s_submitConfirmAddress, address,
								id, luckyId, userId, session, token);

						iCallback.callBack(256,
								"yes", confirmedAddress, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 获取其他用户购买列表接口
	public void requestOtherUserBuyList(final CallBack iCallback,
			final String userId, final int page, final Integer taskId,
			Handler handler) {
		// userId is a String here and no session or token is sent, unlike reQuestUserBuyList,
		// which takes a long userId with credentials; userId comes before page in both this
		// signature and the call.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						UserBuyOrderItem userBuyOrderItem = (UserBuyOrderItem) iBusiness.getOtherUserBuyList(
								A.NetWorkRequestUrls.s_otherUserBuyList, userId, page);
						int page = userBuyOrderItem.getPage();
						long totalRecord = userBuyOrderItem.getTotalRecords();
						long realNums = (page - 1)
								* userBuyOrderItem.getPageSize()
								+ userBuyOrderItem.getOrderItems().size();
						if (realNums < totalRecord) {
							KaiXinLog.e(this.getClass(),
									"===OtherUserBuyList==还有数据可以继续请求==");
							iCallback.callBack(
									256,
									"no", userBuyOrderItem.getOrderItems(),
									taskId, null, handler);
						} else {
							KaiXinLog.e(this.getClass(),
									"===OtherUserBuyList==数据全部请求到了yes==");
							iCallback.callBack(
									256,
									"yes", userBuyOrderItem.getOrderItems(),
									taskId, null, handler);
						}
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 获取其他用户中奖列表接口
	public void requestOtherluckyList(final CallBack iCallback,
			final String userBuyId, final int page, final Integer taskId,
			Handler handler) {
		// Paged lucky-number list of the user given by the String userBuyId; only the win list is
		// passed as data.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						LuckyNumberWin luckyNum = (LuckyNumberWin) iBusiness.getOtherluckyList(
								A.NetWorkRequestUrls.s_luckyList, userBuyId, page);
						int page = luckyNum.getPage();
						long totalRecord = luckyNum.getTotalRecords();
						// Example: page 2, pageSize 10 and 3 entries give 13; totalRecords 13
						// yields "yes", totalRecords 20 yields "no".
						long realNums = (page - 1) * luckyNum.getPageSize()
								+ luckyNum.getLuckyNumberWinList().size();
						if (realNums < totalRecord) {
							KaiXinLog.e(this.getClass(),
									"===OtherluckyList==还有数据可以继续请求==");
							iCallback.callBack(
									256,
									"no", luckyNum.getLuckyNumberWinList(),
									taskId, null, handler);
						} else {
							KaiXinLog.e(this.getClass(),
									"===OtherluckyList==数据全部请求到了yes==");
							iCallback.callBack(
									256,
									"yes", luckyNum.getLuckyNumberWinList(),
									taskId, null, handler);
						}
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 获取自己晒单接口
	public void requestMeShowLuckyInfo(final CallBack iCallback,
			final long userId, final int page, final String session,
			final String token, final Integer taskId, Handler handler) {
		// Same paging and data as requestOtherluckyList, but for the signed-in user with a long
		// userId, session and token; its log lines reuse the OtherluckyList text.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						LuckyNumberWin luckyNum = (LuckyNumberWin) iBusiness.getMeShowLuckyInfo(
								A.NetWorkRequestUrls.s_showLuckyInfo, userId, page,
								session, token);
						int page = luckyNum.getPage();
						long totalRecord = luckyNum.getTotalRecords();
						long realNums = (page - 1) * luckyNum.getPageSize()
								+ luckyNum.getLuckyNumberWinList().size();
						if (realNums < totalRecord) {
							KaiXinLog.e(this.getClass(),
									"===OtherluckyList==还有数据可以继续请求==");
							iCallback.callBack(
									256,
									"no", luckyNum.getLuckyNumberWinList(),
									taskId, null, handler);
						} else {
							KaiXinLog.e(this.getClass(),
									"===OtherluckyList==数据全部请求到了yes==");
							iCallback.callBack(
									256,
									"yes", luckyNum.getLuckyNumberWinList(),
									taskId, null, handler);
						}
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 新用户首次登录根据UINFO
	public void requestUserInitCheck(final CallBack iCallback,
			final String uinfo, final Integer taskId, Handler handler) {
		// Sends the single uinfo string and passes back whatever userInitCheck returns, with "yes"
		// on success.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object serverMsg = iBusiness.userInitCheck(
								A.NetWorkRequestUrls.s_userInitCheck, uinfo);
						iCallback.callBack(256,
								"yes", serverMsg, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 手机号码唯一性校验
	public void reQuestUserUniqueCheck(final CallBack iCallback,
			final String mobile, final Integer taskId, Handler handler) {
		// Shape matches reQuestAlreadyUserMobile with a different URL and business method; both
		// send only the mobile number and report the server's answer as data.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object mobCheck = iBusiness.userUniqueCheck(
								A.NetWorkRequestUrls.s_userUniqueCheck, mobile);
						iCallback.callBack(256,
								"yes", mobCheck, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// 登出接口
	public void requestLoginOut(final CallBack iCallback, final long id,
			final String session, final Integer taskId, Handler handler) {
		// Sends id and session but no token, unlike most signed-in requests here.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object serverMsg = iBusiness.loginOut(
								A.NetWorkRequestUrls.s_loginOut, id, session);
						iCallback.callBack(256,
								"yes", serverMsg, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}

	}

	// App获取其他用户个人资料接口
	public void requestOtherUserInfo(final CallBack iCallback,
			final long userBuyId, final Integer taskId, Handler handler) {
		// userBuyId is a long here, whereas requestOtherluckyList takes it as a String; success
		// sends a fixed query text.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object userInfo = iBusiness.getOtherUserInfo(
								A.NetWorkRequestUrls.s_userInfo, userBuyId);
						iCallback.callBack(256,
								"查询成功！", userInfo, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// App获取自己个人资料接口
	public void requestMemberInfo(final CallBack iCallback, final long id,
			final String session, final String token,
			final Integer taskId, Handler handler) {
		// Signed-in profile lookup with id, session and token; the returned object is passed as it
		// is under a fixed query text.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object userInfo = iBusiness.getMemberInfo(
								A.NetWorkRequestUrls.s_memberInfo, id, session,
								token);
						iCallback.callBack(256,
								"查询成功！", userInfo, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// App获取用户最新一次购买接口
	public void requestLastBuyRecord(final CallBack iCallback,
			final String actId, final Integer taskId, Handler handler) {
		// Keyed only by a String actId, with no session or token; the result is passed through
		// under a fixed query text.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object lastBuyRecords = iBusiness.getLastBuyRecord(
								A.NetWorkRequestUrls.s_lastBuyForOpen, actId);
						iCallback.callBack(256,
								"查询成功！", lastBuyRecords, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 查询用户某期订单明细
	public void reQuestOrderItemDetail(final CallBack iCallback,
			final long id, final long actId, final Integer taskId,
			Handler handler) {
		// Looks up one order detail by id and actId alone; unlike reQuestUserOderDetail it sends
		// no session or token.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object orderItemDetail = iBusiness.getOrderItemDetail(
								A.NetWorkRequestUrls.s_orderItemDetail, id, actId);
						iCallback.callBack(256,
								"yes", orderItemDetail, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 查询用户账户余额
	public void requestMemberBalance(final CallBack iCallback, final long id,
			final String session, final String token,
			final Integer taskId, Handler handler) {
		// The balance object is passed as it is; none of its fields is read here.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object memberBalance = iBusiness.getMemberBalance(
								A.NetWorkRequestUrls.s_memberBalance, id, session,
								token);
						iCallback.callBack(256,
								"查询成功！", memberBalance, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 获取用户可购买的订单列表
	public void requestMemberBuyListCanBuy(final CallBack iCallback,
			final int page, final long userId, final String session,
			final String token, final Integer taskId, Handler handler) {
		// Paged, authenticated order list; only the order items list goes to the callback, with
		// "no" or "yes" from the usual count.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						UserBuyOrderItem userBuyOrderItem = (UserBuyOrderItem) iBusiness.getMemberBuyListCanBuy(
								A.NetWorkRequestUrls.s_memberBuyListCanBuy, page,
								userId, session, token);
						int page = userBuyOrderItem.getPage();
						long totalRecord = userBuyOrderItem.getTotalRecords();
						// Example: page 1, pageSize 20 and 20 items give 20; totalRecords 21
						// yields "no", so one more page is expected.
						long realNums = (page - 1)
								* userBuyOrderItem.getPageSize()
								+ userBuyOrderItem.getOrderItems().size();
						if (realNums < totalRecord) {
							KaiXinLog.e(this.getClass(),
									"===memberBuyListCanBuy==还有数据可以继续请求==");
							iCallback.callBack(
									256,
									"no", userBuyOrderItem.getOrderItems(),
									taskId, null, handler);
						} else {
							KaiXinLog.e(this.getClass(),
									"===memberBuyListCanBuy==数据全部请求到了yes==");
							iCallback.callBack(
									256,
									"yes", userBuyOrderItem.getOrderItems(),
									taskId, null, handler);
						}
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 获取用户已揭晓的订单列表
	public void requestMemberBuyListOpen(final CallBack iCallback,
			final int page, final long userId, final String session,
			final String token, final Integer taskId, Handler handler) {
		// Same as requestMemberBuyListCanBuy except for the URL and the business method; its log
		// lines reuse the memberBuyListCanBuy text.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						UserBuyOrderItem userBuyOrderItem = (UserBuyOrderItem) iBusiness.getMemberBuyListOpen(
								A.NetWorkRequestUrls.s_memberBuyListOpen, page,
								userId, session, token);
						int page = userBuyOrderItem.getPage();
						long totalRecord = userBuyOrderItem.getTotalRecords();
						long realNums = (page - 1)
								* userBuyOrderItem.getPageSize()
								+ userBuyOrderItem.getOrderItems().size();
						if (realNums < totalRecord) {
							KaiXinLog.e(this.getClass(),
									"===memberBuyListCanBuy==还有数据可以继续请求==");
							iCallback.callBack(
									256,
									"no", userBuyOrderItem.getOrderItems(),
									taskId, null, handler);
						} else {
							KaiXinLog.e(this.getClass(),
									"===memberBuyListCanBuy==数据全部请求到了yes==");
							iCallback.callBack(
									256,
									"yes", userBuyOrderItem.getOrderItems(),
									taskId, null, handler);
						}
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}


	// 查询活动剩余数
	public void requestActivityCatRemain(final CallBack iCallback,
			final String actId, final Integer taskId, Handler handler) {
		// Sends only the String actId; the returned counts object is passed through with "yes" and
		// not read here.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object sellCounts = iBusiness.getActivityCatRemain(
								A.NetWorkRequestUrls.s_ActivityCatRemain, actId);
						iCallback.callBack(256,
								"yes", sellCounts, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}


	// 获取用户充值记录接口
	public void requestMemberRechargeRecord(final CallBack iCallback,
			final int page, final long userId, final String session,
			final String token, final Integer taskId, Handler handler) {
		// Paged recharge history for the signed-in user; only the rechargeVos list is passed as
		// data.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						RechargeVo rechargeVo = (RechargeVo) iBusiness.getMemberRechargeRecord(
								A.NetWorkRequestUrls.s_RechargeRecord, page,
								userId, session, token);
						int page = rechargeVo.getPage();
						long totalRecord = rechargeVo.getTotalRecords();
						// Example: page 3, pageSize 10 and 5 records give 25; totalRecords 25
						// yields "yes", ending the paging.
						long realNums = (page - 1) * rechargeVo.getPageSize()
								+ rechargeVo.getRechargeVos().size();
						if (realNums < totalRecord) {
							KaiXinLog.e(this.getClass(),
									"===RechargeRecord==还有数据可以继续请求==");
							iCallback.callBack(
									256,
									"no", rechargeVo.getRechargeVos(), taskId,
									null, handler);
						} else {
							KaiXinLog.e(this.getClass(),
									"===RechargeRecord==数据全部请求到了yes==");
							iCallback.callBack(
									256,
									"yes", rechargeVo.getRechargeVos(), taskId,
									null, handler);
						}
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	// 校验交易数据接口
	public void requestCheckTradeData(final CallBack iCallback,
			final String tradeId, final long userId,
			final String session, final String token, final int taskId,
			Handler handler) {
		// taskId is a primitive int here, unlike most methods, which take Integer, so callers
		// cannot pass null; tradeId, userId, session and token go to getCheckTradeData in
		// parameter order.
		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object orderDatas = iBusiness.getCheckTradeData(
								A.NetWorkRequestUrls.s_checkTradeData, tradeId, userId,
								session, token);
						iCallback.callBack(256,
								"yes", orderDatas, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}

	/**
	 * Looks up a round by a numeric actId, whereas requestActicityDetail takes a String id; taskId
	 * is a primitive int, as in requestCheckTradeData.
	 */
	public void requestActivityInfo(final CallBack iCallback,
			final long actId,
			final int taskId, Handler handler) {

		try {
			HttpHelper.getInstance().addTask(mContext, new Runnable() {
				@Override
				public void run() {
					try {
						Object activityInfo = iBusiness.getActivityInfo(
								A.NetWorkRequestUrls.s_activityInfo, actId);
						iCallback.callBack(256,
								"yes", activityInfo, taskId, null, handler);
					} catch (BusinessException e) {
						e.printStackTrace();
						iCallback.callBack(e.errorCode, e.message, null, taskId,
								null, handler);
					}
				}
			});
		} catch (NetErrorException e) {
			e.printStackTrace();
			iCallback.callBack(e.errorCode, e.message, null, taskId, null,
					handler);
		}
	}
}
