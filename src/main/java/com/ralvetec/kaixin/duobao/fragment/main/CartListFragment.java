/*
 * Lists the cart held by the shared CartService and shows a coloured count-and-amount summary
 * under it. Row actions from CartAdapter go straight to the service, and the service reports back
 * through a Handler.Callback that is registered in onViewCreated and removed in onDestroy. That
 * callback rewrites the summary or redraws the rows. The pay button opens payment when the user is
 * logged in, and the login screen otherwise.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.LoginActivity;
import com.ralvetec.kaixin.duobao.PayActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.main.adapter.CartAdapter;
import com.ralvetec.kaixin.duobao.service.CartService;
import com.ralvetec.kaixin.duobao.service.UserService;

/**
 * 购物车那个界面显示列表
 */
public class CartListFragment extends BaseFragment {

    private ListView lvContainer;

    private CartAdapter cartAdapter;

    private TextView tvCount;

    private CartService cartService;

    /**
     * Does nothing until an adapter with a list exists. Login is checked at click time, so the
     * choice follows the current session.
     */
    private View.OnClickListener payEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cartAdapter == null || cartAdapter.getList() == null)
                return;

            if (UserService.getInstance().isLogin()) {
                Intent intent = new Intent(getContext(), PayActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * 方法回掉接口
     */
    private CartAdapter.OnCartAdapterListener onCartAdapterListener = new CartAdapter.OnCartAdapterListener() {

        @Override
        public void onDelete(CartService.CartItem cartItem) {
            cartService.delCart(cartItem);
        }

        @Override
        public void onSubNum(CartService.CartItem cartItem) {
            cartService.subCartNum(cartItem);
        }

        @Override
        public void onEditNum(CartService.CartItem cartItem, int num) {
            cartService.editCartNum(cartItem, num);
        }

        @Override
        public void onAddNum(CartService.CartItem cartItem) {
            cartService.addCartNum(cartItem);
        }
    };

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CartService.Cart_Total:
                    updateTotal();
                    break;
                case CartService.Cart_OK:
                // Cart_OK and Cart_Update both redraw rows, while Cart_Total only rewrites the
                // summary text.
                case CartService.Cart_Update:
                    if (cartAdapter == null) {
                        cartAdapter = new CartAdapter(getContext());
                        cartAdapter.setList(cartService.getList());
                        cartAdapter.setOnCartAdapterListener(onCartAdapterListener);
                        cartAdapter.notifyDataSetChanged();
                    } else {
                        cartAdapter.notifyDataSetChanged();
                    }

                    break;
            }

            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_cart_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.cartService = CartService.getInstance();
        // Registered before the first updateTotal. onDestroy removes it so the singleton service
        // stops calling into this fragment once it is gone.
        this.cartService.addCallback(this.callback);

        this.tvCount = (TextView) view.findViewById(R.id.tv_main_cart_list_count);
        this.updateTotal();
        view.findViewById(R.id.btn_main_cart_list_pay).setOnClickListener(this.payEvent);

        this.cartAdapter = new CartAdapter(getContext());
        this.cartAdapter.setList(cartService.getList());
        this.cartAdapter.setOnCartAdapterListener(this.onCartAdapterListener);
        this.lvContainer = (ListView) view.findViewById(R.id.lv_main_cart_list_container);
        this.lvContainer.setAdapter(cartAdapter);
        cartAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.cartService.removeCallback(this.callback);
    }

    /**
     * 更新下方统计
     */
    private void updateTotal() {
        // Totals are read from the service on every call rather than cached here.
        int num = this.cartService.getTotalNumber();
        long money = this.cartService.getTotalAmount();

        int numberColor = this.getResources().getColor(R.color.main_cart_count_number_text_color);
        int priceColor = this.getResources().getColor(R.color.main_cart_count_price_text_color);

        // getColor returns a packed ARGB int, which goes into the font tag as signed decimal text,
        // for example -16777216 for opaque black.
        String numberStr = "<font color=\"" + numberColor + "\">" + num + "</font>";
        String priceStr = "<font color=\"" + priceColor + "\">" + money + "</font>";
        // The string resource takes the two HTML fragments as format arguments, and fromHtml turns
        // the markup into styled text for the TextView.
        String countText = this.getResources().getString(R.string.main_cart_count, numberStr, priceStr);
        this.tvCount.setText(Html.fromHtml(countText));
    }


}
