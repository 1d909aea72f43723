package com.ralvetec.kaixin.duobao;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Every subclass registers itself with WeApplication on create and unregisters on destroy.
 */
public class BaseActivity extends FragmentActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      WeApplication.getInstance().addActivity(this);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      WeApplication.getInstance().removeActivity(this);
   }
}
