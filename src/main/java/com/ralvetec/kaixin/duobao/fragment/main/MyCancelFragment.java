/*
 * Screen for the "my" tab with two buttons: one opens LoginActivity, the other opens UserActivity
 * with "frg" set to UserActivity.Register1. It registers nothing, so onDestroy only calls the base
 * class.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.kaixin.duobao.LoginActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.UserActivity;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;

//当用户未登录但是要查看我的界面的时候跳转界面,需要登陆
public class MyCancelFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_my_cancel,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The context is read when the button is tapped, not when the listener is created.
        view.findViewById(R.id.btn_main_my_cancel_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.btn_main_my_cancel_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),UserActivity.class);
                // Same "frg" extra key that the other screens use to choose which page an activity
                // shows.
                intent.putExtra("frg",UserActivity.Register1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Nothing to release here, because this fragment registers no callbacks.
        super.onDestroy();
    }
}
