/*
 * Payment result screen with a navigation bar and two buttons, each of which sets MainPresenter's
 * position before leaving. Back and continue-buying set 0 and finish the host activity, while the
 * buy-record button sets 4 and opens MyActivity on its join-record page.
 */
package com.ralvetec.kaixin.duobao.fragment.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.kaixin.duobao.MyActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.common.NavigationFragment;
import com.ralvetec.kaixin.duobao.fragment.main.MainPresenter;

public class ResultFragment extends BaseFragment {
    /**
     * The constructor is public and takes no arguments so the framework can recreate the fragment.
     */
    public ResultFragment() {

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_result, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.setTitle(this.getResources().getString(R.string.pay_result_title));
        navigationFragment.setBackClickListener(this.backEvent);
        // The navigation bar goes into its own container through addFragment, titled from
        // resources, with backEvent as its back handler.
        this.addFragment(R.id.fly_pay_result_nav, navigationFragment);

        view.findViewById(R.id.btn_pay_result_continuebuy).setOnClickListener(this.duobaoEvent);
        view.findViewById(R.id.btn_pay_result_lookbuyrecord).setOnClickListener(this.myBuyRecordEvent);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    private View.OnClickListener backEvent = new View.OnClickListener() {
        @Override public void onClick(View v) {
            MainPresenter.getInstance().setPosition(0);
            // Finishing the host activity, rather than only this fragment, closes the whole
            // screen.
            getActivity().finish();
        }
    };

    private View.OnClickListener duobaoEvent = new View.OnClickListener() {
        @Override public void onClick(View v) {
            MainPresenter.getInstance().setPosition(0);
            getActivity().finish();
        }
    };

    private View.OnClickListener myBuyRecordEvent = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // The record page is chosen through the frg extra, and the activity is started for a
            // result with request code 200.
            MainPresenter.getInstance().setPosition(4);
            Intent intent = new Intent(getContext(), MyActivity.class);
            // fragment id of the buy record page in MyActivity
            intent.putExtra("frg", MyActivity.JoinRecord); //$NON-NLS-1$
            startActivityForResult(intent, 200);
        }
    };
}
