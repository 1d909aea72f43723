/*
 * Hosts the address list screen: a navigation bar with an add action, above a container whose
 * content fragment changes with each list-download result. In onViewCreated it registers a
 * callback with AddressService, shows a loading fragment and requests the list. The callback
 * replaces the loading fragment with the list, empty or error fragment. The error fragment's retry
 * shows loading again and repeats the request.
 */
package com.ralvetec.kaixin.duobao.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.kaixin.duobao.MyActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.common.ErrorFragment;
import com.ralvetec.kaixin.duobao.fragment.common.LoadingFragment;
import com.ralvetec.kaixin.duobao.fragment.common.NavigationFragment;
import com.ralvetec.kaixin.duobao.fragment.common.NoDataFragment;
import com.ralvetec.kaixin.duobao.service.AddressService;

public class AddressRecordFragment extends BaseFragment {
    /**
     * Opens MyActivity with MyActivity.AddressAdd passed in the "frg" extra.
     */
    private View.OnClickListener addEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), MyActivity.class);
            intent.putExtra("frg", MyActivity.AddressAdd);
            startActivity(intent);
        }
    };

    /**
     * Retry for the error view: it puts the loading fragment back before requesting again, so the
     * next result message replaces it.
     */
    private View.OnClickListener resetEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadingFragment fragment = new LoadingFragment();
            repleaceFragment(R.id.fly_my_address_record_container, fragment);

            addressService.downloadAddressRecord();
        }
    };

    private AddressService addressService;

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // address list loaded
                case AddressService.AddressRecord_Download_OK: {
                    AddressRecordListFragment success = new AddressRecordListFragment(addressService);
                    repleaceFragment(R.id.fly_my_address_record_container, success);
                    break;
                }
                // no addresses
                case AddressService.AddressRecord_Download_Null: {
                    NoDataFragment nodata = new NoDataFragment();
                    repleaceFragment(R.id.fly_my_address_record_container, nodata);
                    break;
                }
                // loading failed
                case AddressService.AddressRecord_Download_Fail: {
                    ErrorFragment error = new ErrorFragment();
                    error.setResetEvent(resetEvent);
                    repleaceFragment(R.id.fly_my_address_record_container, error);
                    break;
                }
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_address_record, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NavigationFragment fragment = new NavigationFragment();
        fragment.setTitle(getResources().getString(R.string.my_address_record_title));
        fragment.setRightText(getResources().getString(R.string.my_address_record_add));
        fragment.setRightClickListener(addEvent);
        // addFragment is used for the first content; later results use repleaceFragment, so the
        // container holds one content fragment at a time.
        addFragment(R.id.fly_my_address_record_nav, fragment);

        addressService = AddressService.getInstance();
        addressService.addCallback(callback);

        LoadingFragment loading = new LoadingFragment();
        // Shows loading before the request is sent, so any result message has a fragment to
        // replace.
        addFragment(R.id.fly_my_address_record_container, loading);
        addressService.downloadAddressRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the callback so the service no longer calls into this fragment once it is gone.
        addressService.removeCallback(callback);
    }
}
