/*
 * Second step of sign-up: shows the mobile number beside a 60-second resend countdown on the
 * get-code button, checks the typed code and both passwords, and asks RegisterService to register.
 * The fragment adds a Handler.Callback to the RegisterService singleton in onViewCreated and
 * removes it in onDestroy. Results come back there as message codes 4 to 9 and become toasts or,
 * on success, a jump to MainActivity. The countdown lives in the autoTimer handler, which reposts
 * itself every second through setTimerButton until delayTime reaches zero. The typed code is
 * compared locally with the one the service holds before any registration request goes out.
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
import com.ralvetec.kaixin.duobao.UserActivity;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.main.MainPresenter;
import com.ralvetec.kaixin.duobao.service.RegisterService;

public class Register2Fragment extends BaseFragment {
    private TextView tvMobile;
    private Button btnGetCode;
    private EditText etCode;
    private ImageView ivCodeDel;
    private EditText etPassword1;
    private ImageView ivPassword1Del;
    private EditText etPassword2;
    private ImageView ivPassword2Del;
    private RegisterService registerService;
    /**
     * Shows the clear icon beside the code field only while the field holds text; both password
     * fields below repeat this pattern.
     */
    private TextWatcher codeEvent = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s))
                ivCodeDel.setVisibility(View.GONE);
            else
                ivCodeDel.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private View.OnClickListener codeDelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting null empties the field, which fires codeEvent and hides this icon again.
            etCode.setText(null);
        }
    };

    private TextWatcher password1Event = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s))
                ivPassword1Del.setVisibility(View.GONE);
            else
                ivPassword1Del.setVisibility(View.VISIBLE);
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
            if (TextUtils.isEmpty(s))
                ivPassword2Del.setVisibility(View.GONE);
            else
                ivPassword2Del.setVisibility(View.VISIBLE);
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
            // The countdown starts before the request, so the button is disabled at once and a
            // second tap cannot send another request for the next 60 seconds.
            startAutoTimer();
            registerService.downloadRegisterCode(registerService.getMobile());
        }
    };

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: code present, a code
     * held by the service, exact match, first password present and of valid length, confirmation
     * present and equal.
     */
    private View.OnClickListener submitEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String code = etCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // If the service holds no code yet, the same wrong-code toast is shown as for a
            // mismatch, so an empty stored code can never match.
            if (TextUtils.isEmpty(registerService.getCode())) {
                Toast.makeText(getContext(), "验证码输入错误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!registerService.getCode().equals(code)) {
                Toast.makeText(getContext(), "验证码输入错误", Toast.LENGTH_SHORT).show();
                return;
            }
            String password1 = etPassword1.getText().toString();
            if (TextUtils.isEmpty(password1)) {
                Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both bounds are inclusive: a 5-character password is rejected, 6 and 20 pass, and 21
            // is rejected.
            if (password1.length() < 6 || password1.length() > 20) {
                Toast.makeText(getContext(), "密码必须是6-20位字母、数字组合", Toast.LENGTH_SHORT).show();
                return;
            }
            String password2 = etPassword2.getText().toString();
            if (TextUtils.isEmpty(password2)) {
                Toast.makeText(getContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!password1.equals(password2)) {
                Toast.makeText(getContext(), "密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            // The typed code is sent, and at this point it equals the service's stored code.
            registerService.downloadRegister(registerService.getMobile(), password1, code);
        }
    };
    private View.OnClickListener agreementEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), UserActivity.class);
            intent.putExtra("frg", UserActivity.Agreement);
            startActivity(intent);
        }
    };
    /**
     * The callback switches on these result codes; any other msg.what passes through the switch
     * untouched.
     */
    private final static int GET_CODE_SUCCESS = 4;
    private final static int GET_CODE_ERROR = 5;
    private final static int GET_CODE_FAIL = 6;
    private final static int REGISTER_SUCCESS = 7;
    private final static int REGISTER_ERROR = 8;
    private final static int REGISTER_FAIL = 9;
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CODE_SUCCESS:
                    Toast.makeText(getContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                    break;
                case GET_CODE_ERROR:
                    // The error text comes from the service; when it is null, no toast appears at
                    // all.
                    String codeErrMsg = registerService.getErrMsg();
                    if (codeErrMsg != null)
                        Toast.makeText(getContext(), codeErrMsg, Toast.LENGTH_SHORT).show();
                    break;
                case GET_CODE_FAIL:
                    Toast.makeText(getContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
                    break;

                case REGISTER_SUCCESS:
                    Toast.makeText(getContext(), "注册成功", Toast.LENGTH_SHORT).show();
                    // Position 0 is set on the MainPresenter singleton before MainActivity starts.
                    MainPresenter.getInstance().setPosition(0);
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    startActivity(intent);
                    break;
                case REGISTER_ERROR:
                    String registerErrMsg = registerService.getErrMsg();
                    if (registerErrMsg != null)
                        Toast.makeText(getContext(), registerErrMsg, Toast.LENGTH_SHORT).show();
                    break;
                case REGISTER_FAIL:
                    Toast.makeText(getContext(), "注册失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false leaves the message unconsumed, so the Handler's own handleMessage
            // still runs after this callback.
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_register2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The service is a singleton, so the callback added here outlives the view unless
        // onDestroy removes it.
        registerService = RegisterService.getInstance();
        registerService.addCallback(callback);

        tvMobile = (TextView) view.findViewById(R.id.tv_user_register2_mobile);
        btnGetCode = (Button) view.findViewById(R.id.btn_user_register2_getcode);
        btnGetCode.setOnClickListener(getCodeEvent);
        etCode = (EditText) view.findViewById(R.id.et_user_register2_code);
        etCode.addTextChangedListener(codeEvent);
        ivCodeDel = (ImageView) view.findViewById(R.id.iv_user_register2_code_del);
        ivCodeDel.setOnClickListener(codeDelEvent);
        etPassword1 = (EditText) view.findViewById(R.id.et_user_register2_password1);
        etPassword1.addTextChangedListener(password1Event);
        ivPassword1Del = (ImageView) view.findViewById(R.id.iv_user_register2_password1_del);
        ivPassword1Del.setOnClickListener(password1DelEvent);
        etPassword2 = (EditText) view.findViewById(R.id.et_user_register2_password2);
        etPassword2.addTextChangedListener(password2Event);
        ivPassword2Del = (ImageView) view.findViewById(R.id.iv_user_register2_password2_del);
        ivPassword2Del.setOnClickListener(password2DelEvent);
        view.findViewById(R.id.btn_user_register2_submit).setOnClickListener(submitEvent);
        view.findViewById(R.id.tv_user_register2_agreement).setOnClickListener(agreementEvent);

        // The countdown starts as soon as the view exists, so the get-code button is disabled for
        // the first 60 seconds on entry.
        startAutoTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback stops the shared service from delivering results to this destroyed
        // fragment; stopAutoTimer then cancels the pending tick.
        registerService.removeCallback(callback);
        stopAutoTimer();
    }

    /**
     * Seconds left before the get-code button is enabled again; each start resets it to 60.
     */
    private int delayTime = 60;

    /**
     * Resets the count to 60 and disables the button, which posts the first tick one second later.
     * It then shows the code-sent wording beside the number.
     */
    private void startAutoTimer() {
        delayTime = 60;
        setTimerButton(false);
        setTimerText(false);
    }

    private void stopAutoTimer() {
        // Message 0 goes through the same removal of a pending tick and nothing else, so the
        // countdown ends without the button changing.
        autoTimer.sendEmptyMessage(0);
    }

    /**
     * Enabled restores the get-code look and the time-up wording. Disabled shows the remaining
     * seconds and schedules the next tick, so each disabled call keeps the countdown going one
     * more second.
     */
    private void setTimerButton(boolean enabled) {
        btnGetCode.setEnabled(enabled);
        if (enabled) {
            btnGetCode.setBackgroundResource(R.drawable.btn8);
            btnGetCode.setText(R.string.user_register2_getcode);
            btnGetCode.setTextColor(getResources().getColor(R.color.user_register2_getcode_text_color));
            setTimerText(true);
        } else {
            // The reset string is formatted with the current delayTime, for example 59 after the
            // first tick.
            String strTime = getResources().getString(R.string.user_register2_getcode_reset, delayTime);
            btnGetCode.setBackgroundResource(R.drawable.rect_gray);
            btnGetCode.setText(strTime);
            btnGetCode.setTextColor(getResources().getColor(R.color.user_register2_getcode_time_text_color));
            autoTimer.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void setTimerText(boolean timeUp) {
        int mobileNumberColor = getResources().getColor(R.color.user_register2_mobile_number_text_color);
        // The number is wrapped in a font tag so Html.fromHtml renders it in its own color inside
        // the surrounding text.
        String strMobileNumber = "<font color=\"" + mobileNumberColor + "\">" + registerService.getMobile() + "</font>";
        if (timeUp) {
            tvMobile.setText(Html.fromHtml(getResources().getString(R.string.user_register2_mobile, strMobileNumber)));
        } else {
            tvMobile.setText(Html.fromHtml(getResources().getString(R.string.user_register2_mobile_send, strMobileNumber)));
        }
    }

    // Message 0 stops the countdown; any other message counts one second down.
    private Handler autoTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dropping any queued tick first keeps at most one tick pending, even when a start and
            // a tick overlap.
            if (Register2Fragment.this.autoTimer.hasMessages(1))
                Register2Fragment.this.autoTimer.removeMessages(1);
            switch (msg.what) {
                case 0:
                    break;
                default:
                    // Trace: from 60, each tick subtracts one and disables the button again, which
                    // posts the next tick. The 60th tick reaches 0, enables the button and posts
                    // nothing, so the countdown stops by itself.
                    Register2Fragment.this.delayTime--;
                    Register2Fragment.this.setTimerButton(Register2Fragment.this.delayTime == 0);
                    super.handleMessage(msg);
                    break;
            }
        }
    };
}
