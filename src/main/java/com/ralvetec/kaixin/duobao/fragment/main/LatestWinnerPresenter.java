/*
 * Process-wide singleton that passes refresh requests to registered ILatestWinnerView listeners.
 * addCallback ignores duplicates, and refresh calls onRefresh on each listener in order of
 * registration. pushMessage does not use its what argument.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

import java.util.ArrayList;
import java.util.List;

public class LatestWinnerPresenter {

    private static LatestWinnerPresenter instance;
    private List<ILatestWinnerView> callbacks = new ArrayList<ILatestWinnerView>();

    private LatestWinnerPresenter() {

    }

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized LatestWinnerPresenter getInstance() {
        if(instance == null) {
            instance  = new LatestWinnerPresenter();
        }

        return instance;
    }

    public void addCallback(ILatestWinnerView callback) {
        if(!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ILatestWinnerView callback) {
        if(callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    public void pushMessage(int what) {
        for(ILatestWinnerView callback : callbacks) {
            // Null entries are skipped, so a null listener that was registered is never called.
            if(callback != null) {
                callback.onRefresh();
            }
        }
    }

    public void refresh() {
        pushMessage(0);
    }
}
