/*
 * Builds the five-page main screen: a ViewPager holding the five tab fragments and a MenuFragment
 * that draws the bottom menu. Swiping pages updates the menu highlight through pageEvent.
 * iMainView is registered with MainPresenter; its onPosition jumps the pager without animation,
 * updates the menu and starts that tab's load: a latest-draw refresh for page 1, a cart query for
 * page 3 and, for a logged-in user, a balance download for page 4. The order of the page list sets
 * the indexes that MenuFragment's button ids use.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.main.adapter.MainAdapter;
import com.ralvetec.kaixin.duobao.service.BalanceService;
import com.ralvetec.kaixin.duobao.service.CartService;
import com.ralvetec.kaixin.duobao.service.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面管理类
 */

public class MainFragment extends BaseFragment {

    private MenuFragment menuFragment;
    private MainPresenter mainPresenter;
    private ViewPager vpContainer;
    //滑动事件
    private ViewPager.OnPageChangeListener pageEvent = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the menu highlight in step with swiping; menuFragment is created at the end of
            // onViewCreated.
            menuFragment.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    //5个界面滑动控制类
    private IMainView iMainView = new IMainView() {
        @Override
        public void onPosition(int position) {
            // false switches pages at once, with no smooth scroll.
            vpContainer.setCurrentItem(position, false);
            menuFragment.setCurrentItem(position);
            if (position == 1) {
                LatestWinnerPresenter.getInstance().refresh();
            }
            if (position == 3) {
                CartService.getInstance().queryCart();
            }
            if (position == 4) {
                // The balance is only downloaded for a logged-in user; otherwise page 4 gets no
                // load.
                if (UserService.getInstance().isLogin()) {
                    new BalanceService().downloadBalance();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainPresenter = MainPresenter.getInstance();
        mainPresenter.addCallback(iMainView);

        //初始化5个fragment
        //一元夺宝
        Fragment duoBao = new DuoBaoFragment();
        //最新揭晓
        Fragment latestWinner = new LatestWinnerFragment();
        //发现
        Fragment discovery = new DiscoveryFragment();
        //购物车
        Fragment cart = new CartFragment();
        //个人设置
        Fragment my = new MyFragment();
        // Index order is a contract: 0 duobao, 1 latest draw, 2 discovery, 3 cart, 4 my, matching
        // the ids MenuFragment gives its buttons and the checks in onPosition.
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(duoBao);
        list.add(latestWinner);
        list.add(discovery);
        list.add(cart);
        list.add(my);
        MainAdapter mainAdapter = new MainAdapter(getFragmentManager());
        mainAdapter.setList(list);

        vpContainer = (ViewPager)view.findViewById(R.id.vp_main_page_container);
        // A limit equal to the page count (5) keeps every page created while off screen, so their
        // registered callbacks stay alive.
        vpContainer.setOffscreenPageLimit(list.size());
        vpContainer.setAdapter(mainAdapter);
        vpContainer.addOnPageChangeListener(pageEvent);

        menuFragment = new MenuFragment();
        // commit runs later, so the menu's view may not exist yet when setCurrentItem is first
        // called; MenuFragment checks its list for null for this reason.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.fly_main_menu_container, menuFragment);
        ft.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing iMainView stops the singleton presenter from calling into a destroyed pager and
        // menu.
        mainPresenter.removeCallback(iMainView);
    }
}
