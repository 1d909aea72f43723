/*
 * Host for miscellaneous pages chosen by the "frg" int extra, adding the matching fragment to its
 * container. Unlike the account and user hosts, it checks no login and never finishes itself.
 */
package com.ralvetec.kaixin.duobao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ralvetec.kaixin.duobao.fragment.other.CodeFragment;
import com.ralvetec.kaixin.duobao.fragment.other.CodeRecordFragment;
import com.ralvetec.kaixin.duobao.fragment.other.MoreFragment;

public class OtherActivity extends BaseActivity {
    public static final int CodeRecord = 11;
    public static final int Code = 12;
    public static final int Compute = 13;
    public static final int More = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        if (getIntent() != null && getIntent().getExtras() != null) {
            int frg = getIntent().getExtras().getInt("frg", 0);
            // Only CodeRecord, Code and More have a case. Compute (13), an absent extra or any
            // other value leaves the container empty.
            switch (frg) {
                case OtherActivity.CodeRecord:
                    addFragment(new CodeRecordFragment());
                    break;
                case OtherActivity.Code:
                    addFragment(new CodeFragment());
                    break;
                case OtherActivity.More:
                    addFragment(new MoreFragment());
                    break;
            }
        }
    }

    /**
     * Adds into fly_other_container, and onCreate calls it at most once.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fly_other_container, fragment);
        ft.commit();
    }
}
