/*
 * Builds a user's zone page from the user that the given ZoneService already holds: the avatar,
 * nickname and id, and a ViewPager with a buy-record page and a winner-record page, both given the
 * same service. Two buttons act as tabs. A click jumps the pager to its page, and the page-change
 * listener sets which button is selected, so the buttons follow the pager however the page
 * changes. The buttons and the pager are looked up in onViewCreated, which is also where the
 * listeners are attached.
 */
package com.ralvetec.kaixin.duobao.fragment.zone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.zone.adapter.IndexAdapter;
import com.ralvetec.kaixin.duobao.service.ZoneService;
import com.ralvetec.kaixin.duobao.view.RoundImageView;
import com.ralvetec.kaixin.duobao.view.TextAndLineButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends BaseFragment {

    private ZoneService zoneService;
    private ViewPager vpContainer;
    private TextAndLineButton btnBuyRecord, btnWinnerRecord;

    /**
     * 改变页事件
     */
    private ViewPager.OnPageChangeListener pageEvent = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps one button selected to match the page. Position 0 selects the buy-record
            // button and position 1 selects the winner-record button; any other position leaves
            // both unchanged.
            switch (position) {
                case 0:
                    btnBuyRecord.setSelected(true);
                    btnWinnerRecord.setSelected(false);
                    break;
                case 1:
                    btnBuyRecord.setSelected(false);
                    btnWinnerRecord.setSelected(true);
                case 2:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 购买记录点击事件
     */
    private View.OnClickListener buyRecordEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passing false jumps straight to page 0 without the smooth-scroll animation. The
            // pager still reports the change to pageEvent, which updates the buttons.
            vpContainer.setCurrentItem(0, false);
        }
    };

    /**
     * 中奖记录点击事件
     */
    private View.OnClickListener winnerRecordEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            vpContainer.setCurrentItem(1, false);
        }
    };

    /**
     * 构造函数
     *
     * @param zoneService
     */
    public IndexFragment(ZoneService zoneService) {
        this.zoneService = zoneService;
    }

    /**
     * 创建视图
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_zone_index,
                container,
                false
        );
    }

    /**
     * 视图创建
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ZoneFragment creates this fragment on User_Download_OK, so the service's user is loaded
        // by this point. The numeric id becomes a String for the formatting below.
        String icon = zoneService.getUser().getHeadImg();
        String nickname = zoneService.getUser().getMemberName();
        String id = zoneService.getUser().getId() + "";

        RoundImageView ivIcon = (RoundImageView) view.findViewById(R.id.iv_zone_index_icon);
        // One default drawable covers the empty URL, the failed load and the still-loading cases,
        // so the avatar slot shows the default icon in all three.
        DisplayImageOptions options = new DisplayImageOptions
                .Builder()
                .showImageForEmptyUri(R.drawable.main_my_user_icon)
                .showImageOnFail(R.drawable.main_my_user_icon)
                .showImageOnLoading(R.drawable.main_my_user_icon)
                .build();
        ImageLoader.getInstance().displayImage(icon, ivIcon, options);

        TextView tvNickname = (TextView) view.findViewById(R.id.tv_zone_index_nickname);
        tvNickname.setText(nickname);

        TextView tvId = (TextView) view.findViewById(R.id.tv_zone_index_id);
        String idText = getResources().getString(R.string.zone_index_id);
        // The id is passed as a String, so the resource pattern's placeholder must accept a string
        // such as %s; a %d would make String.format throw.
        idText = String.format(idText, id);
        tvId.setText(idText);

        btnBuyRecord = (TextAndLineButton) view.findViewById(R.id.btn_zone_index_buyrecord);
        btnBuyRecord.setOnClickListener(buyRecordEvent);
        btnWinnerRecord = (TextAndLineButton) view.findViewById(R.id.btn_zone_index_winnerrecord);
        btnWinnerRecord.setOnClickListener(winnerRecordEvent);

        // Page 0 shows first, and the pager does not report its initial page to pageEvent, so the
        // starting button state is set here by hand.
        btnBuyRecord.setSelected(true);
        btnWinnerRecord.setSelected(false);

        // A page's index in this list is its page number: 0 is buy records and 1 is winner
        // records, matching the click listeners and pageEvent.
        List<Fragment> list = new ArrayList<>();
        list.add(new BuyRecordFragment(zoneService));
        list.add(new WinnerRecordFragment(zoneService));
        IndexAdapter adapter = new IndexAdapter(getChildFragmentManager());
        adapter.setList(list);

        vpContainer = (ViewPager) view.findViewById(R.id.vp_zone_index_container);
        vpContainer.setAdapter(adapter);
        vpContainer.addOnPageChangeListener(pageEvent);
    }

    /**
     * 视图销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
