/*
 * Shows the lucky numbers of one order item in a grid, with a header holding the identifier,
 * product name, order time and quantity. The host activity's intent supplies a serialized bean and
 * the position of the item within the bean's order items. When the extras, bean or position are
 * missing, the host activity finishes instead. The highlighted numbers are wrapped in font tags,
 * inserted into resource patterns and turned into styled text with Html.fromHtml.
 */
package com.ralvetec.kaixin.duobao.fragment.other;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.UserOrderItemDetailBean;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.other.adapter.CodeAdapter;

/**
 * 幸运号码展示页面
 */
public class CodeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_code,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without extras there is nothing to show, so the host closes; the return stops any
        // further use of the null extras.
        if(getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null){
            getActivity().finish();
            return;
        }
        UserOrderItemDetailBean bean = (UserOrderItemDetailBean) getActivity().getIntent().getExtras().getSerializable("bean");
        // A default of -1 marks a missing position. A position outside the order items list is not
        // checked here.
        int position = getActivity().getIntent().getExtras().getInt("position",-1);
        if(position == -1 || bean == null){
            getActivity().finish();
            return;
        }
        CodeAdapter adapter = new CodeAdapter(getContext());
        // The order item's lucky numbers fill the grid.
        adapter.setList(bean.getOrderItems().get(position).getLuckyNumberList());
        GridView gvContainer = (GridView)view.findViewById(R.id.gv_other_code_container);
        gvContainer.setAdapter(adapter);
        TextView tvIdentifier = (TextView)view.findViewById(R.id.tv_other_code_identifier);
        TextView tvName = (TextView)view.findViewById(R.id.tv_other_code_name);
        TextView tvTime = (TextView)view.findViewById(R.id.tv_other_code_time);
        TextView tvInfo = (TextView)view.findViewById(R.id.tv_other_code_info);
        long identifier = bean.getActivity().getQishu();
        String name = bean.getActivity().getProductVo().getName();
        // The quantity is turned into a string so that it can sit inside the font tag.
        String buyCode = bean.getOrderItems().get(position).getReallyQuantity()+"";
        String time = bean.getOrderItems().get(position).getOrderTime();

        tvName.setText(name);

        // The resource color's int value is written into the font tag. The tagged number then
        // fills the identifier pattern, and fromHtml converts the tags into spans.
        int identifierNumberColor = getResources().getColor(R.color.other_code_identifier_number_text_color);
        String identifierNumberStr = "<font color=\""+identifierNumberColor+"\">"+identifier+"</font>";
        String identifierStr = getResources().getString(R.string.other_code_identifier);
        tvIdentifier.setText(Html.fromHtml(String.format(identifierStr, identifierNumberStr)));

        // This uses the same tag-and-pattern steps with the order time.
        int timeNumberColor = getResources().getColor(R.color.other_code_time_number_text_color);
        String timeNumberStr = "<font color=\""+timeNumberColor+"\">"+time+"</font>";
        String timeStr = getResources().getString(R.string.other_code_time);
        tvTime.setText(Html.fromHtml(String.format(timeStr,timeNumberStr)));

        // This uses the same steps with the item's quantity.
        int buyCodeNumberColor = getResources().getColor(R.color.other_code_info_buycode_text_color);
        String buyCodeNumberStr = "<font color=\""+buyCodeNumberColor+"\">"+buyCode+"</font>";
        String buyCodeStr = getResources().getString(R.string.other_code_info);
        tvInfo.setText(Html.fromHtml(String.format(buyCodeStr,buyCodeNumberStr)));

    }
}
