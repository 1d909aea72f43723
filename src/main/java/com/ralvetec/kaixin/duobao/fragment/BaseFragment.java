/*
 * Provides shared helpers that add or replace a fragment in a container, each in a single
 * transaction.
 */
package com.ralvetec.kaixin.duobao.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Base of the app's fragments. Both helpers go through the FragmentManager that holds this
 * fragment (the activity's, or a parent fragment's child manager for pager pages), so the container
 * may be any view of that host (OrderFragment swaps itself in the activity's container), and commit
 * allowing state loss, since they are often called from replies that arrive late.
 */
public class BaseFragment extends Fragment {

    public void addFragment(int containerViewId, Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(containerViewId, fragment);
        // Allowing state loss means the commit does not throw after onSaveInstanceState, but the
        // change can be lost if the host is later restored.
        ft.commitAllowingStateLoss();
    }

    public void repleaceFragment(int containerViewId, Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // replace removes every fragment currently added to that container before adding the new
        // one, so repeated calls leave only the latest.
        ft.replace(containerViewId, fragment);
        ft.commitAllowingStateLoss();
    }
}
