/*
 * Shows the round's product image in a ViewPager and keeps the page indicator and
 * detailService.imageView in step with the selected page. onViewCreated fills the ImageView list
 * first and only then attaches the adapter and listener, so the pager always pages over a filled
 * list. After that, onPageSelected updates the indicator and the shared image reference together.
 */
package com.ralvetec.kaixin.duobao.fragment.detail;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.service.DetailService;
import com.ralvetec.kaixin.duobao.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Product images of the round in a pager with an indicator. The image on the current page is
 * handed to detailService.imageView, where the add-to-cart animation starts.
 */
public class ImageFragment extends BaseFragment {
	private DetailService detailService;

	private ViewPagerIndicator viewPagerIndicator;

	/**
	 * The adapter pages over these same view instances, adding them to and removing them from the
	 * pager rather than creating new ones.
	 */
	private List<ImageView> list = new ArrayList<ImageView>();

	public ImageFragment(DetailService detailService) {
		this.detailService = detailService;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_image, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The product has one picture.
		list.clear();
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage(detailService.getActInfo().getProductVo().getImg(), iv);
		list.add(iv);

		ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_detail_image_pager_container);
		viewPagerIndicator = (ViewPagerIndicator) view.findViewById(R.id.vi_detail_image_indicator_container);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.addOnPageChangeListener(onPageChangeListener);
		viewPagerIndicator.setLength(list.size());
		viewPagerIndicator.setCurrentItem(0);
		// Set directly because ViewPager does not call onPageSelected for the first page shown.
		detailService.imageView = list.get(0);
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			viewPagerIndicator.setCurrentItem(position);
			detailService.imageView = list.get(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This works because instantiateItem returns the page view itself as its key object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = list.get(position);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached and stays in list, so it can be added again when its page
			// comes back.
			container.removeView((View) object);
		}
	}
}
