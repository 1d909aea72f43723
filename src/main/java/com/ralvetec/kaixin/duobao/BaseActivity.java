package com.ralvetec.kaixin.duobao;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Every subclass registers itself with WeApplication on create and unregisters on destroy.
 */
public class BaseActivity extends FragmentActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // The screens build their fragments afresh, handing them services and settings in code, so
      // none is restored from a saved state.
      super.onCreate(null);
      WeApplication.getInstance().addActivity(this);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      WeApplication.getInstance().removeActivity(this);
   }
}
