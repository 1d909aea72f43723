/*
 * Order payment screen: it shows the total, the items from PayService, the user's balance and the
 * amount for the chosen pay channel, then submits the payment. onViewCreated creates a PayService
 * and a BalanceService, registers a Handler.Callback on each and fills the views. It then runs
 * updateBalance with whatever balance PayService already holds and asks BalanceService to download
 * the balance, whose success message runs updateBalance again. The balance checkbox and the
 * channel amount are kept in step by updateBalance and checkEvent, which both read the shared
 * PayService. Submit calls PayService.pay, and its result messages toast, open the login screen or
 * swap in ResultFragment; onDestroy unregisters both callbacks.
 */
package com.ralvetec.kaixin.duobao.fragment.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetec.kaixin.duobao.LoginActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.pay.adapter.PayAdapter;
import com.ralvetec.kaixin.duobao.service.BalanceService;
import com.ralvetec.kaixin.duobao.service.PayService;
import com.ralvetec.kaixin.duobao.service.UserService;

public class OrderFragment extends BaseFragment {
    private TextView tvTotalValue;
    private ImageView ivShow;
    private ListView lvContainer;
    private TextView tvBalanceValue;
    private CheckBox cbBalanceCheck;
    private RadioGroup rgPayChannel;
    private TextView tvPayChannelValue;
    /**
     * Both services are created for each view and report back only through the callbacks that
     * onViewCreated registers and onDestroy removes.
     */
    private BalanceService balanceService;
    private PayService payService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.payService = new PayService();
        this.payService.addCallback(this.callback);

        this.balanceService = new BalanceService();
        this.balanceService.addCallback(this.balanceCallback);

        long money = this.payService.getTotalAmount();

        this.tvTotalValue = (TextView) view.findViewById(R.id.tv_pay_order_total_value);
        this.tvTotalValue.setText(this.getResources().getString(R.string.pay_order_total_value, money + "")); //$NON-NLS-1$

        this.ivShow = (ImageView) view.findViewById(R.id.iv_pay_order_show);
        this.ivShow.setOnClickListener(this.showEvent);

        // The arrow icon and the row around it share the same toggle handler.
        view.findViewById(R.id.lly_pay_order_show).setOnClickListener(this.showEvent);

        this.tvBalanceValue = (TextView) view.findViewById(R.id.tv_other_balance_value);
        this.cbBalanceCheck = (CheckBox) view.findViewById(R.id.cb_other_balance_check);

        this.rgPayChannel = (RadioGroup) view.findViewById(R.id.rg_pay_order_channel);
        this.tvPayChannelValue = (TextView) view.findViewById(R.id.tv_pay_order_channel_value);

        PayAdapter payAdapter = new PayAdapter(this.getContext());
        payAdapter.setList(this.payService.getList());
        this.lvContainer = (ListView) view.findViewById(R.id.lv_pay_order_container);
        this.lvContainer.setAdapter(payAdapter);

        RadioGroup rgChannel = (RadioGroup) view.findViewById(R.id.rg_pay_order_channel);
        rgChannel.setOnCheckedChangeListener(this.channelEvent);

        view.findViewById(R.id.btn_pay_order_submit).setOnClickListener(this.submitEvent);

        // The balance line is drawn first from the value PayService already has, so the screen is
        // filled before the download finishes; Balance_OK redraws it later.
        this.updateBalance();

        this.balanceService.downloadBalance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.payService.removeCallback(this.callback);
        this.balanceService.removeCallback(this.balanceCallback);
    }

    private View.OnClickListener showEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the item list between shown and gone, then picks the icon from the new state:
            // the show drawable while the list is hidden, the hide drawable while it is visible.
            lvContainer.setVisibility(lvContainer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            ivShow.setImageResource(lvContainer.getVisibility() == View.GONE ? R.drawable.show : R.drawable.hide);
        }
    };

    /**
     * Keeps the channel selection and its amount in step with the balance checkbox. Only
     * updateBalance attaches it, and only in its branches where the balance covers the order or is
     * above zero.
     */
    private CompoundButton.OnCheckedChangeListener checkEvent = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // When the balance covers everything, no channel stays selected and no channel
                // amount is shown; otherwise the channel shows PayService's pay amount.
                if (payService.isEnough()) {
                    rgPayChannel.clearCheck();
                    tvPayChannelValue.setText(""); //$NON-NLS-1$
                } else {
                    tvPayChannelValue.setText("￥" + payService.getPayAmount()); //$NON-NLS-1$
                }
            } else {
                // With the balance unticked, the alipay radio button is selected and the channel
                // carries the full total.
                rgPayChannel.check(R.id.rb_pay_order_channel_alipay);
                tvPayChannelValue.setText("￥" + payService.getTotalAmount()); //$NON-NLS-1$
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener channelEvent = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        }
    };

    private View.OnClickListener submitEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checkbox state tells PayService whether to use the balance, and the outcome
            // arrives later through callback. A user who is not logged in is sent to LoginActivity
            // instead.
            if (UserService.getInstance().isLogin()) {
                payService.pay(cbBalanceCheck.isChecked());
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
            }
        }
    };

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages are dispatched on what, and codes not listed here are ignored.
            switch (msg.what) {
                // payment succeeded
                case PayService.Pay_Result_OK: {
                    // On success the pay container's content is replaced with ResultFragment
                    // before the toast is shown.
                    repleaceFragment(R.id.fly_pay_container, new ResultFragment());

                    Toast.makeText(getContext(), "支付结果：成功", Toast.LENGTH_SHORT).show(); //$NON-NLS-1$
                    break;
                }
                // payment failed
                case PayService.Pay_Result_Fail: {
                    // Fail, cancel and error each show a toast with PayService's message appended
                    // in brackets.
                    Toast.makeText(getContext(), "支付结果：失败[" + payService.getPayMessage() + "]", Toast.LENGTH_SHORT).show(); //$NON-NLS-1$ //$NON-NLS-2$
                    break;
                }
                // payment cancelled
                case PayService.Pay_Result_Cancel: {
                    Toast.makeText(getContext(), "支付结果：取消[" + payService.getPayMessage() + "]", Toast.LENGTH_SHORT).show(); //$NON-NLS-1$ //$NON-NLS-2$
                    break;
                }
                // payment error
                case PayService.Pay_Fail: {
                    Toast.makeText(getContext(), "支付失败[" + payService.getPayMessage() + "]", Toast.LENGTH_SHORT).show(); //$NON-NLS-1$ //$NON-NLS-2$
                    break;
                }
                // login required
                case PayService.Pay_NoLogin: {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    break;
                }
            }

            // Returning false reports the message as not consumed.
            return false;
        }
    };

    private Handler.Callback balanceCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // balance downloaded
                case BalanceService.Balance_OK: {
                    // A downloaded balance redraws the checkbox, the channel amount and the
                    // balance text.
                    updateBalance();
                    break;
                }
                // login required
                case BalanceService.NoLogin: {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    break;
                }
            }

            return false;
        }
    };

    /**
     * Chooses among three cases from PayService: the balance covers the order, the balance is
     * above zero but short, or the balance is zero. In the first two cases the checkbox is ticked,
     * and checkEvent is attached beforehand so any state change also runs it. The channel text is
     * then set directly, so it is right even when the box was already ticked. With a zero balance
     * the checkbox is disabled and the channel shows the full total.
     */
    private void updateBalance() {
        if (this.payService.isEnough()) {
            this.cbBalanceCheck.setOnCheckedChangeListener(this.checkEvent);
            this.cbBalanceCheck.setChecked(true);
            this.tvPayChannelValue.setText(""); //$NON-NLS-1$
        } else {
            if (this.payService.getBalance() > 0) {
                this.cbBalanceCheck.setOnCheckedChangeListener(this.checkEvent);
                this.cbBalanceCheck.setChecked(true);
                this.tvPayChannelValue.setText("￥" + payService.getPayAmount()); //$NON-NLS-1$
            } else {
                this.cbBalanceCheck.setEnabled(false);
                this.tvPayChannelValue.setText("￥" + payService.getTotalAmount()); //$NON-NLS-1$
            }
        }

        // The balance figure is wrapped in a font tag with the resource color and formatted into
        // the string resource, so only the number is colored after Html.fromHtml.
        long balanceValue = this.payService.getBalance();
        int balanceValueColor = this.getResources().getColor(
            R.color.pay_order_balance_value_number_text_color);
        String balanceValueStr = "<font color=\"" + balanceValueColor + "\">" + balanceValue //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + "</font>"; //$NON-NLS-1$
        this.tvBalanceValue.setText(Html.fromHtml(this.getResources().getString(
            R.string.pay_order_balance_value, balanceValueStr)));
    }
}
