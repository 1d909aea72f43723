/*
 * Hosts the cart tab, which has a navigation bar and a container showing either the cart list or
 * the empty-cart page. The first choice comes from CartService.getList when the view is created.
 * After that, Cart_OK and Cart_Null messages from the service swap the container's content. The
 * callback is registered in onViewCreated and removed in onDestroy.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.common.NavigationFragment;
import com.ralvetec.kaixin.duobao.service.CartService;

import java.util.List;

/**
 * 购物车界面，有商品时显示列表，否则显示空购物车
 */
public class CartFragment extends BaseFragment {

    private CartService cartService;

    /**
     * Cart_OK shows the list and Cart_Null the empty page; updates and totals are handled by the
     * list itself.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CartService.Cart_OK:
                    repleaceFragment(R.id.fly_main_cart_container, new CartListFragment());
                    break;
                case CartService.Cart_Null:
                    repleaceFragment(R.id.fly_main_cart_container, new CartEmptyFragment());
                    break;
            }
            // Returning false lets the message also reach the Handler's own handleMessage.
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_cart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cartService = CartService.getInstance();
        // Registered before the first page is chosen, so any later cart change still swaps the
        // container.
        cartService.addCallback(callback);

        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.setBack(false);
        navigationFragment.setTitle(getResources().getString(R.string.main_cart_title));
        addFragment(R.id.fly_main_cart_nav, navigationFragment);

        List<CartService.CartItem> cartItems = cartService.getList();
        // A null list and an empty list both lead to the empty page.
        if (cartItems != null && cartItems.size() > 0) {
            // add is used here because the container is still empty at this point; later swaps
            // from the callback use replace so that only one page remains.
            addFragment(R.id.fly_main_cart_container, new CartListFragment());
        } else {
            addFragment(R.id.fly_main_cart_container, new CartEmptyFragment());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the singleton service would keep calling repleaceFragment on a destroyed
        // fragment.
        cartService.removeCallback(callback);
    }
}
