/*
 * Shows goods from a DuoBaoService in a grid with pull-to-refresh, a banner carousel as header,
 * and a loading footer while more pages exist. The service comes in through the constructor and is
 * shared with the parent. Scrolling to the end asks it for more, and a swipe or the
 * DuoBaoPresenter callback asks it to refresh. Its messages return through callback to stop the
 * spinner, adjust the footer, redraw the grid or fill the banner. The banner view is made on the
 * first banner download, and its auto-scroll follows onPause, onResume and onDestroy.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvetec.kaixin.duobao.DetailActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.WebActivity;
import com.ralvetec.kaixin.duobao.bean.BinnerBean;
import com.ralvetec.kaixin.duobao.bean.GoodsVoBean;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.main.adapter.DuoBaoAdapter;
import com.ralvetec.kaixin.duobao.service.CartService;
import com.ralvetec.kaixin.duobao.service.DuoBaoService;
import com.ralvetec.kaixin.duobao.view.CartAnim;
import com.ralvetec.kaixin.duobao.view.GridViewWithHeaderAndFooter;
import com.ralvetec.kaixin.duobao.view.MoreView;

/**
 * 夺宝列表
 */
@SuppressLint("ValidFragment")
public class DuoBaoListFragment extends BaseFragment {

    private FrameLayout bannerFrameLayout;

    private SwipeRefreshLayout srlContainer;

    private GridViewWithHeaderAndFooter gvContainer;

    /**
     * Null while no footer is attached; every branch that removes it also nulls it, so later code
     * tests null to learn whether it is attached.
     */
    private MoreView footerView;

    private DuoBaoAdapter duoBaoAdapter;

    /**
     * Null until the first Banner_Download_OK, hence the null checks in the lifecycle methods.
     */
    private BannerView bannerView;

    private DuoBaoService duoBaoService;

    private DuoBaoPresenter duoBaoPresenter;

    private AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getContext(), DetailActivity.class);
            intent.putExtra("frg", DetailActivity.Detail);
            // The grid position indexes the service's list to find the goods id passed to the
            // detail screen.
            intent.putExtra("goodsId", duoBaoService.getDuoBaoList().get(position).getGoodsId());
            startActivity(intent);
        }
    };

    private AbsListView.OnScrollListener scrollEvent = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires once the last item is on screen, for example first visible 10 plus 6 visible
            // equals 16 total. A zero visible count is skipped, because an empty grid would
            // otherwise match with 0 + 0 == 0.
            if (visibleItemCount != 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                duoBaoService.moreDuoBao();
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshEvent = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            duoBaoService.refreshDuoBao();
        }
    };

    /**
     * 回调接口
     */
    private DuoBaoAdapter.OnDuoBaoAdapterListener onDuoBaoAdapterListener = new DuoBaoAdapter.OnDuoBaoAdapterListener() {
        @Override
        public void onCart(View v, GoodsVoBean goodsVoBean) {
            //加入购物车
            CartService.getInstance().addCart(goodsVoBean);

            //添加动画
            CartAnim cartAnim = new CartAnim(getActivity());
            // v must be an ImageView because it is cast; the animation runs from it to the cart
            // view held by CartService.
            cartAnim.exectueAnim((ImageView) v, CartService.getInstance().cartView);
        }
    };

    /**
     * 点击Banner后打开网页
     */
    private BannerView.OnBannerListener onBannerListener = new BannerView.OnBannerListener() {
        @Override
        public void onBanner(BinnerBean.Banners banner) {
            String url = banner.getLinkUrl();
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    };

    /**
     * 匿名内部类回掉
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DuoBaoService.DuoBao_Refresh_Null:
                    // Null and Fail only stop the spinner, and the grid keeps its current content.
                    srlContainer.setRefreshing(false);
                    break;
                case DuoBaoService.DuoBao_Refresh_Fail:
                    srlContainer.setRefreshing(false);
                    break;
                case DuoBaoService.DuoBao_More_OK:
                    // Once the last page has arrived, the footer is removed and nulled so that a
                    // later Refresh_OK can add a new one.
                    if (!duoBaoService.isMore()) {
                        gvContainer.removeFooterView(footerView);
                        footerView = null;
                    }
                    duoBaoAdapter.notifyDataSetChanged();
                    break;
                // Refresh finished. The footer comes back if paging is possible again (and goes if
                // not), the adapter is set again, and banners are downloaded again.
                case DuoBaoService.DuoBao_Refresh_OK:
                    if (duoBaoService.isMore() && footerView == null) {
                        footerView = new MoreView(getContext());
                        gvContainer.addFooterView(footerView);
                    } else if (!duoBaoService.isMore() && footerView != null) {
                        gvContainer.removeFooterView(footerView);
                        footerView = null;
                    }
                    gvContainer.setAdapter(duoBaoAdapter);
                    srlContainer.setRefreshing(false);

                    // Its Banner_Download_OK reuses the existing BannerView and calls setList on
                    // it again.
                    duoBaoService.downloadBanner();
                    break;
                case DuoBaoService.Banner_Download_OK:
                    // Built lazily inside the header frame added in onViewCreated, so the grid's
                    // header already exists when banners arrive.
                    if (bannerView == null) {
                        bannerView = new BannerView(getContext());
                        bannerFrameLayout.addView(bannerView);
                    }
                    bannerView.setList(duoBaoService.getBannerList(), onBannerListener);
                    // Redraws the grid after the header content changes.
                    duoBaoAdapter.notifyDataSetChanged();
                    break;
            }

            return false;
        }
    };

    /**
     * 外部触发刷新
     */
    private IDuoBaoView iDuoBaoView = new IDuoBaoView() {
        @Override
        public void onRefresh() {
            duoBaoService.refreshDuoBao();
        }
    };

    /**
     * The service must come through this constructor, since onViewCreated uses it at once to
     * register callbacks and read the list.
     */
    public DuoBaoListFragment(DuoBaoService service) {
        this.duoBaoService = service;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_duobao_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both callbacks are registered here and removed in onDestroy.
        this.duoBaoService.addCallback(this.callback);
        this.duoBaoPresenter = DuoBaoPresenter.getInstance();
        this.duoBaoPresenter.addCallback(this.iDuoBaoView);

        this.srlContainer = (SwipeRefreshLayout) view.findViewById(R.id.srl_main_duobao_list_container);

        this.gvContainer = (GridViewWithHeaderAndFooter) view.findViewById(R.id.gv_main_duobao_list_container);
        this.gvContainer.setOnItemClickListener(this.itemEvent);

        if (this.duoBaoService.isMore()) {
            // footerView may survive from an earlier view of this fragment, so it is reused rather
            // than rebuilt.
            if (this.footerView == null)
                this.footerView = new MoreView(getContext());
            this.gvContainer.addFooterView(this.footerView);
        }

        //在GridView顶部添加Banner容器
        this.bannerFrameLayout = new FrameLayout(getContext());
        this.gvContainer.addHeaderView(this.bannerFrameLayout);

        this.duoBaoAdapter = new DuoBaoAdapter(getContext());
        this.duoBaoAdapter.setList(duoBaoService.getDuoBaoList());
        this.duoBaoAdapter.setOnDuoBaoAdapterListener(onDuoBaoAdapterListener);
        this.gvContainer.setAdapter(this.duoBaoAdapter);
        this.gvContainer.setOnScrollListener(this.scrollEvent);
        this.srlContainer.setOnRefreshListener(this.refreshEvent);

        // Starts only once the grid is set up; the result fills bannerFrameLayout through
        // callback.
        this.duoBaoService.downloadBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.duoBaoService.removeCallback(this.callback);
        this.duoBaoPresenter.removeCallback(this.iDuoBaoView);
        if (this.bannerView != null) {
            // Stops the carousel's queued advance.
            this.bannerView.destory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume only stop and restart the banner's timer; the grid is unaffected.
        if (this.bannerView != null)
            this.bannerView.pause();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.bannerView != null)
            this.bannerView.resume();
    }


}
