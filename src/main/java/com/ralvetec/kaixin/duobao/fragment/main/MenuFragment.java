/*
 * Bottom menu with five MenuButtons and a cart count badge. Each button's id is replaced by its
 * page index 0–4, so the single ClickEvent forwards v.getId() to MainPresenter, and MainFragment
 * sets the highlight through setCurrentItem. The badge follows CartService: it shows the item
 * count on Cart_OK or Cart_Update when the list is not empty, it is hidden on Cart_Null, and it is
 * filled from the current cart list when the view is created. The badge view is also stored in the
 * service's cartView and cleared in onDestroy only if it is still this fragment's view.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.service.CartService;
import com.ralvetec.kaixin.duobao.view.MenuButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面菜单控制类
 */
public class MenuFragment extends BaseFragment {

    /**
     * Buttons in page-index order; it stays null until onViewCreated, and setMenu checks for that.
     */
    private List<MenuButton> list;
    private CartService cartService;
    private TextView tvCart;

    //控制类
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CartService.Cart_OK:
                case CartService.Cart_Update: {
                    List<CartService.CartItem> cartItems = cartService.getList();
                    // An empty or null list on update leaves the badge as it was; only Cart_Null
                    // hides it.
                    if(cartItems != null && cartItems.size() > 0) {
                        tvCart.setAlpha(1f);
                        // The count is shown as plain text, for example 3 items become "3".
                        tvCart.setText(cartItems.size() + "");
                    }
                    break;
                }
                case CartService.Cart_Null: {
                    // Alpha 0 hides the badge but keeps its space in the layout.
                    tvCart.setAlpha(0f);
                    tvCart.setText("");
                    break;
                }
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_menu,container,false);
    }

    //初始化参数，默认选择一元夺宝
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cartService = CartService.getInstance();
        cartService.addCallback(callback);

        tvCart = (TextView) view.findViewById(R.id.tv_main_menu_cart);
        List<CartService.CartItem> cartItems = cartService.getList();
        // Filling the badge here makes it correct before the first cart message arrives.
        if(cartItems != null && cartItems.size() > 0) {
            tvCart.setAlpha(1f);
            tvCart.setText(cartService.getList().size() + "");
        }

        // The cart service keeps a reference to this badge view until onDestroy.
        cartService.cartView = tvCart;

        //按钮id即对应的页面位置
        MenuButton mbDuoBao = (MenuButton) view.findViewById(R.id.mb_main_menu_duobao);
        // setId replaces the layout id, so the R.id value above no longer finds this button after
        // this point.
        mbDuoBao.setId(0);
        MenuButton mbLatestWinner = (MenuButton) view.findViewById(R.id.mb_main_menu_latestwinner);
        mbLatestWinner.setId(1);
        MenuButton mbDiscovery = (MenuButton) view.findViewById(R.id.mb_main_menu_discovery);
        mbDiscovery.setId(2);
        MenuButton mbCart = (MenuButton) view.findViewById(R.id.mb_main_menu_cart);
        mbCart.setId(3);
        MenuButton mbMy = (MenuButton) view.findViewById(R.id.mb_main_menu_my);
        mbMy.setId(4);

        // Each image and text-colour call takes the normal resource first, then the selected one.
        mbDuoBao.setImageResource(R.drawable.it_win_n,R.drawable.it_win_s);
        mbDuoBao.setText(R.string.main_menu_duobao);
        mbDuoBao.setTextSize(getResources().getDimension(R.dimen.main_menu_text_size));
        mbDuoBao.setTextColor(getResources().getColor(R.color.main_menu_normal_text_color),getResources().getColor(R.color.main_menu_select_text_color));
        mbLatestWinner.setImageResource(R.drawable.latest_winner_normal,R.drawable.latest_winner_select);
        mbLatestWinner.setText(R.string.main_menu_latestwinner);
        mbLatestWinner.setTextSize(getResources().getDimension(R.dimen.main_menu_text_size));
        mbLatestWinner.setTextColor(getResources().getColor(R.color.main_menu_normal_text_color),getResources().getColor(R.color.main_menu_select_text_color));
        mbDiscovery.setImageResource(R.drawable.it_dis_n,R.drawable.it_dis_s);
        mbDiscovery.setText(R.string.main_menu_find);
        mbDiscovery.setTextSize(getResources().getDimension(R.dimen.main_menu_text_size));
        mbDiscovery.setTextColor(getResources().getColor(R.color.main_menu_normal_text_color),getResources().getColor(R.color.main_menu_select_text_color));
        mbCart.setImageResource(R.drawable.it_cart_n,R.drawable.it_cart_s);
        mbCart.setText(R.string.main_menu_cart);
        mbCart.setTextSize(getResources().getDimension(R.dimen.main_menu_text_size));
        mbCart.setTextColor(getResources().getColor(R.color.main_menu_normal_text_color),getResources().getColor(R.color.main_menu_select_text_color));
        mbMy.setImageResource(R.drawable.it_user_n,R.drawable.it_user_s);
        mbMy.setText(R.string.main_menu_my);
        mbMy.setTextSize(getResources().getDimension(R.dimen.main_menu_text_size));
        mbMy.setTextColor(getResources().getColor(R.color.main_menu_normal_text_color),getResources().getColor(R.color.main_menu_select_text_color));

        // One listener serves all five buttons, because each button's id already gives its page.
        ClickEvent clickEvent = new ClickEvent();
        mbDuoBao.setOnClickListener(clickEvent);
        mbLatestWinner.setOnClickListener(clickEvent);
        mbDiscovery.setOnClickListener(clickEvent);
        mbCart.setOnClickListener(clickEvent);
        mbMy.setOnClickListener(clickEvent);

        list = new ArrayList<MenuButton>();
        list.add(mbDuoBao);
        list.add(mbLatestWinner);
        list.add(mbDiscovery);
        list.add(mbCart);
        list.add(mbMy);
        // Page 0 is highlighted by default, matching the pager's first page.
        setCurrentItem(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cartService.removeCallback(callback);
        // Cleared only when cartView still points at this badge, so a badge set by another
        // MenuFragment is left alone.
        if(cartService.cartView == tvCart) {
            cartService.cartView = null;
        }
    }

    /**
     * Exactly one button is selected when menu is 0–4; an index outside that range, such as 7,
     * leaves none selected.
     */
    private void setMenu(int menu) {
        if(list != null) {
            for(int i = 0; i < list.size(); i ++) {
                MenuButton mb = list.get(i);
                if(i == menu) {
                    mb.setSelect(true);
                } else {
                    mb.setSelect(false);
                }
            }
        }
    }

    public void setCurrentItem(int i) {
        setMenu(i);
    }

    //一共5个界面
    private class ClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The id is the page index set in onViewCreated, so it goes straight to MainPresenter
            // as a position.
            int menu = v.getId();
            MainPresenter.getInstance().setPosition(menu);
        }
    }
}
