/*
 * Fills the logged-in header from the user held by UserService, starts a balance download, and
 * redraws avatar, nickname and balance through updateUser whenever UserService posts an Update
 * message. onViewCreated binds the views first and only then calls updateUser, which depends on
 * those view fields being set. onDestroy removes the callback.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.MyActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.MemberVoBean;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.service.BalanceService;
import com.ralvetec.kaixin.duobao.service.UserService;
import com.ralvetec.kaixin.duobao.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Logged-in header showing avatar, nickname, id and balance, plus a button into MyActivity with
 * "frg" MyActivity.Inpour. MyFragment adds it only while isLogin() is true, so getUser() is expected to return a
 * user.
 */
public class MyLoginFragment extends BaseFragment {


    private TextView tvNickname;
    private TextView tvMoney;
    private ImageView ivIcon;

    private UserService userService;
    private BalanceService balanceService;

    /**
     * Only Update is acted on; other message codes pass through with no effect.
     */
    private Handler.Callback callback=new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case UserService.Update:
                    updateUser();
                    break;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_my_login, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userService=UserService.getInstance();
        userService.addCallback(callback);

        // A new BalanceService is created each time the view is created. The header is filled
        // right after the download starts, so the first draw uses whatever balance the current
        // user object already holds.
        balanceService=new BalanceService();
        balanceService.downloadBalance();

        // Must not be null, because its fields are read straight away.
        MemberVoBean user = userService.getUser();

        String icon = user.getHeadImg();
        String nickname = user.getName();
        // String concatenation turns the numeric id into text for the main_my_login_id format
        // argument, e.g. id 1024 fills in as "1024".
        String id="" + user.getId();
        ivIcon = (RoundImageView) view.findViewById(R.id.iv_main_my_login_icon) ;
        // The same default icon is shown for a missing URI, a failed load and while loading.
        DisplayImageOptions options=new DisplayImageOptions.Builder().
                showImageForEmptyUri(R.drawable.main_my_user_icon).
                showImageOnFail(R.drawable.main_my_user_icon).
                showImageOnLoading(R.drawable.main_my_user_icon).
                build();
        ImageLoader.getInstance().displayImage(icon, ivIcon, options);

        tvNickname = (TextView) view.findViewById(R.id.tv_main_my_login_nickname);
        tvNickname.setText(nickname);

        TextView tvId=(TextView)view.findViewById(R.id.tv_main_my_login_id);
        String text= getResources().getString(R.string.main_my_login_id, id);
        tvId.setText(text);

        tvMoney = (TextView) view.findViewById(R.id.tv_main_my_login_money);
        // Must come after ivIcon, tvNickname and tvMoney are assigned, since updateUser writes to
        // all three. It also repeats the avatar and nickname setup done just above.
        updateUser();

        View btnInpour = view.findViewById(R.id.btn_main_my_login_inpour);
        btnInpour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),MyActivity.class);
                intent.putExtra("frg", MyActivity.Inpour);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        userService.removeCallback(callback);
    }

    /**
     * Re-reads the user from UserService on each call, so after an Update message it shows
     * whatever user object UserService holds at that moment.
     */
    private void updateUser(){
        String icon=userService.getUser().getHeadImg();
        String nickname=userService.getUser().getName();
        DisplayImageOptions options=new DisplayImageOptions.Builder().
                showImageForEmptyUri(R.drawable.main_my_user_icon).
                showImageOnFail(R.drawable.main_my_user_icon).
                showImageOnLoading(R.drawable.main_my_user_icon).
                build();

        ImageLoader.getInstance().displayImage(icon, ivIcon, options);
        tvNickname.setText(nickname);


        long money=userService.getUser().getBalance();

        int moneyNumberColor = getResources().getColor(R.color.main_my_login_money_number_text_color);

        // The balance is wrapped in a font tag carrying the color resource's int, and that markup
        // fills the single format argument of main_my_login_money. Html.fromHtml then renders the
        // whole string, so with a balance of 150 only the number 150 takes that color.
        String moneyNumberStr = "<font color=\"" + moneyNumberColor + "\">" + money + "</font>";

        String text = getResources().getString(R.string.main_my_login_money, moneyNumberStr);

        tvMoney.setText(Html.fromHtml(text));
    }
}
