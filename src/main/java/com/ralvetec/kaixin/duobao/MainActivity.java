/*
 * Shows MainFragment as the main screen's content and reapplies the tab position held by the
 * MainPresenter singleton each time the screen comes to the front. It also saves the CartService
 * cart whenever the screen stops.
 */
package com.ralvetec.kaixin.duobao;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralvetec.kaixin.duobao.fragment.main.MainFragment;
import com.ralvetec.kaixin.duobao.fragment.main.MainPresenter;
import com.ralvetec.kaixin.duobao.service.CartService;

/**
 * 主界面，承载五个标签页。launchMode 为 singleTask，其他界面先调用 MainPresenter.setPosition 再启动它。
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fly_main_container, new MainFragment());
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the tab that callers chose through MainPresenter before starting this activity.
        MainPresenter mainPresenter = MainPresenter.getInstance();
        // Reading the stored value and writing it back lets one path serve both a fresh start and
        // a return from the background, since onResume runs in both cases.
        mainPresenter.setPosition(mainPresenter.getPosition());
    }

    @Override
    protected void onStop() {
        // onStop runs each time the screen is fully hidden, so the cart is saved on every switch
        // away, not only when the app exits.
        super.onStop();
        // 进入后台时保存购物车
        CartService.getInstance().saveCart();
    }
}
