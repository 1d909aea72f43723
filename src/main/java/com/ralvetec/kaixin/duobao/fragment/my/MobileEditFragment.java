/*
 * Lets a signed-in user replace the account's mobile number in two steps: request a verification
 * code for a new number, then submit that number together with the code. Both requests go through
 * the shared PersonalService singleton, and their outcomes come back as Message codes to the
 * callback registered in onViewCreated and removed in onDestroy. Asking for a code starts a
 * 60-second countdown on the code button, driven by delayed messages to autoTimer, and onDestroy
 * stops it. The number field starts with the current number from UserService, and both buttons
 * refuse a number equal to it.
 */
package com.ralvetec.kaixin.duobao.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvetec.kaixin.duobao.LoginActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.service.PersonalService;
import com.ralvetec.kaixin.duobao.service.UserService;
import com.ralvetec.kaixin.duobao.util.EditUtil;

public class MobileEditFragment extends BaseFragment {

    private Button btnGetCode;        // 获取验证码按钮
    private EditText etCode;        // 验证码
    private ImageView ivCodeDel;    // 验证码删除按钮
    private EditText etMobile;        // 手机号
    private ImageView ivMobileDel;    // 手机号删除按钮
    private Button btnSubmit;        // 提交按钮

    /**
     * Assigned in onViewCreated and used again in onDestroy to unregister the same callback it was
     * given here.
     */
    private PersonalService personalService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_mobile_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化
        this.personalService = PersonalService.getInstance();
        // Paired with removeCallback in onDestroy, so this fragment receives PersonalService
        // results only while it lives.
        this.personalService.addCallback(this.callback);

        this.btnGetCode = (Button) view.findViewById(R.id.btn_my_mobile_edit_getcode);
        this.btnGetCode.setOnClickListener(this.getCodeEvent);

        this.etCode = (EditText) view.findViewById(R.id.et_my_mobile_edit_code);
        this.etCode.addTextChangedListener(this.codeEvent);
        this.ivCodeDel = (ImageView) view.findViewById(R.id.iv_my_mobile_edit_code_del);
        this.ivCodeDel.setOnClickListener(this.codeDelEvent);

        this.etMobile = (EditText) view.findViewById(R.id.et_my_mobile_edit_mobile);
        // Attached before the stored number is filled in at the end of this method, so that
        // prefill already runs mobileEvent and shows the clear icon when a number exists.
        this.etMobile.addTextChangedListener(this.mobileEvent);
        this.ivMobileDel = (ImageView) view.findViewById(R.id.iv_my_mobile_edit_mobile_del);
        this.ivMobileDel.setOnClickListener(this.mobileDelEvent);

        this.btnSubmit = (Button) view.findViewById(R.id.btn_my_mobile_edit_submit);
        this.btnSubmit.setOnClickListener(this.submitEvent);

        // 加载用户数据
        this.etMobile.setText(UserService.getInstance().getUser().getMobile());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.personalService.removeCallback(this.callback);

        // Posts a what-0 message, which makes autoTimer drop any pending tick and return, so the
        // countdown stops rescheduling itself once the fragment is destroyed.
        this.stopAutoTimer();
    }

    // 获取验证码事件
    private View.OnClickListener getCodeEvent = new View.OnClickListener() {
        // Checks in order that the number is non-empty, passes EditUtil.isMobile and differs from
        // the account's current number; any failure shows a toast and sends nothing.
        @Override
        public void onClick(View v) {
            String mobile = etMobile.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(getContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            // 验证手机号码格式
            if (!EditUtil.isMobile(mobile)) {
                Toast.makeText(getContext(), "手机号码输入错误", Toast.LENGTH_SHORT).show();
                return;
            }

            // 判断用户原来的手机号码
            if (mobile.equals(UserService.getInstance().getUser().getMobile())) {
                Toast.makeText(getContext(), "手机号码一样，无需修改", Toast.LENGTH_SHORT).show();
                return;
            }

            // 启动发送按钮倒计时
            startAutoTimer();

            // The countdown is started before this request, and the callback never touches the
            // timer. The button therefore re-enables only when the countdown reaches zero,
            // whatever the request's outcome.
            personalService.downloadMobileCode(mobile);
        }
    };
    private TextWatcher codeEvent = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // The clear icon is visible only while the field has text; clearing it through
        // codeDelEvent passes through here and hides the icon again.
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
    private TextWatcher mobileEvent = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Same visibility rule as the code field; both the prefill in onViewCreated and
        // mobileDelEvent reach this watcher.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                ivMobileDel.setVisibility(View.GONE);
            } else {
                ivMobileDel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private View.OnClickListener mobileDelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            etMobile.setText(null);
        }
    };
    // 修改按钮事件
    private View.OnClickListener submitEvent = new View.OnClickListener() {
        // Repeats the three number checks from getCodeEvent, then compares the typed code with the
        // code held by personalService. A code is sent only if it equals the stored one exactly,
        // so a stored "1234" and a typed " 1234" fail with the wrong-code toast.
        @Override
        public void onClick(View v) {
            // 判断输入的手机号码
            String mobile = etMobile.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(getContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            // 验证手机号码格式
            if (!EditUtil.isMobile(mobile)) {
                Toast.makeText(getContext(), "手机号码输入错误", Toast.LENGTH_SHORT).show();
                return;
            }

            // 判断用户原来的手机号码
            if (mobile.equals(UserService.getInstance().getUser().getMobile())) {
                Toast.makeText(getContext(), "号码一致，无需修改", Toast.LENGTH_SHORT).show();
                return;
            }

            // 判断验证码
            String code = etCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Tested before the equals call, so a null or empty stored code is reported as wrong
            // input instead of reaching equals on null. This happens when no code has been fetched
            // yet.
            if (TextUtils.isEmpty(personalService.getCode())) {
                Toast.makeText(getContext(), "验证码输入错误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!personalService.getCode().equals(code)) {
                Toast.makeText(getContext(), "验证码输入错误", Toast.LENGTH_SHORT).show();
                return;
            }

            // 提交修改
            personalService.downloadMobile(mobile, code);
        }
    };

    // 事件
    private Handler.Callback callback = new Handler.Callback() {
        // Handles the outcomes of both flows; message codes from other PersonalService requests
        // match no case and are ignored. Always returns false.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PersonalService.MobileEdit_Download_OK:   // 修改手机号码成功
                    Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    // A successful change closes the hosting activity and so ends the edit screen.
                    getActivity().finish();
                    break;
                case PersonalService.MobileEdit_Download_ErrMsg:     // 修改手机号码失败
                    // For ErrMsg the text shown comes from the service through getMobileEditError,
                    // while Fail uses a fixed message.
                    Toast.makeText(getContext(), personalService.getMobileEditError(), Toast.LENGTH_SHORT).show();
                    break;
                case PersonalService.MobileEdit_Download_Fail: // 修改手机号码失败
                    Toast.makeText(getContext(), "修改失败", Toast.LENGTH_SHORT).show();
                    break;
                case PersonalService.MobileEdit_NotLogin:  // 未登录
                    // Opens LoginActivity without finishing the current activity, so this screen
                    // stays open underneath.
                    Intent loginCodeIntent = new Intent(getContext(), LoginActivity.class);
                    startActivity(loginCodeIntent);
                    break;
                case PersonalService.MobileCode_Download_OK:   // 获取验证码成功
                    Toast.makeText(getContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                    break;
                case PersonalService.MobileCode_Download_ErrMsg:     // 获取验证码失败
                    Toast.makeText(getContext(), personalService.getMobileCodeError(), Toast.LENGTH_SHORT).show();
                    break;
                case PersonalService.MobileCode_Download_Fail: // 获取验证码失败
                    Toast.makeText(getContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    };
    // 启动重发事件
    private int delayTime = 60;
    /**
     * Countdown ticker. Each DELAY_MESSAGE tick first removes other pending ticks so only one
     * chain runs, then lowers delayTime and calls setSendButton, which posts the next tick unless
     * delayTime has reached zero. Starting from 60, the button shows 60, 59 and so on down to 1;
     * the 60th tick makes delayTime 0 and re-enables the button with no further tick. A what-0
     * message from stopAutoTimer only clears pending ticks.
     */
    private Handler autoTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (autoTimer.hasMessages(DELAY_MESSAGE)) {
                autoTimer.removeMessages(DELAY_MESSAGE);
            }

            if (msg.what != 0) {
                --delayTime;
                boolean state = false;
                if (delayTime == 0) {
                    state = true;
                }
                setSendButton(state);
            } else {
                return;
            }

            super.handleMessage(msg);
        }
    };

    // 启动重发
    private void startAutoTimer() {
        // Resets to the full 60 seconds on every request, and the disabled state shown here also
        // posts the first tick.
        this.delayTime = 60;
        this.setSendButton(false);
    }

    // 取消重发
    private final int DELAY_MESSAGE = 1;

    private void stopAutoTimer() {
        this.autoTimer.sendEmptyMessage(0);
    }

    // 设置重发按钮
    private void setSendButton(boolean state) {
        // With true, the normal enabled look is restored and no tick is posted, which ends the
        // countdown. With false, the button is disabled, the remaining seconds are formatted into
        // my_mobile_edit_getcode_reset, and the next tick is posted after 1000 ms, so every false
        // call extends the chain by one tick.
        this.btnGetCode.setEnabled(state);

        if (state) {
            this.btnGetCode.setBackgroundResource(R.drawable.btn8);
            this.btnGetCode.setText(R.string.my_mobile_edit_getcode);
            this.btnGetCode.setTextColor(getResources().getColor(R.color.my_mobile_edit_getcode_text_color));
        } else {
            String strTime = getResources().getString(R.string.my_mobile_edit_getcode_reset, this.delayTime);
            this.btnGetCode.setBackgroundResource(R.drawable.rect_gray);
            this.btnGetCode.setText(strTime);
            this.btnGetCode.setTextColor(getResources().getColor(R.color.my_mobile_edit_getcode_time_text_color));

            this.autoTimer.sendEmptyMessageDelayed(DELAY_MESSAGE, 1000);
        }
    }
}
