/*
 * Shows the empty-cart screen, whose single button asks the shared MainPresenter to switch to
 * position 0.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;

/**
 * 购物车空的界面
 */
public class CartEmptyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_cart_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wired here because the button belongs to the layout that onCreateView has just inflated.
        view.findViewById(R.id.btn_main_cart_empty_goto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPresenter.getInstance().setPosition(0);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
