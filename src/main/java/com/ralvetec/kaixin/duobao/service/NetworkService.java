/*
 * Keeps one process-wide list of Handlers and broadcasts network availability to them as what code
 * 1 for available or 0 for unavailable.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class NetworkService {
	private List<Handler> handlers;
	private NetworkService(){
		handlers=new ArrayList<Handler>();
	}
	
	/**
	 * The JVM initializes this holder on the first getInstance call, which creates the single
	 * instance.
	 */
	private static class HolderClass{
		private final static NetworkService instance=new NetworkService();
	}
	
	public static NetworkService getInstance(){
		return HolderClass.instance;
	}
	
	/**
	 * Compares by reference, so the same Handler is stored at most once.
	 */
	public void addHandler(Handler handler){
		boolean ishave=false;
		int len=handlers.size();
		Handler mhandler;
		for(int i=0;i<len;i++){
			mhandler=handlers.get(i);
			if(handler==mhandler){
				ishave=true;
				break;
			}
		}
		if(!ishave){
			handlers.add(handler);
		}
	}

	public void delHandler(Handler handler){
		boolean ishave=false;
		int len=handlers.size();
		Handler mhandler;
		for(int i=0;i<len;i++){
			mhandler=handlers.get(i);
			if(handler==mhandler){
				ishave=true;
				break;
			}
		}
		if(ishave){
			handlers.remove(handler);
		}
	}
	
	private void pushHandler(int what){
		int len=handlers.size();
		Handler mhandler;
		for(int i=0;i<len;i++){
			mhandler=handlers.get(i);
			// sendEmptyMessage queues the code on each Handler's own Looper, so receivers see it
			// later on their threads, not during setNetwork.
			if(mhandler!=null)
			mhandler.sendEmptyMessage(what);
		}
	}
	
	public void setNetwork(boolean available){
		if(available){
			pushHandler(1);
		}else{
			pushHandler(0);
		}
	}
}
