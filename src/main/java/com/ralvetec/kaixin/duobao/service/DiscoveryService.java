/*
 * Declares a Handler field and three request methods with empty bodies.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;

public class DiscoveryService {

	private Handler handler;
	
	
	public void HttpRequest()
	{
		
	}
	public void HttpMore()
	{
		
	}
	public void HttpRefresh()
	{
		
	}
}
