/*
 * Watches connectivity-change broadcasts and passes network state on to DoControl. On each
 * broadcast it reads the active network through the context given to the constructor, not the one
 * passed to onReceive. It then reports availability, keeps DoControl's WIFI flag in step, and runs
 * a local login check when the network comes back.
 */
package com.ralvetec.kaixin.duobao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;

/**
 * 此广播用于监听网络变化--当网络发生变化的时候，会接收到广的内容，通过广播发送到后台控制层，再由后台控制层
 * 管理到各个界面，由各个界面进行处理
 *
 */
public class NetBroadCastReceiver extends BroadcastReceiver {
	
	/**
	 * 广播使用的上下文
	 */
	private Context mContext;

	/**
	 * 构造函数，需要的上下文
	 * @param mContext 
	 */
	public NetBroadCastReceiver(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the connectivity action is handled, and any other action is ignored.
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// 获得网络连接服务
		    ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		    // A null result means no network is active, and it takes the same path as a lost
		    // connection in the else branch.
		    NetworkInfo info = connManager.getActiveNetworkInfo();
		    if (info != null && info.isAvailable()  && info.isConnected()) {
		    	KaiXinLog.e(getClass(), "======当前网络可用====");
		    	// mIsAvaible starts false, so checkLoginByLocal runs on the first connected
		    	// broadcast and again on each reconnect after a loss, but not on repeated
		    	// connected broadcasts.
		    	if(!mIsAvaible){					//根据是否可用来判断，网络发生的边化
		    		DoControl.getInstance().checkLoginByLocal();
		    	}
		    	mIsAvaible = true;
		    	DoControl.getInstance().notifyNetState(true);
		    	// The type name must equal "WIFI" exactly, and any other type, such as mobile
		    	// data, clears the WIFI flag.
		    	if(info.getTypeName().equals("WIFI")){
		    		if(!DoControl.getInstance().isWifiState()){
			    		DoControl.getInstance().setWifiState(true);
				    	KaiXinLog.e(getClass(), "======有WIFI网络了====");
		    		}
		    	}else{
			    	KaiXinLog.e(getClass(), "======没有WIFI网络了====");
		    		DoControl.getInstance().setWifiState(false);
		    	}
		    }else {
				// Clearing the flag lets the next connected broadcast run the login check again.
				mIsAvaible = false;
				DoControl.getInstance().notifyNetState(false);
		    	KaiXinLog.e(getClass(), "======当前没有可用网络了====");
		    }
		}
	}

	/**
	 * 定义一个成员，判断当前网络是否是可用状态
	 */
	private boolean mIsAvaible = false;
}
