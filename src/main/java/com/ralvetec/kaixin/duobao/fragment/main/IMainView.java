/*
 * Callback that MainPresenter calls with the new page position on every setPosition.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

/**
 * Main screen: shows the page at the given position (0-4).
 */
public interface IMainView {

    void onPosition(int position);
}
