/*
 * Routes an incoming link, taken from the "url" extra or else from the intent's data. A link with
 * the app's own scheme and host opens a native screen chosen by its "type" query parameter, and
 * then this activity finishes. An http or https link is shown in an embedded WebView under a
 * NavigationFragment whose title follows the page title. Any other link finishes the activity at
 * once. Inside the WebView, links with the app's scheme and host are sent out again as VIEW
 * intents, and other links load in place. The back key steps through WebView history before
 * leaving.
 */
package com.ralvetec.kaixin.duobao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvetec.kaixin.duobao.fragment.common.NavigationFragment;
import com.ralvetec.kaixin.duobao.fragment.main.MainPresenter;
import com.ralvetec.kaixin.duobao.service.UserService;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;

import java.util.List;

public class WebActivity extends BaseActivity {

	/**
	 * Set only by openWeb, so it stays null on the native-screen path; onKeyDown relies on that
	 * null check.
	 */
	private WebView webView;
	
	/**
	 * Created in openWeb and updated by the title callback so the header shows the current page
	 * title.
	 */
	private NavigationFragment navigationFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getIntent()==null){
			WebActivity.this.finish();
			return;
		}

		// A missing extras bundle is replaced by an empty one, so the lookup below simply yields
		// null instead of throwing.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		
		String url = bundle.getString("url",null);
		KaiXinLog.d("mybanner", "url="+url);
		
		Uri uri=null;
		// A non-empty "url" extra takes priority; only when it is null or empty is the intent's
		// data Uri used, and a null from both finishes the activity.
		if (TextUtils.isEmpty(url)) {
			uri = getIntent().getData();
		}else{
			uri = Uri.parse(url);
		}
		
		if(uri==null){
			WebActivity.this.finish();
			return;
		}
		
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String path = uri.getPath();
		KaiXinLog.d("mybanner", "scheme="+scheme);
		KaiXinLog.d("mybanner", "host="+host);
		KaiXinLog.d("mybanner", "path="+path);
		
		List<String> params = uri.getPathSegments();
		for (String string : params) {
			KaiXinLog.d("mybanner", "params="+string);
		}

		// Scheme and host are compared with case-sensitive equals, so both must match exactly to
		// count as an in-app link.
		if(!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host) && (host.equals("kaixin1000.com")) && scheme.equals("kxdb") ){
			openActivity(uri);
		}else if(!TextUtils.isEmpty(scheme) && (scheme.equals("http") || scheme.equals("https"))){
			openWeb(uri.toString());
		}else{
			finish();
		}
	}

	
	/**
	 * Reads the numeric "type" query parameter and starts the matching screen. For example,
	 * type=3&goodsId=42 starts DetailActivity with goodsId 42L. A missing or non-numeric value
	 * makes valueOf throw; the exception is caught below, and the activity still finishes without
	 * opening anything.
	 */
	private void openActivity(Uri uri){
		// type: 1 活动详情(actId)  2 首页  3 商品详情(goodsId)  4/5 个人中心
		try{
			String typesString = uri.getQueryParameter("type");
			KaiXinLog.d("mybanner", "type="+typesString);
			
			int type = Integer.valueOf(typesString);
			switch (type) {
			case 1:
				//1 活动详情 actId
				String actIdString = uri.getQueryParameter("actId");
				KaiXinLog.d("mybanner", "actId="+actIdString);
				// The actId is parsed before the open check, so a bad actId throws before even the
				// welcome screen is started.
				long actId = Integer.valueOf(actIdString);
				// If the application is not yet open, the welcome screen is started in place of
				// the target, and break skips the detail launch.
				if(!WeApplication.getInstance().isOpen()){
					Intent intent = new Intent(WebActivity.this,WelcomeActivity.class);
					startActivity(intent);
					break;
				}
				Intent intent = new Intent(WebActivity.this,DetailActivity.class);
				intent.putExtra("frg", DetailActivity.Detail);
				intent.putExtra("actId", actId);
				startActivity(intent);
				break;
			case 2:
				//2 首页
				MainPresenter.getInstance().setPosition(0);
				Intent homeIntent = new Intent(WebActivity.this,MainActivity.class);
				startActivity(homeIntent);
				break;
			case 3:
				//3 商品详情 goodsId
				if(!WeApplication.getInstance().isOpen()){
					Intent welcomeIntent = new Intent(WebActivity.this,WelcomeActivity.class);
					startActivity(welcomeIntent);
					break;
				}
				String goodsIdString = uri.getQueryParameter("goodsId");
				KaiXinLog.d("mybanner", "goodsId="+goodsIdString);
				long goodsId = Integer.valueOf(goodsIdString);
				Intent goodsIntent = new Intent(WebActivity.this,DetailActivity.class);
				goodsIntent.putExtra("frg", DetailActivity.Detail);
				goodsIntent.putExtra("goodsId", goodsId);
				startActivity(goodsIntent);
				break;
			case 4:
			// Types 4 and 5 share one path: a logged-in user gets the winner-record page, and
			// anyone else gets the main screen.
			case 5:
				//5 个人中心
				if(!WeApplication.getInstance().isOpen()){
					Intent welcomeIntent = new Intent(WebActivity.this,WelcomeActivity.class);
					startActivity(welcomeIntent);
					break;
				}
				if(UserService.getInstance().isLogin()){
					Intent myIntent = new Intent(WebActivity.this,MyActivity.class);
					myIntent.putExtra("frg", MyActivity.WinnerRecord);
					startActivity(myIntent);
				}else{
					Intent mainIntent = new Intent(WebActivity.this,MainActivity.class);
					startActivity(mainIntent);
				}
				break;
			// Unknown type values start nothing and fall through to finish.
			default:
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// The link has opened its screen, or could not be read: this screen has no content of its own.
		finish();
	}

	private void openWeb(String url){
		// The layout is inflated only here, so the native-screen and reject paths never show any
		// UI.
		setContentView(R.layout.activity_web);
		
		navigationFragment = new NavigationFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fly_web_nav, navigationFragment);
		ft.commit();
		
		final String myUrl = url;
		webView = (WebView) findViewById(R.id.wv_web_container);
		webView.loadUrl(myUrl);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient() {

		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// Returns true only for links with the app's scheme and host, which are handed to the
			// system as ACTION_VIEW and may reopen this activity. Every other link is loaded into
			// the same view.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				String host = uri.getHost();
				if(!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host)){
					if ((host.equals("kaixin1000.com")) && scheme.equals("kxdb")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						startActivity(intent);
						result = true;
					} else {
						view.loadUrl(url);
					}
				} else {
					view.loadUrl(url);
				}
				return result;
			};

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A page reached from this one that fails leads back to it; the page itself failing is
				// not loaded again, which would fail again without end.
				if (!myUrl.equals(failingUrl)) {
					view.loadUrl(myUrl);
				}
			}

		});
		
		// This client replaces the one set above, and it forwards each received page title to the
		// navigation fragment.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				KaiXinLog.d("mybanner", "onReceivedTitle:"+title);
				navigationFragment.setTitles(title);
				super.onReceivedTitle(view, title);
			}

		});

		// Returning true consumes every long press, so the WebView's default long-press handling
		// never runs.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}
	
	
	
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back first walks WebView history. Default handling runs when there is no history or when
        // no WebView was created.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {  
            webView.goBack();   //goBack()表示返回webView的上一页面  
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    }  
    
    
}
