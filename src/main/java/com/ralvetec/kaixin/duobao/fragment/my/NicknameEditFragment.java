/*
 * Lets the user change their nickname. The field is prefilled from UserService, its clear icon
 * follows whether it holds text, and submit validates the name locally before asking the shared
 * PersonalService singleton to save it. The outcome arrives as a Message code at the callback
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
import com.ralvetec.kaixin.duobao.service.UserService;

public class NicknameEditFragment extends BaseFragment {

    private EditText etName;        // 用户名
    private ImageView ivNameDel;    // 用户名删除按钮
    private Button btnSubmit;        // 提交按钮

    private PersonalService personalService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_nickname_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化
        this.personalService = PersonalService.getInstance();
        // Paired with removeCallback in onDestroy, so nickname results reach this fragment only
        // while it lives.
        this.personalService.addCallback(this.callback);

        this.etName = (EditText) view.findViewById(R.id.et_my_nickname_edit_name);
        // Attached before the stored name is filled in below, so loading an existing name already
        // shows the clear icon.
        this.etName.addTextChangedListener(this.nameEvent);
        this.ivNameDel = (ImageView) view.findViewById(R.id.iv_my_nickname_name_del);
        this.ivNameDel.setOnClickListener(this.nameDelEvent);

        this.btnSubmit = (Button) view.findViewById(R.id.btn_my_nickname_edit_submit);
        this.btnSubmit.setOnClickListener(this.submitEvent);

        // 加载用户数据
        this.etName.setText(UserService.getInstance().getUser().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.personalService.removeCallback(this.callback);
    }

    // 用户名输入变化事件
    private TextWatcher nameEvent = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                ivNameDel.setVisibility(View.GONE);
            } else {
                ivNameDel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    // 用户名删除按钮事件
    private View.OnClickListener nameDelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            etName.setText(null);
        }
    };
    // 修改昵称
    private View.OnClickListener submitEvent = new View.OnClickListener() {
        // Checks in order that the name is non-empty, differs from the stored name, and is at most
        // 20 chars as counted by String.length. A changed 21-char name is rejected by the length
        // check, and a name equal to the stored one is reported as unchanged whatever its length.
        // Only a name passing all three is sent.
        @Override
        public void onClick(View v) {
            // 判断输入昵称
            String nickname = etName.getText().toString();
            if (TextUtils.isEmpty(nickname)) {
                Toast.makeText(getContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            // 判断用户原来的昵称
            if (nickname.equals(UserService.getInstance().getUser().getName())) {
                Toast.makeText(getContext(), "昵称一样，无需修改", Toast.LENGTH_SHORT).show();
                return;
            }
            // 昵称长度不能超过20个字符
            if (nickname.length() > 20) {
                Toast.makeText(getContext(), "昵称不能超过20个字符", Toast.LENGTH_SHORT).show();
                return;
            }

            // 修改用户信息
            personalService.downloadNickname(nickname);
        }
    };

    // 事件
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PersonalService.NicknameEdit_Download_OK:   // 修改昵称成功
                    Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    break;
                case PersonalService.NicknameEdit_Download_ErrMsg:     // 修改昵称失败
                    Toast.makeText(getContext(), personalService.getNicknameError(), Toast.LENGTH_SHORT).show();
                    break;
                case PersonalService.NicknameEdit_Download_Fail: // 修改昵称失败
                    Toast.makeText(getContext(), "修改失败", Toast.LENGTH_SHORT).show();
                    break;
                case PersonalService.NicknameEdit_NotLogin:  // 未登录
                    Intent loginIntent = new Intent(getContext(), LoginActivity.class);
                    startActivity(loginIntent);
                    break;
            }
            return false;
        }
    };
}
