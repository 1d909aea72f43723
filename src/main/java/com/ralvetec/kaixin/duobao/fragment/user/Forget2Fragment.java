/*
 * Second step of password reset: sends a verification code to the mobile number held by
 * ForgetService, checks the entered code and new password, and submits them. A countdown starts as
 * soon as the view exists. During it, the get-code button is disabled and shows the seconds left;
 * after 60 one-second ticks it is enabled again for another request. Results arrive through a
 * Handler.Callback on the shared ForgetService, registered in onViewCreated and removed together
 * with the countdown in onDestroy. On success the app returns to MainActivity at position 0.
 */
package com.ralvetec.kaixin.duobao.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetec.kaixin.duobao.MainActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.main.MainPresenter;
import com.ralvetec.kaixin.duobao.service.ForgetService;

/**
 * 验证码
 */
public class Forget2Fragment extends BaseFragment {

    private TextView tvMobile;
    private Button btnGetCode;
    private EditText etCode, etPassword1, etPassword2;
    private ImageView ivCodeDel, ivPassword1Del, ivPassword2Del;

    private ForgetService forgetService;

    /**
     * The code field's clear icon is visible only while the field has text; the two password
     * fields follow the same rule with their own watchers.
     */
    private TextWatcher codeEvent = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                ivCodeDel.setVisibility(View.GONE);
            } else {
                ivCodeDel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnClickListener codeDelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            etCode.setText(null);
        }
    };

    private TextWatcher password1Event = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                ivPassword1Del.setVisibility(View.GONE);
            } else {
                ivPassword1Del.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnClickListener password1DelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            etPassword1.setText(null);
        }
    };

    private TextWatcher password2Event = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                ivPassword2Del.setVisibility(View.GONE);
            } else {
                ivPassword2Del.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnClickListener password2DelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            etPassword2.setText(null);
        }
    };

    private View.OnClickListener getCodeEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The countdown restarts before the request is sent. The button is disabled while it
            // runs, so this handler only fires after the countdown reaches zero. The number comes
            // from the service, not from a field on this screen.
            startAutoTimer();
            forgetService.downloadForgetCode(forgetService.getMobile());
        }
    };

    private View.OnClickListener submitEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Validation order: the entered code must be non-empty, the service must hold a code,
            // and the two codes must be exactly equal. Then the first password is checked, then
            // the confirmation. The first failure shows a toast and stops; nothing is sent until
            // every check passes.
            String code = etCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(forgetService.getCode())) {
                Toast.makeText(getContext(), "验证码输入错误", Toast.LENGTH_SHORT).show();
            } else if (!forgetService.getCode().equals(code)) {
                Toast.makeText(getContext(), "验证码输入错误", Toast.LENGTH_SHORT).show();
            } else {
                String pwd1 = etPassword1.getText().toString();
                if (TextUtils.isEmpty(pwd1)) {
                    Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (pwd1.length() < 6 || pwd1.length() > 20) {
                    Toast.makeText(getContext(), "密码必须是6-20位字母、数字组合", Toast.LENGTH_SHORT).show();
                } else {
                    String pwd2 = etPassword2.getText().toString();
                    if(TextUtils.isEmpty(pwd2)) {
                        Toast.makeText(getContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
                    } else if (!pwd1.equals(pwd2)) {
                        Toast.makeText(getContext(), "密码不一致", Toast.LENGTH_SHORT).show();
                    } else {
                        // Sends the stored mobile number, the new password and the code just
                        // matched, all in one request.
                        forgetService.downloadForget(forgetService.getMobile(), pwd1, code);
                    }
                }
            }
        }
    };

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Two request kinds share this callback: sending the code (Forget_Code_*) and the
            // reset itself (Forget_*). Other codes are ignored, and returning false leaves the
            // message unconsumed so the Handler still handles it.
            switch (msg.what){
                case ForgetService.Forget_Code_Fail:
                    Toast.makeText(getContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
                    break;
                case ForgetService.Forget_Code_OK_ErrMsg:
                    String message = forgetService.getErrMsg();
                    if(!TextUtils.isEmpty(message)) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ForgetService.Forget_Code_OK:
                    Toast.makeText(getContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                    break;
                case ForgetService.Forget_Fail:
                    Toast.makeText(getContext(), "找回密码失败", Toast.LENGTH_SHORT).show();
                    break;
                case ForgetService.Forget_OK_ErrMsg:
                    String resetMessage = forgetService.getErrMsg();
                    // Only null is filtered here, so an empty string still goes to a toast.
                    if(resetMessage != null) {
                        Toast.makeText(getContext(), resetMessage, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ForgetService.Forget_OK:
                    Toast.makeText(getContext(), "找回密码成功", Toast.LENGTH_SHORT).show();
                    // The MainPresenter singleton's position is set to 0 before MainActivity
                    // starts, so MainActivity sees that position when it opens.
                    MainPresenter.getInstance().setPosition(0);
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    startActivity(intent);
                    break;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_forget2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        forgetService = ForgetService.getInstance();
        forgetService.addCallback(callback);
        tvMobile = (TextView)view.findViewById(R.id.tv_user_forget2_mobile);
        btnGetCode = (Button)view.findViewById(R.id.btn_user_forget2_getcode);
        btnGetCode.setOnClickListener(getCodeEvent);
        etCode = (EditText)view.findViewById(R.id.et_user_forget2_code);
        etCode.addTextChangedListener(codeEvent);
        ivCodeDel = (ImageView)view.findViewById(R.id.iv_user_forget2_code_del);
        ivCodeDel.setOnClickListener(codeDelEvent);
        etPassword1 = (EditText)view.findViewById(R.id.et_user_forget2_password1);
        etPassword1.addTextChangedListener(password1Event);
        ivPassword1Del = (ImageView)view.findViewById(R.id.iv_user_forget2_password1_del);
        ivPassword1Del.setOnClickListener(password1DelEvent);
        etPassword2 = (EditText)view.findViewById(R.id.et_user_forget2_password2);
        etPassword2.addTextChangedListener(password2Event);
        ivPassword2Del = (ImageView)view.findViewById(R.id.iv_user_forget2_password2_del);
        ivPassword2Del.setOnClickListener(password2DelEvent);
        view.findViewById(R.id.btn_user_forget2_submit).setOnClickListener(submitEvent);
        // The countdown starts on entry, so the button stays locked for the first 60 seconds.
        startAutoTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        forgetService.removeCallback(callback);
        // Queues the stop message, which removes any pending tick, so no tick changes the button
        // after this point.
        stopAutoTimer();
    }

    /**
     * Seconds left in the countdown. startAutoTimer resets it to 60, and each tick lowers it by
     * one.
     */
    private int delayTime = 60;
    /**
     * This Handler runs on the looper of the thread that created the fragment; a message with what
     * 1 is a tick and what 0 is a stop. Any pending tick is removed first, so at most one stays
     * queued. A stop then returns, which ends the chain because only setSendButton(false) posts
     * the next tick. Trace: from 60, one tick makes 59 and posts again, and so on; the tick that
     * reaches 0 calls setSendButton(true), which posts nothing.
     */
    private Handler autoTimer = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(autoTimer.hasMessages(1)){
                autoTimer.removeMessages(1);
            }
            if(msg.what == 0){
                return;
            }
            delayTime--;
            setSendButton(delayTime == 0);
            super.handleMessage(msg);
        }
    };

    /**
     * delayTime is already 60 when setSendButton(false) runs, so the first label shows 60 and the
     * first tick is posted. setSendText(false) switches the mobile line to the _send wording.
     */
    private void startAutoTimer(){
        delayTime = 60;
        setSendButton(false);
        setSendText(false);
    }

    private void stopAutoTimer(){
        autoTimer.sendEmptyMessage(0);
    }

    /**
     * When enabled, this restyles the button, restores its normal label and switches the mobile
     * line back. When disabled, it formats the seconds left into the label and schedules the next
     * tick in 1000 ms; that posting is what keeps the countdown going.
     */
    private void setSendButton(boolean enabled){
        btnGetCode.setEnabled(enabled);
        if(enabled){
            btnGetCode.setBackgroundResource(R.drawable.btn8);
            btnGetCode.setText(R.string.user_forget2_getcode);
            btnGetCode.setTextColor(getResources().getColor(R.color.user_forget2_getcode_text_color));
            setSendText(true);
        }else{
            String strTime = getResources().getString(R.string.user_forget2_getcode_reset, delayTime);
            btnGetCode.setBackgroundResource(R.drawable.rect_gray);
            btnGetCode.setText(strTime);
            btnGetCode.setTextColor(getResources().getColor(R.color.user_forget2_getcode_time_text_color));
            autoTimer.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Wraps the service's mobile number in a font tag coloured by a resource int. It then inserts
     * that into user_forget2_mobile when time is up, or into user_forget2_mobile_send otherwise.
     */
    private void setSendText(boolean timeUp){
        int mobileNumberColor = getResources().getColor(R.color.user_forget2_mobile_number_text_color);
        String strMobileNumber = "<font color=\"" + mobileNumberColor + "\">" + forgetService.getMobile() +"</font>";
        if(timeUp){
            tvMobile.setText(Html.fromHtml(getResources().getString(R.string.user_forget2_mobile, strMobileNumber)));
        }else{
            tvMobile.setText(Html.fromHtml(getResources().getString(R.string.user_forget2_mobile_send, strMobileNumber)));
        }
    }

}
