/*
 * Bottom bar on the detail screen that adds the current item to the shared CartService and shows a
 * badge with the cart's item count. It shares state with DetailService: it publishes its badge
 * view as cartView. addCartEvent uses cartView, together with the service's imageView, as the end
 * points of the cart animation. The badge is refreshed from CartService callbacks, which are
 * registered in onViewCreated and removed in onDestroy.
 */
package com.ralvetec.kaixin.duobao.fragment.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.MainActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.main.MainPresenter;
import com.ralvetec.kaixin.duobao.service.CartService;
import com.ralvetec.kaixin.duobao.service.DetailService;
import com.ralvetec.kaixin.duobao.view.CartAnim;

public class BottomState1Fragment extends BaseFragment {
	private TextView tvCart;
	private DetailService detailService;
	private CartService cartService;

	public BottomState1Fragment(DetailService detailService) {
		this.detailService = detailService;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_bottom_state_1,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 获取购物车数据
		cartService = CartService.getInstance();
		cartService.addCallback(callback);

		view.findViewById(R.id.btn_detail_bottom_state_1_addcart)
				.setOnClickListener(addCartEvent);
		view.findViewById(R.id.btn_detail_bottom_state_1_gotobuy)
				.setOnClickListener(gotoCartEvent);
		view.findViewById(R.id.iv_detail_bottom_state_1_gotocart)
				.setOnClickListener(lookCartEvent);
		tvCart = (TextView) view
				.findViewById(R.id.tv_detail_bottom_state_1_cart);
		// Stored on the shared service so the fly-to-cart animation can end on this badge.
		detailService.cartView = tvCart;
		view.setOnClickListener(lookCartEvent);

		// With a null or empty list the badge keeps its layout state. With three items it becomes
		// fully opaque and shows "3".
		if (cartService.getList() != null && cartService.getList().size() > 0) {
			tvCart.setAlpha(1f);
			tvCart.setText(cartService.getList().size() + "");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// CartService is a singleton, so without this removal it would keep calling into this
		// fragment.
		cartService.removeCallback(callback);
	}

	/**
	 * 添加购物车
	 */
	private View.OnClickListener addCartEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			CartAnim caAnim = new CartAnim(getActivity());
			caAnim.exectueAnim((ImageView) detailService.imageView,
					detailService.cartView);
			cartService.addCart(detailService.getActInfo());
		}
	};

	/**
	 * 加入购物车并直接前往购物车页面
	 */
	private View.OnClickListener gotoCartEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			cartService.addCart(detailService.getActInfo());
			// Position 3 is set on the MainPresenter singleton before MainActivity starts.
			// lookCartEvent sets the same position, but after startActivity.
			MainPresenter.getInstance().setPosition(3);
			Intent intent = new Intent(getContext(), MainActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * 跳转进购物车列表
	 */
	private View.OnClickListener lookCartEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(), MainActivity.class);
			startActivity(intent);
			MainPresenter.getInstance().setPosition(3);
		}
	};

	/**
	 * 购物车数据变化时刷新数量显示
	 */
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Cart_OK and Cart_Update refresh the badge only when the list has items. Cart_Null
			// hides the badge with alpha 0 and clears its text.
			switch (msg.what) {
			case CartService.Cart_OK:
				if (cartService.getList() != null
						&& cartService.getList().size() > 0) {
					tvCart.setAlpha(1f);
					tvCart.setText(cartService.getList().size() + "");
				}
				break;
			case CartService.Cart_Null:
				tvCart.setAlpha(0f);
				tvCart.setText("");
				break;
			case CartService.Cart_Update:
				if (cartService.getList() != null
						&& cartService.getList().size() > 0) {
					tvCart.setAlpha(1f);
					tvCart.setText(cartService.getList().size() + "");
				}
				break;

			default:
				break;
			}

			return false;
		}
	};
}
