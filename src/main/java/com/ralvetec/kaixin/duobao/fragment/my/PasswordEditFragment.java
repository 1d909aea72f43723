/*
 * Lets the user change their password by entering the old one and the new one twice. Each of the
 * three fields has its own watcher that shows or hides its clear icon, and its own listener that
 * empties the field. Submit checks the input locally and then passes the old and new passwords to
 * the shared PersonalService singleton. The outcome comes back as a Message code at the callback
 * registered in onViewCreated and removed in onDestroy.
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

public class PasswordEditFragment extends BaseFragment {

    private EditText etPwd;            // 原密码
    private ImageView ivPwdDel;        // 原密码删除按钮
    private EditText etPwd1;        // 新密码
    private ImageView ivPwd1Del;    // 新密码删除按钮
    private EditText etPwd2;        // 新密码确认
    private ImageView ivPwd2Del;    // 新密码确认删除按钮
    private Button btnSubmit;        // 修改按钮

    private PersonalService personalService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_password_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.personalService = PersonalService.getInstance();
        // Paired with removeCallback in onDestroy, so password results reach this fragment only
        // while it lives.
        this.personalService.addCallback(this.callback);

        this.etPwd = (EditText) view.findViewById(R.id.et_my_password_edit_pwd);
        this.etPwd.addTextChangedListener(this.pwdEvent);
        this.etPwd1 = (EditText) view.findViewById(R.id.et_my_password_edit_pwd1);
        this.etPwd1.addTextChangedListener(this.pwd1Event);
        this.etPwd2 = (EditText) view.findViewById(R.id.et_my_password_edit_pwd2);
        this.etPwd2.addTextChangedListener(this.pwd2Event);

        this.ivPwdDel = (ImageView) view.findViewById(R.id.iv_my_password_edit_pwd_del);
        this.ivPwdDel.setOnClickListener(this.pwdDelEvent);
        this.ivPwd1Del = (ImageView) view.findViewById(R.id.iv_my_password_edit_pwd1_del);
        this.ivPwd1Del.setOnClickListener(this.pwd1DelEvent);
        this.ivPwd2Del = (ImageView) view.findViewById(R.id.iv_my_password_edit_pwd2_del);
        this.ivPwd2Del.setOnClickListener(this.pwd2DelEvent);

        this.btnSubmit = (Button) view.findViewById(R.id.btn_my_password_edit_submit);
        this.btnSubmit.setOnClickListener(this.submitEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.personalService.removeCallback(this.callback);
    }

    // 原密码输入变化事件
    private TextWatcher pwdEvent = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                ivPwdDel.setVisibility(View.GONE);
            } else {
                ivPwdDel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    // 新密码输入变化事件
    private TextWatcher pwd1Event = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                ivPwd1Del.setVisibility(View.GONE);
            } else {
                ivPwd1Del.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    // 新密码确认输入变化事件
    private TextWatcher pwd2Event = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                ivPwd2Del.setVisibility(View.GONE);
            } else {
                ivPwd2Del.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    // 原密码删除按钮事件
    private View.OnClickListener pwdDelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting null text empties the field and triggers pwdEvent, which hides the icon.
            etPwd.setText(null);
        }
    };
    // 新密码删除按钮事件
    private View.OnClickListener pwd1DelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            etPwd1.setText(null);
        }
    };
    // 新密码确认删除按钮事件
    private View.OnClickListener pwd2DelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            etPwd2.setText(null);
        }
    };
    // 修改密码按钮事件
    private View.OnClickListener submitEvent = new View.OnClickListener() {
        // Checks run in order and stop at the first failure with a toast. They are: old password
        // non-empty; new password non-empty and within the length range; confirmation non-empty;
        // confirmation equal to the new password. Only then are the old and new passwords sent;
        // the confirmation itself is never sent.
        @Override
        public void onClick(View v) {
            // 判断原密码
            String pwd = etPwd.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(getContext(), "原密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // 判断新密码
            String pwd1 = etPwd1.getText().toString();
            if (TextUtils.isEmpty(pwd1)) {
                Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The range is inclusive, so a 5-char password is rejected and a 6-char or 20-char one
            // passes. Only the length is tested here.
            if (pwd1.length() < 6 || pwd1.length() > 20) {
                Toast.makeText(getContext(), "密码必须是6到20位数字、字母组合", Toast.LENGTH_SHORT).show();
                return;
            }
            // 判断确认密码
            String pwd2 = etPwd2.getText().toString();
            // Emptiness is checked before the comparison, so an empty confirmation gets its own
            // message instead of the mismatch one.
            if (TextUtils.isEmpty(pwd2)) {
                Toast.makeText(getContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // 判断密码是否一致
            if (!pwd1.equals(pwd2)) {
                Toast.makeText(getContext(), "密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }

            // 提交修改
            personalService.downloadPassword(pwd, pwd1);
        }
    };

    // 事件
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PersonalService.PasswordEdit_Download_OK:   // 修改密码成功
                    Toast.makeText(getContext(), "修改成功!", Toast.LENGTH_SHORT).show();
                    // A successful change closes the hosting activity, discarding the typed
                    // passwords with the screen.
                    getActivity().finish();
                    break;
                case PersonalService.PasswordEdit_Download_ErrMsg:     // 修改密码失败
                    Toast.makeText(getContext(), personalService.getPasswordEditError(), Toast.LENGTH_SHORT).show();
                    break;
                case PersonalService.PasswordEdit_Download_Fail: // 修改密码失败
                    Toast.makeText(getContext(), "修改失败", Toast.LENGTH_SHORT).show();
                    break;
                case PersonalService.PasswordEdit_NotLogin:  // 未登录
                    Intent loginCodeIntent = new Intent(getContext(), LoginActivity.class);
                    startActivity(loginCodeIntent);
                    break;
            }
            return false;
        }
    };
}
