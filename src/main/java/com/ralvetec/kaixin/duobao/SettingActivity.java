/*
 * Settings screen built from the R.xml.setting preferences, plus a logout button wired and shown
 * only for a logged-in user. The static preference fragment reaches its host through the static
 * mActivity field to run the version check. Clicking the cache entry clears the cache through
 * DoControl and shows a toast. Logout sets the main screen's position back to 0, logs the user out
 * and closes settings.
 */
package com.ralvetec.kaixin.duobao;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.fragment.main.MainPresenter;
import com.ralvetec.kaixin.duobao.service.UserService;

public class SettingActivity extends BaseActivity {

   /**
    * Static so that the static MyPreferenceFragment can reach the host for the update check. It is
    * set in onCreate and cleared in onDestroy.
    */
   private static Activity mActivity;

   /**
    * A static nested class can be recreated by the framework without an outer instance, which is
    * why it reads the host from the static field.
    */
   public static class MyPreferenceFragment extends PreferenceFragment {
      @Override
      public void onCreate(final Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         addPreferencesFromResource(R.xml.setting);
      }

      @Override
      public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
         if (preference.getKey().equals("upgrade")) {
            DoControl.getInstance().checkVersionUpdate(mActivity);
         }
         if (preference.getKey().equals("cache")) {
            DoControl.getInstance().clearCache();
            Toast.makeText(getActivity(), "清除成功", Toast.LENGTH_SHORT).show();
         }
         // Both keys are tested separately, and the superclass result is always returned, so every
         // preference keeps its default click handling.
         return super.onPreferenceTreeClick(preferenceScreen, preference);
      }
   }

   private OnClickListener logoutEvent = new OnClickListener() {
      @Override
      public void onClick(View v) {
         MainPresenter.getInstance().setPosition(0);
         UserService.getInstance().LoginOut();
         finish();
      }
   };

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_setting);
      mActivity = this;
      // PreferenceFragment is a platform fragment, so it goes through getFragmentManager rather
      // than the support manager the other screens use.
      getFragmentManager().beginTransaction().replace(R.id.fly_setting_container, new MyPreferenceFragment())
            .commit();

      if (UserService.getInstance().isLogin()) {
         Button btnLogout = (Button) findViewById(R.id.btn_setting_logout);
         btnLogout.setOnClickListener(logoutEvent);
         btnLogout.setVisibility(View.VISIBLE);
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // The field is cleared only if it still points here. Destroying an older instance after a
      // newer one has set the field therefore leaves the newer one reachable.
      if (mActivity == this) {
         mActivity = null;
      }
   }

}
