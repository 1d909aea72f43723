/*
 * Shows a fixed web page in a WebView with scripts enabled and no refresh control. Links with the
 * app's own scheme and host go to the system as ACTION_VIEW intents, and every other URL loads
 * inside the WebView.
 */
package com.ralvetec.kaixin.duobao.fragment.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.config.A;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;

/**
 * 更多界面，显示服务器上的网页
 */
public class MoreFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The WebView is held only in this local, since nothing touches it after setup.
        WebView webView = (WebView) view.findViewById(R.id.wv_other_more_container);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // kxdb://kaixin1000.com links open the app's own screens through WebActivity.
                Uri uri = Uri.parse(url);
                // Scheme and host must both match. The same scheme with another host is not
                // intercepted.
                if ("kxdb".equals(uri.getScheme()) && "kaixin1000.com".equals(uri.getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return true;
                }
                // Returning false lets the WebView load the URL itself.
                return false;
            }
        });
        webView.loadUrl(A.BASE + "/more.html");
    }
}
