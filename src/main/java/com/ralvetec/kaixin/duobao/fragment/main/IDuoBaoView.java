/*
 * Callback that DuoBaoPresenter calls to make an implementing view reload.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

/**
 * Product list that can be asked to refresh.
 */
public interface IDuoBaoView {

    void onRefresh();
}
