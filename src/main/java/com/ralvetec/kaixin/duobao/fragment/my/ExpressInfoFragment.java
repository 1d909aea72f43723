/*
 * Shows the prize claim details for one win: issue and product name, winning number, draw time, an
 * optional shipment number with carrier, the delivery contact and address, and a list of deal
 * details. onViewCreated reads all of this from the ExpressService singleton's current express
 * info, without null checks on most parts, so that info must already be loaded. onViewCreated also
 * registers callback, and onDestroy removes it. When the win's status is 3, a button asks the
 * service to download the finished-express data. The callback then hides the button and swaps in
 * the finished list, or opens LoginActivity when the service reports no login.
 */
package com.ralvetec.kaixin.duobao.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.LoginActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.LuckyNumberWinVoBean;
import com.ralvetec.kaixin.duobao.bean.ShipVoBean;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.my.adapter.ExpressInfoAdapter;
import com.ralvetec.kaixin.duobao.service.ExpressService;

/**
 * 我的领奖信息界面
 */
public class ExpressInfoFragment extends BaseFragment {

    /**
     * Taken from ExpressService.getInstance() in onViewCreated; it supplies both the data shown
     * here and the download that the received button starts.
     */
    private ExpressService expressService;

    /**
     * Looked up only when the win status is 3, so it stays null for every other status.
     */
    private Button btnReceived;
    /**
     * Holds the deal details at first and gets a new adapter with the finished list after a
     * successful download.
     */
    private ListView lvContainer;

    private View.OnClickListener receivedEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The outcome of this download is handled by callback through the
            // ExpressFinished_Download_OK and ExpressFinished_NotLogin codes; other codes are
            // ignored.
            expressService.downloadExpressFinished();
        }
    };

    /**
     * Registered with the service in onViewCreated; it dispatches on msg.what and returns false
     * for every message.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ExpressService.ExpressFinished_Download_OK:
                    btnReceived.setVisibility(View.GONE); // 隐藏"确定收货，完成本次领奖"按钮
                    // 刷新领取列表
                    if (expressService.getExpressFinishList() != null) {
                        // A fresh adapter is built instead of updating the old one, so the list
                        // switches from the deal details to the finished list.
                        ExpressInfoAdapter expressInfoAdapter = new ExpressInfoAdapter(getContext());
                        expressInfoAdapter.setList(expressService.getExpressFinishList());
                        lvContainer.setAdapter(expressInfoAdapter);
                    }
                    break;
                case ExpressService.ExpressFinished_NotLogin: // 未登录
                    // Only opens the login screen; nothing on this screen is changed.
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_express_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        expressService = ExpressService.getInstance();
        // Pairs with removeCallback in onDestroy, so the singleton stops calling this fragment
        // once it is gone.
        expressService.addCallback(callback);

        // 中奖名称
        TextView tvName = (TextView) view.findViewById(R.id.tv_my_express_info_name);
        // 中奖编号
        TextView tvWinnerCode = (TextView) view.findViewById(R.id.tv_my_express_info_winnercode);
        // 中奖时间
        TextView tvWinnerTime = (TextView) view.findViewById(R.id.tv_my_express_info_winnertime);
        // 中奖信息
        LuckyNumberWinVoBean luckyNumberWin = expressService.getExpressInfo().getLuckNumberWin();
        // The issue number, product name and open date come from the nested activity VO; the
        // winning number comes from the win itself.
        long identifier = luckyNumberWin.getActivityVo().getQishu(); // 期数
        String name = luckyNumberWin.getActivityVo().getProductVo().getName(); // 产品名称
        String winnerCode = luckyNumberWin.getLuckyNumber(); // 中奖号码
        String winnerTime = luckyNumberWin.getActivityVo().getOpenDate(); // 中奖时间
        // 中奖名称格式化
        String text = getResources().getString(R.string.my_express_info_name, // 格式化字符串
                String.valueOf(identifier), name); // 期数和产品名称
        tvName.setText(text); // 设置中奖名称
        // 中奖编号格式化
        int codeColor = getResources().getColor(R.color.my_express_info_winnercode_code_text_color); // 字符串颜色
        // The color is inserted as its int value inside a font tag around the code, and
        // Html.fromHtml below turns that markup into styled text, not literal tags.
        String codeStr = "<font color=\"" + codeColor + "\">" + winnerCode + "</font>"; // 中奖编号字符串
        tvWinnerCode.setText(Html.fromHtml(getResources()
                .getString(R.string.my_express_info_winnercode, codeStr))); // 设置中奖编号
        // 中奖时间格式化
        text = getResources().getString(R.string.my_express_info_winnertime, winnerTime);
        tvWinnerTime.setText(text);

        // 快递单号
        ShipVoBean shipVoBean = expressService.getExpressInfo().getShip();
        // The express-number row is made visible only here, so without ship info it keeps the
        // layout's own visibility.
        if (shipVoBean != null) { // 如果有快递信息
            TextView tvExpressNumber = (TextView) view.findViewById(R.id.tv_my_express_info_expressnumber);
            int numberColor = getResources().getColor(R.color.my_express_info_expressnumber_number_text_color);
            // The same font-tag approach as the winning code, with the number color; the carrier
            // name is passed unstyled as the second format argument.
            String numberStr = "<font color=\"" + numberColor + "\">" + shipVoBean.getDeliverySn() + "</font>";
            tvExpressNumber.setText(Html.fromHtml(getResources()
                    .getString(R.string.my_express_info_expressnumber, // 格式化字符串
                            numberStr, shipVoBean.getDeliveryCompanyName()))); // 设置快递单号的值
            tvExpressNumber.setVisibility(View.VISIBLE); // 设置显示快递单号行
        }

        // 收货地址
        String addressName = expressService.getExpressInfo().getDeliveryInfo().getLinkMan(); // 收货人姓名
        String addressMobile = expressService.getExpressInfo().getDeliveryInfo().getMobile(); // 收货人手机号
        String addressProvince = expressService.getExpressInfo().getDeliveryInfo().getLinkProvince(); // 收货地址-省
        String addressCity = expressService.getExpressInfo().getDeliveryInfo().getLinkCity(); // 收货地址-市
        String addressArea = expressService.getExpressInfo().getDeliveryInfo().getLinkArea(); // 收货地址-区/县
        String addressContext = expressService.getExpressInfo().getDeliveryInfo().getLinkAddress(); // 收货地址-详细地址
        TextView tvAddressName = (TextView) view.findViewById(R.id.tv_my_express_info_address_name);
        tvAddressName.setText(addressName);
        TextView tvAddressMobile = (TextView) view.findViewById(R.id.tv_my_express_info_address_mobile);
        tvAddressMobile.setText(addressMobile);
        TextView tvAddressContent = (TextView) view.findViewById(R.id.tv_my_express_info_address_content);
        // The four address parts are joined with no separator: province, city, area and detailed
        // address run straight together.
        tvAddressContent.setText(addressProvince + addressCity + addressArea + addressContext);

        // 如果为已发货的状态，则显示“确定收货，完成本次领奖”按钮
        if (luckyNumberWin.getStatus() == 3) { // 等于已发货的状态
            // 按钮
            btnReceived = (Button) view.findViewById(R.id.btn_my_express_info_received); // 找到按钮
            btnReceived.setVisibility(View.VISIBLE); // 显示按钮
            btnReceived.setOnClickListener(receivedEvent); // 设置按钮事件
        }

        // 领取记录
        lvContainer = (ListView) view.findViewById(R.id.lv_my_express_info_container); // 找到列表容器
        ExpressInfoAdapter expressInfoAdapter = new ExpressInfoAdapter(getContext()); // 创建适配器
        // The first content of the list is the deal details; a successful finished download later
        // replaces it.
        expressInfoAdapter.setList(expressService.getExpressInfo().getDealDetails()); // 记录详情列表
        lvContainer.setAdapter(expressInfoAdapter); // 设置适配器
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the singleton from calling into this fragment after it is destroyed.
        expressService.removeCallback(callback);
    }
}
