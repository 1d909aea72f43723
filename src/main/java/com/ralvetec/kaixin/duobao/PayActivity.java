/*
 * Checkout host that shows OrderFragment for the items in CartService's shared list. It asks to
 * close when the cart is absent or empty at creation. It checks again whenever a screen it started
 * returns.
 */
package com.ralvetec.kaixin.duobao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralvetec.kaixin.duobao.fragment.pay.OrderFragment;
import com.ralvetec.kaixin.duobao.service.CartService;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;

import java.util.List;

public class PayActivity extends BaseActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_pay);
      KaiXinLog.i(this.getClass(), "onCreate");
      List<CartService.CartItem> list = CartService.getInstance().getList();
      if (list == null || list.size() == 0)
         finish();
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.add(R.id.fly_pay_container, new OrderFragment());
      ft.commit();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      KaiXinLog.i(this.getClass(), "onDestroy");
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The cart is rechecked after every result, whatever the request or result code, and an
      // emptied cart closes checkout.
      if (CartService.getInstance().getList().size() == 0) {
         finish();
      }
   }
}
