/*
 * Keeps one shared list of IDuoBaoView callbacks and calls onRefresh on each when refresh or
 * pushMessage runs. The singleton holds the views for the life of the process, so a view that
 * registers with addCallback must leave again through removeCallback.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that forwards a refresh request to every registered view.
 */
public class DuoBaoPresenter {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static DuoBaoPresenter instance;
    /**
     * pushMessage iterates this list, so adding or removing a callback from inside onRefresh
     * changes it mid-loop and ArrayList's iterator throws ConcurrentModificationException.
     */
    private List<IDuoBaoView> callbacks = new ArrayList<IDuoBaoView>();

    private DuoBaoPresenter() {

    }

    public static synchronized DuoBaoPresenter getInstance() {
        if(instance == null) {
            instance  = new DuoBaoPresenter();
        }

        return instance;
    }

    public void addCallback(IDuoBaoView callback) {
        // Duplicates are ignored, so each view gets one onRefresh per push.
        if(!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(IDuoBaoView callback) {
        if(callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    /**
     * 'what' is not used; every registered non-null view gets onRefresh.
     */
    public void pushMessage(int what) {
        for(IDuoBaoView callback : callbacks) {
            if(callback != null) {
                callback.onRefresh();
            }
        }
    }

    public void refresh() {
        // The value 0 carries no meaning, since pushMessage ignores it.
        pushMessage(0);
    }
}
