/*
 * First step of registration: takes a mobile number, checks it locally and hands it to the shared
 * RegisterService singleton. The service answers asynchronously through a Handler.Callback that is
 * added in onViewCreated and removed in onDestroy. The callback shows a toast for a network
 * failure or a server message, and on success opens UserActivity on the Register2 step. A
 * TextWatcher shows the clear icon only while the field has text; tapping the icon empties the
 * field, which fires the watcher again and hides the icon.
 */
package com.ralvetec.kaixin.duobao.fragment.user;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.UserActivity;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.service.RegisterService;
import com.ralvetec.kaixin.duobao.util.EditUtil;

/**
 * 手机号码
 */
public class Register1Fragment extends BaseFragment {

    private EditText etMobile;
    private ImageView ivMobileDel;

    private RegisterService registerService;

    private TextWatcher mobileEvent = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The icon's visibility follows the field on every edit, so it disappears as soon as
            // the field becomes empty.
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

    private View.OnClickListener submitEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String mobile = etMobile.getText().toString();
            // The empty check runs before the format check, and only a number passing
            // EditUtil.isMobile is sent.
            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(getContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            } else if (!EditUtil.isMobile(mobile)) {
                Toast.makeText(getContext(), "手机号码输入错误", Toast.LENGTH_SHORT).show();
            } else {
                // The field is read again for the request, which gives the same text that was just
                // validated.
                registerService.downloadRegisterMobile(etMobile.getText().toString());
            }
        }
    };

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Other message codes are ignored. Returning false means the message is not consumed,
            // so the Handler's own handleMessage also runs.
            switch (msg.what){
                case RegisterService.Register_Mobile_Fail:
                    Toast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    break;
                case RegisterService.Register_Mobile_OK_ErrMsg:
                    // The service holds the text; a null or empty text shows nothing.
                    String message = registerService.getErrMsg();
                    if(!TextUtils.isEmpty(message)) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case RegisterService.Register_Mobile_OK:
                    Intent intent = new Intent(getContext(), UserActivity.class);
                    // The "frg" extra selects the step UserActivity displays; Register2 opens as a
                    // new activity above this one.
                    intent.putExtra("frg", UserActivity.Register2);
                    startActivity(intent);
                    break;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_register1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerService = RegisterService.getInstance();
        // The callback is registered as soon as the view exists; it only shows toasts and starts
        // activities, so it never depends on the fields looked up after it.
        registerService.addCallback(callback);
        etMobile = (EditText)view.findViewById(R.id.et_user_register1_mobile);
        etMobile.addTextChangedListener(mobileEvent);
        ivMobileDel = (ImageView)view.findViewById(R.id.iv_user_register1_mobile_del);
        ivMobileDel.setOnClickListener(mobileDelEvent);
        view.findViewById(R.id.btn_user_register1_submit).setOnClickListener(submitEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with addCallback in onViewCreated, this stops the singleton from calling this
        // fragment once it is destroyed.
        registerService.removeCallback(callback);
    }

}
