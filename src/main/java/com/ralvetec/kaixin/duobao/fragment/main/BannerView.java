/*
 * An auto-scrolling banner carousel. setList builds a pager adapter with an effectively endless
 * page count, centres the pager, sizes the indicator and starts a five-second advance timer. All
 * timing runs through the handler's messages: page selection, user drags, pause and stop each post
 * a message rather than touching the pager directly. Every handled message first drops any queued
 * advance, so each message decides afresh whether to schedule the next one. Clicks on a banner
 * image reach the registered OnBannerListener through ClickEvent.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.BinnerBean;
import com.ralvetec.kaixin.duobao.view.BaseImageView;
import com.ralvetec.kaixin.duobao.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner视图
 */
public class BannerView extends FrameLayout {

    protected final int MSG_UPDATE_IMAGE = 1; //更新图片

    protected final int MSG_KEEP_SILENT = 2; //保持静默

    protected final int MSG_BREAK_SILENT = 3; //中断静默

    protected final int MSG_PAGE_CHANGED = 4; //页面更改

    protected final long MSG_DELAY = 5000; //更新图片时间间隔

    private ViewPager viewPager;

    private ViewPagerIndicator viewPagerIndicator;

    private MyPagerAdapter myPagerAdapter;

    /**
     * Adapter position of the shown page, not a banner index; advancing just increments it, and
     * the adapter maps it back with a remainder.
     */
    private int currentItem = 0;

    private OnBannerListener onBannerListener;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the view, normally the
     * main thread, so setCurrentItem here runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Clearing pending advances before the switch is what lets a message stop the
            // carousel. MSG_KEEP_SILENT, and the 10000 sent by pause and destory, reach no branch
            // that reschedules, so nothing stays queued.
            if (handler.hasMessages(MSG_UPDATE_IMAGE)) {
                handler.removeMessages(MSG_UPDATE_IMAGE);
            }

            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    currentItem++;
                    // Selecting the page also fires onPageSelected, which posts MSG_PAGE_CHANGED;
                    // handling that clears the advance queued just below and schedules a fresh
                    // one.
                    viewPager.setCurrentItem(currentItem, true);//切换方式设置为平滑
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);//继续轮播
                    break;
                case MSG_KEEP_SILENT:
                    //只要不发送消息就暂停了
                    break;
                case MSG_BREAK_SILENT:
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    // Adopts the pager's real position after a swipe, so the next auto-advance
                    // continues from the page the user left.
                    currentItem = msg.arg1;
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);//继续发送
                    break;
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attaching to this frame puts the layout's pager and indicator inside the banner, which
        // is why findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.fragment_main_duobao_banner, this, true);

        this.viewPager = (ViewPager) this.findViewById(R.id.vp_main_duobao_banner_pager_container);

        this.viewPagerIndicator = (ViewPagerIndicator) this.findViewById(R.id.vi_main_duobao_banner_indicator_container);

    }

    /**
     * The list must not be empty, since its size is used as a divisor here and in the adapter's
     * instantiateItem.
     */
    public void setList(List<BinnerBean.Banners> list, OnBannerListener listener) {
        this.setOnBannerListener(listener);
        this.myPagerAdapter = new MyPagerAdapter(list);
        this.viewPager.setAdapter(myPagerAdapter);
        this.viewPager.addOnPageChangeListener(onPageChangeListener);
        this.viewPagerIndicator.setLength(list.size());
        // Starting mid-range leaves about a billion pages on each side. With three banners the
        // start is Integer.MAX_VALUE / 2 = 1073741823, and 1073741823 % 3 = 0, so the indicator
        // starts on the first dot.
        this.currentItem = this.myPagerAdapter.getCount() / 2;
        this.viewPager.setCurrentItem(this.currentItem);
        this.viewPagerIndicator.setCurrentItem(this.currentItem % list.size());
        this.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
    }

    /**
     * Sends a what that matches no case: the handler's opening removal drops the queued advance
     * and nothing reschedules it. pause does the same.
     */
    public void destory() {
        this.handler.sendEmptyMessage(10000);
    }

    /**
     * Each call queues one advance; if several are queued, the first one handled removes the rest.
     */
    public void resume() {
        this.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
    }

    public void pause() {
        this.handler.sendEmptyMessage(10000);
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.onBannerListener = listener;
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The indicator shows the banner index. For example, position 1073741825 with three
            // banners gives dot 2.
            viewPagerIndicator.setCurrentItem(position % myPagerAdapter.banners);
            handler.sendMessage(Message.obtain(handler, MSG_PAGE_CHANGED, position, 0));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // Cancelling the pending advance keeps the banner from jumping while the user's
                // finger is on it.
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势拖动中
                    handler.sendEmptyMessage(MSG_KEEP_SILENT);
                    break;
                // The settling state is ignored.
                case ViewPager.SCROLL_STATE_IDLE:// 空闲
                    handler.sendEmptyMessage(MSG_BREAK_SILENT);
                    break;
            }
        }
    };

    /**
     * 点击事件
     */
    private class ClickEvent implements OnClickListener {

        /**
         * The banner this image stands for, handed to the listener on click.
         */
        private BinnerBean.Banners banner;

        public ClickEvent(BinnerBean.Banners banner) {
            this.banner = banner;
        }

        @Override
        public void onClick(View v) {
            if (onBannerListener != null)
                onBannerListener.onBanner(this.banner);
        }
    }

    /**
     * List的Adapter
     */
    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Views built once per adapter and reused for every page position. It holds each banner at
         * least once and at least three views in total.
         */
        List<BaseImageView> list = new ArrayList<BaseImageView>();

        /**
         * Number of distinct banners, used for the indicator. It is smaller than list.size() when
         * banners were repeated.
         */
        int banners;

        public MyPagerAdapter(List<BinnerBean.Banners> arr) {
            this.banners = arr.size();
            // The pager keeps three adjacent pages live and a view stands at one page only, so one
            // or two banners are repeated until each live page gets a view of its own.
            while (this.list.size() < 3 && !arr.isEmpty()) {
                // Each pass appends one view per banner. One banner gives three views after three
                // passes, two banners give four views after two passes, and three or more need one
                // pass. An empty list skips the loop.
                for (BinnerBean.Banners banner : arr) {
                    BaseImageView iv = new BaseImageView(getContext());
                    // The image path travels in the tag and is loaded by setUri when the view is
                    // placed on a page.
                    iv.setTag(banner.getLogoimgPath());
                    iv.setOnClickListener(new ClickEvent(banner));
                    this.list.add(iv);
                }
            }
        }

        @Override
        public int getCount() {
            // Effectively endless, so the banners wrap. Banner indices come from position %
            // banners, view indices from position % list.size().
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // One view (per banner, repeated to at least three) is reused for every position with
            // the same remainder.
            position = position % this.list.size();
            // With two banners the four views hold banners 0,1,0,1. Position 5 takes view 5 % 4 =
            // 1, showing banner 1, which matches the indicator's 5 % 2 = 1.
            BaseImageView iv = this.list.get(position);
            iv.setUri(iv.getTag() + "");
            // A View may have only one parent, and addView throws IllegalStateException otherwise.
            // Because destroyItem leaves views attached, a reused view is detached first.
            ViewParent vp = iv.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(iv);
            }
            container.addView(iv);
            return iv;
        }
    }

    /**
     * 回调接口
     */
    public interface OnBannerListener {
        void onBanner(BinnerBean.Banners banner);
    }
}
