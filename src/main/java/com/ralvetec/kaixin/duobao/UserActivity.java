/*
 * Host for the logged-out flows (registration, password recovery and the agreement page), choosing
 * one fragment from the "frg" int extra. A logged-in user, a missing extra or an unknown code
 * finishes the screen at once.
 */
package com.ralvetec.kaixin.duobao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ralvetec.kaixin.duobao.fragment.user.AgreementFragment;
import com.ralvetec.kaixin.duobao.fragment.user.Forget1Fragment;
import com.ralvetec.kaixin.duobao.fragment.user.Forget2Fragment;
import com.ralvetec.kaixin.duobao.fragment.user.Register1Fragment;
import com.ralvetec.kaixin.duobao.fragment.user.Register2Fragment;
import com.ralvetec.kaixin.duobao.service.UserService;

public class UserActivity extends BaseActivity {
    /**
     * Codes for the "frg" extra. 16 has no constant, so passing 16 lands in the default branch and
     * finishes the screen.
     */
    public static final int Register1 = 12;
    public static final int Register2 = 13;
    public static final int Forget1 = 14;
    public static final int Forget2 = 15;
    public static final int Agreement = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        boolean isLogin = UserService.getInstance().isLogin();

        // Only logged-out users reach these pages, and a logged-in user closes the screen before
        // the extra is read.
        if (isLogin)
            finish();
        else {
            if (getIntent() == null || getIntent().getExtras() == null)
                finish();
            else {
                int frg = getIntent().getExtras().getInt("frg", 0);
                switch (frg) {
                    case UserActivity.Register1:
                        addFragment(new Register1Fragment());
                        break;
                    case UserActivity.Register2:
                        addFragment(new Register2Fragment());
                        break;
                    case UserActivity.Forget1:
                        addFragment(new Forget1Fragment());
                        break;
                    case UserActivity.Forget2:
                        addFragment(new Forget2Fragment());
                        break;
                    case UserActivity.Agreement:
                        addFragment(new AgreementFragment());
                        break;
                    default:
                        finish();
                        break;
                }
            }
        }
    }

    private void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fly_user_container, fragment);
        // Unlike the other hosts, this commits with commitAllowingStateLoss, which does not throw
        // if the activity's state has already been saved. The add is then missing from the saved
        // state, which BaseActivity never restores anyway.
        ft.commitAllowingStateLoss();
    }
}
