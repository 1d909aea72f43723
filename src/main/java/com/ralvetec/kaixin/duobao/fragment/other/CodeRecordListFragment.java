/*
 * Renders a header and a list of order items from the bean already held by the CodeService it is
 * given. It does no loading of its own, so it is meant to be created only after the service's
 * download has succeeded. The header shows product name, identifier and total quantity, with the
 * numbers colored through font tags and Html.fromHtml. A tap passes the row position, which is the
 * same index CodeFragment uses into the order items.
 */
package com.ralvetec.kaixin.duobao.fragment.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.OtherActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.other.adapter.CodeRecordAdapter;
import com.ralvetec.kaixin.duobao.service.CodeService;

/**
 * Shows one activity's downloaded order items. Tapping an item opens OtherActivity with frg Code,
 * passing the whole bean and the tapped position, the extras CodeFragment reads.
 */
public class CodeRecordListFragment extends BaseFragment {

    /**
     * Shared with CodeRecordFragment. The bean is read from it on view creation and again on each
     * tap.
     */
    private CodeService codeService;

    /**
     * The tapped position indexes the bean's order items, the same list the adapter shows.
     */
    private AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getContext(), OtherActivity.class);
            intent.putExtra("frg", OtherActivity.Code);
            // CodeFragment reads this extra with getSerializable, so the bean must be
            // serializable.
            intent.putExtra("bean", codeService.getBean());
            intent.putExtra("position", position);
            startActivity(intent);
        }
    };

    /**
     * Takes the service through the constructor and keeps it only in this field.
     */
    public CodeRecordListFragment(CodeService codeService) {
        this.codeService = codeService;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_code_record_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These getters require that the downloaded bean has an activity with a product.
        String name = codeService.getBean().getActivity().getProductVo().getName();
        long identifier = codeService.getBean().getActivity().getQishu();
        long buyCode = codeService.getBean().getTotalQuantity();

        TextView tvName = (TextView)view.findViewById(R.id.tv_other_code_record_name);
        tvName.setText(name);

        TextView tvIdentifier = (TextView)view.findViewById(R.id.tv_other_code_record_identifier);
        // The color int goes into a font tag around the identifier. The tagged number then fills
        // the resource pattern before fromHtml styles it.
        int identifierNumberColor = getResources().getColor(R.color.other_code_record_identifier_number_text_color);
        String identifierNumberStr = "<font color=\"" + identifierNumberColor + "\">" + identifier + "</font>";
        String identifierStr = getResources().getString(R.string.other_code_record_identifier);
        tvIdentifier.setText(Html.fromHtml(String.format(identifierStr, identifierNumberStr)));

        TextView tvInfo = (TextView)view.findViewById(R.id.tv_other_code_record_info);
        // This uses the same steps with the bean's total quantity.
        int buyCodeNumberColor = getResources().getColor(R.color.other_code_record_info_buycode_text_color);
        String buyCodeNumberStr = "<font color=\""+buyCodeNumberColor+"\">"+buyCode+"</font>";
        String buyCodeStr = getResources().getString(R.string.other_code_record_info);
        tvInfo.setText(Html.fromHtml(String.format(buyCodeStr,buyCodeNumberStr)));

        CodeRecordAdapter adapter = new CodeRecordAdapter(getContext());
        // The adapter gets the bean's order items list directly.
        adapter.setList(codeService.getBean().getOrderItems());
        ListView lvContainer = (ListView)view.findViewById(R.id.lv_other_code_record_container);
        lvContainer.setAdapter(adapter);
        // The item listener is set after the adapter, so taps map straight onto the order item
        // indexes.
        lvContainer.setOnItemClickListener(itemEvent);

    }
}
