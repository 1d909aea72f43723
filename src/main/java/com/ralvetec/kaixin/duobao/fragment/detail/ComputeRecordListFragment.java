/*
 * Renders calculation data that a ComputeService has already downloaded; it registers no callback
 * and starts no request. The header shows the winner code, or a waiting text, coloured with an
 * HTML font tag. The table gets one row per recent buy record: time, number and member name. Two
 * lines at the bottom are formatted from the summary bean: the begin line holds the finish date
 * and the end line holds the computation numbers.
 */
package com.ralvetec.kaixin.duobao.fragment.detail;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.LastBuyRecordsVoBean;
import com.ralvetec.kaixin.duobao.beando.LastBuyRecordsVo;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.service.ComputeService;

/**
 * 计算记录列表
 */
public class ComputeRecordListFragment extends BaseFragment {
	private ComputeService computeService;

	public ComputeRecordListFragment(ComputeService computeService) {
		this.computeService = computeService;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_compute_record_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 实例化ui
		TextView tvResultValue = (TextView) view.findViewById(R.id.tv_detail_compute_record_result_value);
		// getColor returns a packed ARGB int, and string concatenation writes it in decimal into
		// the font tag, e.g. opaque red 0xFFFF0000 is written as -65536.
		int resultValueNumberColor = getResources().getColor(R.color.detail_compute_record_result_value_number_text_color);
		String resultValueNumberStr;
		// Both branches fill the same format string's single placeholder; only the inner text
		// differs, the winner code or the waiting text.
		if (computeService.getWinnerCode() != null) {
			resultValueNumberStr = "<font color=\"" + resultValueNumberColor + "\">" + computeService.getWinnerCode() + "</font>";
			String resultValueStr = getResources().getString(R.string.detail_compute_record_result_value);
			String resultValueText = String.format(resultValueStr, resultValueNumberStr);
			tvResultValue.setText(Html.fromHtml(resultValueText));
		} else {
			String waiting = getResources().getString(R.string.detail_compute_record_result_value_waiting);
			resultValueNumberStr = "<font color=\"" + resultValueNumberColor + "\">" + waiting + "</font>";
			String resultValueStr = getResources().getString(R.string.detail_compute_record_result_value);
			String resultValueText = String.format(resultValueStr, resultValueNumberStr);
			tvResultValue.setText(Html.fromHtml(resultValueText));
		}
		TableLayout tly = (TableLayout) view.findViewById(R.id.tly_detail_compute_record_container);
		
		for(LastBuyRecordsVoBean bean : computeService.getList()) {
			TableRow tableRow = new TableRow(getContext());
			
			// Inflating with a null parent means the item root's layout attributes are not
			// applied; the row is sized by the TableLayout params below.
			View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_detail_compute_record, null);
			TextView tvTime = (TextView) itemView.findViewById(R.id.tv_item_detail_compute_record_time);
			TextView tvNumber = (TextView) itemView.findViewById(R.id.tv_item_detail_compute_record_number);
			TextView tvUser = (TextView) itemView.findViewById(R.id.tv_item_detail_compute_record_user);
			
			String time = bean.getOrderTime();
			// Concatenating with an empty string turns the numeric value into text for setText.
			String number = bean.getHms() + "";
			String winner = bean.getMemberName();
			
			tvTime.setText(time);
			tvNumber.setText(number);
			tvUser.setText(winner);
			
			tableRow.addView(itemView);
			
			tly.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		}
		
		// The summary bean supplies the begin date and the numbers of the final computation.
		LastBuyRecordsVo bean = computeService.getBean();
	
		int beginValueColor = getResources().getColor(R.color.detail_compute_record_begin_value_text_color);
		
		String beginValueText = "<font color=\"" + beginValueColor + "\">" + bean.getFinishDate() + "</font>";
		TextView tvBegin = (TextView) view.findViewById(R.id.tv_detail_compute_record_begin);
		tvBegin.setText(Html.fromHtml(getResources().getString(R.string.detail_compute_record_begin,beginValueText)));
		
		String totalHmsStr = bean.getTotalHms()+"";
		// A percent sign is put in front of the total, e.g. a total of 7 becomes "%7", so the text
		// shows it as a modulo term.
		String totalBuyNumStr = "%"+bean.getTotalBuyNum();
		String yushuStr = bean.getYushu() + "";
		String resultStr = bean.getResult() + "";
		
		TextView tvEnd = (TextView) view.findViewById(R.id.tv_detail_compute_record_end);
		// Six arguments in this order: total, total, "%"+count, remainder, remainder, result; the
		// total and the remainder each appear twice in the resource text.
		tvEnd.setText(getResources().getString(R.string.detail_compute_record_end, totalHmsStr,totalHmsStr,totalBuyNumStr,yushuStr,yushuStr,resultStr));
	}

	/**
	 * There is no callback to remove, since this fragment only reads data that is already loaded.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
