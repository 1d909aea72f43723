/*
 * Phone-and-password login screen that passes valid input to LoginService and reacts to the
 * messages the service sends back. onCreate registers the Handler.Callback with the shared
 * LoginService, and onDestroy removes it. If a user is already logged in, the screen finishes at
 * once and none of the views or listeners are wired. The text watchers and clear icons keep each
 * field's clear button matched to its content. The submit listener validates input locally before
 * handing it to the service.
 */
package com.ralvetec.kaixin.duobao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvetec.kaixin.duobao.service.LoginService;
import com.ralvetec.kaixin.duobao.service.UserService;
import com.ralvetec.kaixin.duobao.util.EditUtil;

public class LoginActivity extends BaseActivity {

   private EditText etMobile;
   private EditText etPassword;
   private ImageView ivMobileDel;
   private ImageView ivPasswordDel;
   private LoginService loginService;

   /**
    * Shows the mobile field's clear icon only while the field holds text. beforeTextChanged and
    * afterTextChanged do nothing.
    */
   private TextWatcher mobileEvent = new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
         if (TextUtils.isEmpty(s)) {
            ivMobileDel.setVisibility(View.GONE);
         } else {
            ivMobileDel.setVisibility(View.VISIBLE);
         }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
   };

   private OnClickListener mobileDelEvent = new OnClickListener() {

      @Override
      public void onClick(View v) {
         // Setting null empties the field, which fires the watcher with empty text and so hides
         // the icon again.
         etMobile.setText(null);
      }
   };

   private TextWatcher passwordEvent = new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
         if (TextUtils.isEmpty(s)) {
            ivPasswordDel.setVisibility(View.GONE);
         } else {
            ivPasswordDel.setVisibility(View.VISIBLE);
         }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
   };

   private OnClickListener passwordDelEvent = new OnClickListener() {

      @Override
      public void onClick(View v) {
         etPassword.setText(null);
      }
   };

   private OnClickListener submitEvent = new OnClickListener() {
      @Override
      public void onClick(View v) {
         // Checks run in order and stop at the first failure with a toast: empty mobile, a mobile
         // that EditUtil.isMobile rejects, empty password, then a password length outside 6 to 20
         // inclusive. A 5-character password stops at the length check, while a 20-character one
         // reaches downloadLogin.
         String mobile = etMobile.getText().toString();
         if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(getBaseContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
         }
         if (!EditUtil.isMobile(mobile)) {
            Toast.makeText(getBaseContext(), "手机号码输入错误", Toast.LENGTH_SHORT).show();
            return;
         }
         String pwd = etPassword.getText().toString();
         if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getBaseContext(), "密码号码不能为空", Toast.LENGTH_SHORT).show();
            return;
         }
         if (pwd.length() < 6 || pwd.length() > 20) {
            Toast.makeText(getBaseContext(), "密码输入错误", Toast.LENGTH_SHORT).show();
            return;
         }
         loginService.downloadLogin(mobile, pwd);
      }
   };

   private OnClickListener registerEvent = new OnClickListener() {
      @Override
      public void onClick(View v) {
         // Register and forget-password both open UserActivity with the "frg" extra choosing its
         // first page, and UserActivity closes itself when a user is logged in.
         Intent intent = new Intent(getBaseContext(), UserActivity.class);
         intent.putExtra("frg", UserActivity.Register1);
         startActivity(intent);
      }
   };

   private OnClickListener forgetEvent = new OnClickListener() {
      @Override
      public void onClick(View v) {
         Intent intent = new Intent(getBaseContext(), UserActivity.class);
         intent.putExtra("frg", UserActivity.Forget1);
         startActivity(intent);
      }
   };

   private OnClickListener qqEvent = new OnClickListener() {
      @Override
      public void onClick(View v) {
         // The three third-party logins are delegated wholly to LoginService.
         loginService.qqLogin();
      }
   };

   private OnClickListener weixinEvent = new OnClickListener() {
      @Override
      public void onClick(View v) {
         loginService.weixinLogin();
      }
   };

   private OnClickListener weiboEvent = new OnClickListener() {
      @Override
      public void onClick(View v) {
         loginService.weiboLogin();
      }
   };

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_login);
      // The callback is added before the login check, so even a screen that finishes immediately
      // stays registered until onDestroy removes it.
      loginService = LoginService.getInstance();
      loginService.addCallback(callback);
      boolean isLogin = UserService.getInstance().isLogin();
      // When already logged in the fields stay null, which is why every listener is wired only in
      // the else branch.
      if (isLogin)
         finish();
      else {
         etMobile = (EditText) findViewById(R.id.et_login_mobile);
         etMobile.addTextChangedListener(mobileEvent);
         ivMobileDel = (ImageView) findViewById(R.id.iv_login_mobile_del);
         ivMobileDel.setOnClickListener(mobileDelEvent);
         etPassword = (EditText) findViewById(R.id.et_login_password);
         etPassword.addTextChangedListener(passwordEvent);
         ivPasswordDel = (ImageView) findViewById(R.id.iv_login_password_del);
         ivPasswordDel.setOnClickListener(passwordDelEvent);
         findViewById(R.id.btn_login_submit).setOnClickListener(submitEvent);
         findViewById(R.id.tv_login_register).setOnClickListener(registerEvent);
         findViewById(R.id.tv_login_forget).setOnClickListener(forgetEvent);
         findViewById(R.id.iv_login_qq).setOnClickListener(qqEvent);
         findViewById(R.id.iv_login_weixin).setOnClickListener(weixinEvent);
         findViewById(R.id.iv_login_weibo).setOnClickListener(weiboEvent);
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      loginService.removeCallback(callback);
   }

   // 1: login succeeded, 2: server error message, 3: login failed
   private Handler.Callback callback = new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
         // Login_OK opens MainActivity without finishing this screen. Login_OK_ErrMsg shows the
         // service's error text only when it is non-null. Login_Fail shows a fixed failure toast.
         // Any other code is ignored.
         switch (msg.what) {
            case LoginService.Login_OK:
               Intent intent = new Intent(getBaseContext(), MainActivity.class);
               startActivity(intent);
               break;
            case LoginService.Login_OK_ErrMsg:
               String message = loginService.getErrMsg();
               if (message != null)
                  Toast.makeText(LoginActivity.this.getBaseContext(), message, Toast.LENGTH_SHORT).show();
               break;
            case LoginService.Login_Fail:
               Toast.makeText(LoginActivity.this.getBaseContext(), "登陆失败", Toast.LENGTH_SHORT).show();
               break;
         }
         // Returning false marks the message as not consumed, so the Handler's own handleMessage
         // may still run after this one.
         return false;
      }
   };
}
