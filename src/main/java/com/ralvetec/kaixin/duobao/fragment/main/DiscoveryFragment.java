/*
 * Shows a web page in a WebView below a navigation bar and reloads it on pull-to-refresh.
 * onViewCreated puts a NavigationFragment without a back button into the nav container, wires the
 * SwipeRefreshLayout to reload the WebView, and starts the first load. When any load finishes, the
 * refresh spinner is cleared. Links with the app's own scheme and host leave the WebView as
 * ACTION_VIEW intents, so the system picks the activity that handles them.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.config.A;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.common.NavigationFragment;

/**
 * 发现界面，显示服务器上的网页，下拉刷新
 */
public class DiscoveryFragment extends BaseFragment {

    /**
     * Both are set in onViewCreated; refreshEvent and the WebViewClient read them, so they are
     * used only after the view exists.
     */
    private SwipeRefreshLayout srlContainer;
    private WebView wvContainer;

    /**
     * A pull reloads the current page; the spinner it starts stays on until onPageFinished clears
     * it.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshEvent = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            wvContainer.reload();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_discovery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.setBack(false);
        navigationFragment.setTitle(getResources().getString(R.string.main_discovery_title));
        // The title comes from resources, so it follows the device language.
        addFragment(R.id.fly_main_discovery_nav, navigationFragment);

        srlContainer = (SwipeRefreshLayout) view.findViewById(R.id.srl_main_discovery_container);
        srlContainer.setOnRefreshListener(refreshEvent);

        wvContainer = (WebView) view.findViewById(R.id.wv_main_discovery_container);
        wvContainer.getSettings().setJavaScriptEnabled(true);
        wvContainer.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // kxdb://kaixin1000.com links open the app's own screens through WebActivity.
                Uri uri = Uri.parse(url);
                // Scheme and host must both match. A link with the same scheme and another host is
                // not intercepted.
                if ("kxdb".equals(uri.getScheme()) && "kaixin1000.com".equals(uri.getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs for the first load and for every reload, so one place clears the
                // spinner for both.
                srlContainer.setRefreshing(false);
            }
        });
        wvContainer.loadUrl(A.BASE + "/discovery.html");
    }
}
