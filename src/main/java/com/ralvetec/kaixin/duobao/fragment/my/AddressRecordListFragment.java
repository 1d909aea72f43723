/*
 * Shows the service's downloaded address list in a ListView and re-renders it on add, edit or
 * delete success messages from the service. Tapping a row stores that record as the service's temp
 * address and opens MyActivity with AddressEdit, which AddressEditFragment then reads.
 * AddressRecordFragment constructs it with the shared service, and its callback is registered in
 * onViewCreated and removed in onDestroy.
 */
package com.ralvetec.kaixin.duobao.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvetec.kaixin.duobao.MyActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.my.adapter.AddressRecordAdapter;
import com.ralvetec.kaixin.duobao.service.AddressService;

public class AddressRecordListFragment extends BaseFragment {
    private ListView lvContainer;

    private AddressRecordAdapter addressRecordAdapter;

    private AddressService addressService;

    private AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes getAddressRecordList directly, which lines up because the adapter
            // is given that list. The temp address must be set before startActivity so the edit
            // screen finds the tapped record.
            addressService.setTempAddress(addressService.getAddressRecordList().get(position));
            Intent intent = new Intent(getContext(), MyActivity.class);
            intent.putExtra("frg", MyActivity.AddressEdit);
            startActivity(intent);
        }
    };

    /**
     * Each success case only calls notifyDataSetChanged, so the rows redraw from the list the
     * adapter already holds and nothing is downloaded again.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case AddressService.AddressAdd_Download_OK:
                    addressRecordAdapter.notifyDataSetChanged();
                    break;
                // an address was edited
                case AddressService.AddressEdit_Download_OK:
                    addressRecordAdapter.notifyDataSetChanged();
                    break;
                // an address was deleted
                case AddressService.AddressDel_Download_OK:
                    addressRecordAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    };

    /**
     * Receives the service from its creator instead of looking it up, and stores it for every
     * later method.
     */
    public AddressRecordListFragment(AddressService addressService) {
        this.addressService = addressService;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_express_address_record_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addressService.addCallback(callback);

        addressRecordAdapter = new AddressRecordAdapter(getContext());
        // Hands the adapter the service's record list, the same list that itemEvent indexes by
        // position.
        addressRecordAdapter.setList(addressService.getAddressRecordList());

        lvContainer = (ListView) view.findViewById(R.id.lv_my_express_address_record_list_container);
        lvContainer.setOnItemClickListener(itemEvent);
        lvContainer.setAdapter(addressRecordAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        addressService.removeCallback(callback);
    }
}
