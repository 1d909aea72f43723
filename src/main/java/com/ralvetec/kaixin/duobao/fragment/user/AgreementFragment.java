/*
 * Shows a page in a WebView: onCreateView inflates the layout, and once the view exists the
 * WebView loads protocol_zc.html, resolved against A.BASE.
 */
package com.ralvetec.kaixin.duobao.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.config.A;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;

public class AgreementFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_agreement, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The URL is built by plain concatenation, so a trailing slash on A.BASE would produce a
        // double slash.
        String myUrl = A.BASE + "/protocol_zc.html";
        WebView webView = (WebView)view.findViewById(R.id.wv_user_agreement_container);
        webView.loadUrl(myUrl);
    }

}
