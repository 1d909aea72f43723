/*
 * Binds a user's winning records to rows of a single layout. Widget lookups are cached in a
 * ViewHolder stored as each row's tag and reused when a view is recycled. Each bind formats the
 * record's fields into resource patterns and attaches a ClickEvent that forwards the row position
 * to the OnWinnerRecordClickListener set at click time. setList must supply a list before the
 * adapter is queried, because getCount reads its size directly.
 */
package com.ralvetec.kaixin.duobao.fragment.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.LuckyNumberWinVoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WinnerRecordAdapter extends BaseAdapter {

	private Context context;
	private List<LuckyNumberWinVoBean> list;
	/**
	 * May remain null; clicks are then ignored because ClickEvent checks it first.
	 */
	private OnWinnerRecordClickListener onWinnerRecordClickListener;

	public WinnerRecordAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setList(List<LuckyNumberWinVoBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the position, not the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only new rows perform lookups; recycled rows get their holder from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zone_winner_record, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_zone_winner_record_icon);
			holder.tvIdentifier = (TextView) convertView.findViewById(R.id.tv_item_zone_winner_record_identifier);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_zone_winner_record_name);
			holder.tvTotalCode = (TextView) convertView.findViewById(R.id.tv_item_zone_winner_record_totalcode);
			holder.tvBuyCode = (TextView) convertView.findViewById(R.id.tv_item_zone_winner_record_buycode);
			holder.tvWinnerCode = (TextView) convertView.findViewById(R.id.tv_item_zone_winner_record_winnercode);
			holder.tvWinnerTime = (TextView) convertView.findViewById(R.id.tv_item_zone_winner_record_winnertime);
			holder.tvLookBuyCode = (TextView) convertView.findViewById(R.id.tv_item_zone_winner_record_lookbuycode);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LuckyNumberWinVoBean bean = list.get(position);

		String icon = bean.getActivityVo().getProductVo().getImg();
		String name = bean.getActivityVo().getProductVo().getName();
		long identifier = bean.getActivityVo().getQishu();
		// Total and order counts become strings through concatenation, so their format patterns
		// receive text, while the identifier is passed as a long.
		String totalCode = bean.getActivityVo().getLimitCount() + "";
		String buyCode = bean.getActivityVo().getLuckyOrderNum() + "";
		String winnerCode = bean.getActivityVo().getLuckyNumber();
		// The time shown is the activity's open date, and the winning number is read from the
		// activity rather than from the record.
		String winnerTime = bean.getActivityVo().getOpenDate();

		ImageLoader.getInstance().displayImage(icon, holder.ivIcon);

		// Each field follows the same steps: fetch a resource pattern, substitute one value, and
		// set the result as plain text without markup.
		String identifierText = context.getResources().getString(R.string.zone_winner_item_identifier);
		identifierText = String.format(identifierText, identifier);
		holder.tvIdentifier.setText(identifierText);

		holder.tvName.setText(name);

		String totalCodeText = context.getResources().getString(R.string.zone_winner_item_totalcode);
		totalCodeText = String.format(totalCodeText, totalCode);
		holder.tvTotalCode.setText(totalCodeText);

		String buyCodeText = context.getResources().getString(R.string.zone_winner_item_buycode);
		buyCodeText = String.format(buyCodeText, buyCode);
		holder.tvBuyCode.setText(buyCodeText);

		String winnerCodeText = context.getResources().getString(R.string.zone_winner_item_winnercode);
		winnerCodeText = String.format(winnerCodeText, winnerCode);
		holder.tvWinnerCode.setText(winnerCodeText);

		String winnerTimeText = context.getResources().getString(R.string.zone_winner_item_winnertime);
		winnerTimeText = String.format(winnerTimeText, winnerTime);
		holder.tvWinnerTime.setText(winnerTimeText);

		// Flag 2 is the only action. Binding attaches a new listener each time, so a recycled row
		// reports its current position.
		holder.tvLookBuyCode.setOnClickListener(new ClickEvent(position, 2));
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivIcon;
		TextView tvIdentifier;
		TextView tvName;
		TextView tvTotalCode;
		TextView tvBuyCode;
		TextView tvWinnerCode;
		TextView tvWinnerTime;
		TextView tvLookBuyCode;
	}

	public void setOnWinnerRecordClickListener(OnWinnerRecordClickListener listener) {
		onWinnerRecordClickListener = listener;
	}

	public interface OnWinnerRecordClickListener {
		public void onLookBuyCode(View v, int position);
	}

	// flag: 2 look buy code
	private class ClickEvent implements View.OnClickListener {
		private int position;
		private int flag;

		public ClickEvent(int position, int flag) {
			super();
			this.position = position;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			// Flags other than 2 do nothing, and a null listener also turns the click into a
			// no-op.
			switch (flag) {
			case 2: {
				if (onWinnerRecordClickListener != null) {
					onWinnerRecordClickListener.onLookBuyCode(v, position);
				}
				break;
			}
			}
		}

	}

}
