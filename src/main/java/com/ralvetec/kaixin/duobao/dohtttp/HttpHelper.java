/*
 * Runs network tasks on one shared four-thread pool, created lazily together with the singleton
 * under the class lock. addTask queues a Runnable directly. The Context variant first checks
 * connectivity and throws NetErrorException with code 257 instead of queueing.
 */
package com.ralvetec.kaixin.duobao.dohtttp;

import android.content.Context;

import com.ralvetec.kaixin.duobao.exception.NetErrorException;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;
import com.ralvetec.kaixin.duobao.util.NetStateUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpHelper {

	public static HttpHelper mHttpHelper = null;
	public static Executor mExecutorPool = null;
	
	public final static int NUMS = 4;

	public static HttpHelper getInstance() {
		synchronized (HttpHelper.class) {
			// If either public field was cleared, both are rebuilt together.
			if (mExecutorPool == null || mHttpHelper == null) {
				mExecutorPool = Executors.newFixedThreadPool(NUMS);
				mHttpHelper = new HttpHelper();
			}
			return mHttpHelper;
		}
	}

	public void addTask(Runnable runnable) {
		mExecutorPool.execute(runnable);
	}

	public void addTask(Context context, Runnable runnable) 
		throws NetErrorException{
		if (!NetStateUtils.isNetworkAvailable(context.getApplicationContext())) {
			KaiXinLog.e(getClass(), "======手机没有网络了，本次请求任务取消=====");
			throw new NetErrorException("没有网络了,请稍后再试！", 257);
		} else {
			mExecutorPool.execute(runnable);
		}
	}
}
