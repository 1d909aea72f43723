/*
 * Builds the "my" tab, which has a title bar with a settings button, a header that shows either
 * MyLoginFragment or MyCancelFragment depending on login state, and a five-row menu list. Menu
 * taps are routed by row position to MyActivity, with a "frg" extra naming the screen, or to
 * LoginActivity when no one is logged in. A Handler.Callback registered with the shared
 * UserService swaps the header whenever a Login or Cancel message arrives, so the header follows
 * login changes made elsewhere without rebuilding this fragment.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvetec.kaixin.duobao.LoginActivity;
import com.ralvetec.kaixin.duobao.MyActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.SettingActivity;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.common.NavigationFragment;
import com.ralvetec.kaixin.duobao.fragment.main.adapter.MyAdapter;
import com.ralvetec.kaixin.duobao.service.UserService;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment {

    private MyAdapter myAdapter;
    private ListView lvContainer;

    /**
     * Shared singleton: the same instance answers isLogin() for the menu and holds the
     * header-swapping callback.
     */
    private UserService userService = UserService.getInstance();
    //设置点击事件
    private View.OnClickListener settingEvent=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(getContext(),SettingActivity.class);
            startActivity(intent);
        }
    };
    //点击事件
    private AdapterView.OnItemClickListener itemEvent=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(!userService.isLogin()){
                Intent intent=new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
            }else if(position==0){
                //个人中心界面
                Intent intent=new Intent(getContext(), MyActivity.class);
                intent.putExtra("frg", MyActivity.Personal);
                startActivity(intent);
            }else if(position==1){
                Intent intent=new Intent(getContext(), MyActivity.class);
                intent.putExtra("frg", MyActivity.JoinRecord);
                startActivity(intent);
            }else if(position==2){
                Intent intent=new Intent(getContext(), MyActivity.class);
                intent.putExtra("frg", MyActivity.WinnerRecord);
                startActivity(intent);
            }else if(position==3){
                //充值记录界面
                Intent intent=new Intent(getContext(), MyActivity.class);
                intent.putExtra("frg", MyActivity.InpourRecord);
                startActivity(intent);
            }else if(position==4){
                //我的地址
                Intent intent=new Intent(getContext(), MyActivity.class);
                intent.putExtra("frg", MyActivity.AddressRecord);
                startActivity(intent);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_my, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Removed again in onDestroy; between the two calls, Login and Cancel messages replace the
        // header container.
        userService.addCallback(callback);



        NavigationFragment navigationFragment=new NavigationFragment();
        navigationFragment.setBack(false);
        navigationFragment.setTitle(getResources().getString(R.string.main_my_title));
        navigationFragment.setRightIcon(R.drawable.btn_setting);
        navigationFragment.setRightClickListener(settingEvent);
        // The title bar goes in its own container, separate from the header container filled
        // below.
        addFragment(R.id.fly_main_my_nav, navigationFragment);

        // Picks only the first header; later login changes are handled by the callback replacing
        // the same container.
        if(userService.isLogin()) {
            MyLoginFragment myLoginFragment = new MyLoginFragment();
            addFragment(R.id.fly_main_my_container, myLoginFragment);
        }else{
            MyCancelFragment myCancelFragment=new MyCancelFragment();
            addFragment(R.id.fly_main_my_container,myCancelFragment);
        }

        // Row order fixes what each position means in itemEvent, so reordering rows here means
        // changing the position checks there too.
        List<Bundle> list = new ArrayList<>();
        list.add(getMenu(R.drawable.main_my_personal, getResources().getString(R.string.main_my_item_personal)));
        list.add(getMenu(R.drawable.main_my_winner, getResources().getString(R.string.main_my_item_buyrecord)));
        list.add(getMenu(R.drawable.main_my_buy, getResources().getString(R.string.main_my_item_winnerrecord)));
        list.add(getMenu(R.drawable.main_my_pay, getResources().getString(R.string.main_my_item_payrecord)));
        list.add(getMenu(R.drawable.pin, getResources().getString(R.string.main_my_item_address)));
        myAdapter = new MyAdapter(getContext());
        myAdapter.setList(list);
        lvContainer = (ListView) view.findViewById(R.id.lv_main_my_container);
        lvContainer.setAdapter(myAdapter);
        lvContainer.setOnItemClickListener(itemEvent);
    }

    /**
     * Packs one menu row as a Bundle with keys "icon" (drawable id) and "name" (label), which
     * MyAdapter receives through setList.
     */
    private Bundle getMenu(int icon,String name){
        Bundle bundle=new Bundle();
        bundle.putInt("icon", icon);
        bundle.putString("name", name);
        return bundle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        userService.removeCallback(callback);
    }

    /**
     * Both branches replace whatever is in the header container with a fresh fragment.
     * commitAllowingStateLoss lets the swap go through even if the message arrives after the
     * fragment's state has been saved, but such a swap is not kept in the saved state. Returning
     * false is the Handler.Callback signal that the message was not fully handled here.
     */
    private Handler.Callback callback=new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case UserService.Login:
                    MyLoginFragment myLoginFragment=new MyLoginFragment();
                    FragmentTransaction ft=getFragmentManager().beginTransaction();
                    ft.replace(R.id.fly_main_my_container, myLoginFragment);
                    ft.commitAllowingStateLoss();
                    break;
                case UserService.Cancel:
                    MyCancelFragment myCancelFragment=new MyCancelFragment();
                    FragmentTransaction fts=getFragmentManager().beginTransaction();
                    fts.replace(R.id.fly_main_my_container, myCancelFragment);
                    fts.commitAllowingStateLoss();
                    break;
            }
            return false;
        }
    };
}
