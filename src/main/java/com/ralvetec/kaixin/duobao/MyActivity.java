/*
 * Host screen for the logged-in user's account pages. It reads the "frg" int extra and adds the
 * one matching fragment to its container. Callers pick a page with the int constants declared
 * here. A missing extra, an unknown value or no logged-in user finishes the screen at once.
 * Because BaseActivity never restores saved fragments, each creation starts from an empty
 * container.
 */
package com.ralvetec.kaixin.duobao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ralvetec.kaixin.duobao.fragment.my.AddressAddFragment;
import com.ralvetec.kaixin.duobao.fragment.my.AddressEditFragment;
import com.ralvetec.kaixin.duobao.fragment.my.AddressRecordFragment;
import com.ralvetec.kaixin.duobao.fragment.my.ExpressAddressRecordFragment;
import com.ralvetec.kaixin.duobao.fragment.my.ExpressFragment;
import com.ralvetec.kaixin.duobao.fragment.my.InpourFragment;
import com.ralvetec.kaixin.duobao.fragment.my.InpourRecordFragment;
import com.ralvetec.kaixin.duobao.fragment.my.JoinRecordFragment;
import com.ralvetec.kaixin.duobao.fragment.my.MobileEditFragment;
import com.ralvetec.kaixin.duobao.fragment.my.NicknameEditFragment;
import com.ralvetec.kaixin.duobao.fragment.my.PasswordEditFragment;
import com.ralvetec.kaixin.duobao.fragment.my.PersonalFragment;
import com.ralvetec.kaixin.duobao.fragment.my.WinnerRecordFragment;
import com.ralvetec.kaixin.duobao.service.UserService;

public class MyActivity extends BaseActivity {
    /**
     * Page codes passed as the "frg" extra run from 11 to 23 with no gaps, and each maps to one
     * case in onCreate. OtherActivity and UserActivity reuse the same numbers for different pages,
     * so a code is only meaningful together with its target activity.
     */
    public static final int Personal = 11;
    public static final int NicknameEdit = 12;
    public static final int PasswordEidt = 13;
    public static final int MobileEdit = 14;
    public static final int AddressRecord = 15;
    public static final int AddressAdd = 16;
    public static final int AddressEdit = 17;
    public static final int JoinRecord = 18;
    public static final int WinnerRecord = 19;
    public static final int Express = 20;
    public static final int InpourRecord = 21;
    public static final int Inpour = 22;
    public static final int ExpressAddressRecord = 23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        // Every page here belongs to an account, so without a login the screen closes before it
        // reads the extra.
        boolean isLogin = UserService.getInstance().isLogin();
        if (!isLogin)
            finish();
        else {
            if (getIntent() == null || getIntent().getExtras() == null)
                finish();
            else {
                // The default of 0 matches no constant, so an absent "frg" key falls to the
                // default branch and finishes the screen.
                int frg = getIntent().getExtras().getInt("frg", 0);
                switch (frg) {
                    case MyActivity.Personal:
                        addFragment(new PersonalFragment());
                        break;
                    case MyActivity.NicknameEdit:
                        addFragment(new NicknameEditFragment());
                        break;
                    case MyActivity.PasswordEidt:
                        addFragment(new PasswordEditFragment());
                        break;
                    case MyActivity.MobileEdit:
                        addFragment(new MobileEditFragment());
                        break;
                    case MyActivity.AddressRecord:
                        addFragment(new AddressRecordFragment());
                        break;
                    case MyActivity.AddressAdd:
                        addFragment(new AddressAddFragment());
                        break;
                    case MyActivity.AddressEdit:
                        addFragment(new AddressEditFragment());
                        break;
                    case MyActivity.JoinRecord:
                        addFragment(new JoinRecordFragment());
                        break;
                    case MyActivity.WinnerRecord:
                        addFragment(new WinnerRecordFragment());
                        break;
                    case MyActivity.Express:
                        addFragment(new ExpressFragment());
                        break;
                    case MyActivity.InpourRecord:
                        addFragment(new InpourRecordFragment());
                        break;
                    case MyActivity.Inpour:
                        addFragment(new InpourFragment());
                        break;
                    case MyActivity.ExpressAddressRecord:
                        addFragment(new ExpressAddressRecordFragment());
                        break;
                    // Any code outside 11 to 23, such as 24, would leave the container empty, so
                    // the screen closes instead.
                    default:
                        finish();
                        break;
                }
            }
        }
    }

    /**
     * The fragment is added rather than replaced. onCreate calls this at most once, on a container
     * that starts empty because BaseActivity drops saved state, so only one page is shown.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fly_my_container, fragment);
        ft.commit();
    }
}
