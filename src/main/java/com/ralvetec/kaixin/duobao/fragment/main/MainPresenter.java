/*
 * Shared holder of the main screen's current page position. setPosition stores the position and
 * pushes it to every registered IMainView. A view that registers later can read the value it
 * missed through getPosition.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton holding the main screen's page position and pushing it to every
 * registered view.
 */
public class MainPresenter {

    private static MainPresenter instance;
    private List<IMainView> callbacks = new ArrayList<IMainView>();
    /**
     * Starts at 0 until setPosition is first called.
     */
    private int position;

    private MainPresenter() {

    }

    public static synchronized MainPresenter getInstance() {
        if(instance == null) {
            instance  = new MainPresenter();
        }

        return instance;
    }

    /**
     * Registers without calling onPosition: the view may not be ready yet.
     */
    public void addCallback(IMainView callback) {
        if(!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(IMainView callback) {
        if(callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    /**
     * Stores the position and calls onPosition on every registered view right away.
     */
    public void setPosition(int position) {
        // Stored before the loop, so a callback that reads getPosition during onPosition sees the
        // new value.
        this.position = position;
        for(IMainView callback : callbacks) {
            if(callback != null) {
                callback.onPosition(position);
            }
        }
    }

    public int getPosition() {
        return position;
    }
}
