/*
 * Single-method interface a view implements so it can be told to reload.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

/**
 * Latest winner list that can be asked to refresh.
 */
public interface ILatestWinnerView {

    void onRefresh();
}
