/*
 * Lets the user choose a top-up amount and start a payment through InpourService. Five preset
 * buttons carry their amount as a view tag and the custom button carries 0. ChoiceRmbEvent
 * restyles all six buttons so that at most one looks selected, then passes the tag to setMoney.
 * The custom button opens a dialog whose OK parses the typed number and, when it is positive,
 * selects that button and sets the amount again. Submit checks the amount held by the service and
 * calls inpour. Results come back as messages to the Handler.Callback, which is registered in
 * onViewCreated and removed in onDestroy.
 */
package com.ralvetec.kaixin.duobao.fragment.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvetec.kaixin.duobao.LoginActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.service.InpourService;

/**
 * 充值
 */
public class InpourFragment extends BaseFragment {
    /**
     * Created anew for each view in onViewCreated. It holds the chosen amount through setMoney and
     * getMoney, so the click handlers and the submit check all share it.
     */
    private InpourService inpourService;

    /**
     * The last number parsed from the custom dialog. It pre-fills the dialog when above 0 and is
     * reset to 0 whenever a preset is picked.
     */
    private int rmbX;//自定义人民币

    //按钮
    private Button btnRmb20;
    private Button btnRmb50;
    private Button btnRmb100;
    private Button btnRmb200;
    private Button btnRmb500;
    //自定义
    private Button btnRmbX;

    //跳转充值页面
    private View.OnClickListener aipayEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Amounts below 1 stop here before inpour runs. This includes the 0 set by a
            // custom-button click whose dialog was cancelled or left empty.
            if (inpourService.getMoney() < 1) {
                Toast.makeText(getContext(), "充值金额不能少于1元", Toast.LENGTH_SHORT).show();
                return;
            }
            inpourService.inpour();
        }
    };

    /**
     * Maps each result code from the service to a toast, or opens LoginActivity when login is
     * needed. The fail and cancel texts add the service's message. Returning false leaves the
     * message unconsumed, so the Handler's own handleMessage still runs.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case InpourService.Inpour_Result_OK:
                    Toast.makeText(getContext(), "充值结果：成功", Toast.LENGTH_SHORT).show();
                    break;
                case InpourService.Inpour_Result_Fail:
                    Toast.makeText(getContext(), "充值结果：失败[" + inpourService.getInpourMsg() + "]", Toast.LENGTH_SHORT).show();
                    break;
                case InpourService.Inpour_Result_Cancel:
                    Toast.makeText(getContext(), "充值结果：取消[" + inpourService.getInpourMsg() + "]", Toast.LENGTH_SHORT).show();
                    break;
                case InpourService.Inpour_Fail:
                    Toast.makeText(getContext(), "充值失败[" + inpourService.getInpourMsg() + "]", Toast.LENGTH_SHORT).show();
                    break;
                case InpourService.Inpour_NoLogin:
                    Intent login = new Intent(getContext(), LoginActivity.class);
                    startActivity(login);
                    break;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_inpour, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The callback is attached before any button is wired, so results of a payment started
        // from this view reach it.
        inpourService = new InpourService();
        inpourService.addCallback(callback);

        // Each tag is the amount in yuan that ChoiceRmbEvent passes to setMoney. The custom
        // button's 0 keeps the amount unset until its dialog supplies one.
        this.btnRmb20 = (Button) view.findViewById(R.id.btn_my_inpour_rmb20);
        this.btnRmb20.setTag(20);
        this.btnRmb50 = (Button) view.findViewById(R.id.btn_my_inpour_rmb50);
        this.btnRmb50.setTag(50);
        this.btnRmb100 = (Button) view.findViewById(R.id.btn_my_inpour_rmb100);
        this.btnRmb100.setTag(100);
        this.btnRmb200 = (Button) view.findViewById(R.id.btn_my_inpour_rmb200);
        this.btnRmb200.setTag(200);
        this.btnRmb500 = (Button) view.findViewById(R.id.btn_my_inpour_rmb500);
        this.btnRmb500.setTag(500);
        this.btnRmbX = (Button) view.findViewById(R.id.btn_my_inpour_rmbx);
        this.btnRmbX.setTag(0);

        this.btnRmb20.setOnClickListener(new ChoiceRmbEvent());
        this.btnRmb50.setOnClickListener(new ChoiceRmbEvent());
        this.btnRmb100.setOnClickListener(new ChoiceRmbEvent());
        this.btnRmb200.setOnClickListener(new ChoiceRmbEvent());
        this.btnRmb500.setOnClickListener(new ChoiceRmbEvent());
        this.btnRmbX.setOnClickListener(new ChoiceRmbEvent());

        View btnSubmit = view.findViewById(R.id.btn_my_inpour_submit);
        btnSubmit.setOnClickListener(aipayEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the callback so the service stops posting results to this destroyed fragment.
        inpourService.removeCallback(callback);
    }

    //设置珠宝按钮是否选择
    private void setRmbButton(Button button, boolean isSelected) {
        // Only the look changes here; the amount itself is set separately through
        // inpourService.setMoney.
        if (isSelected) {
            button.setTextColor(getResources().getColor(R.color.my_inpour_rmb_selected_text_color));
            button.setBackgroundResource(R.drawable.rect_round_corner_boder_red);
        } else {
            button.setTextColor(getResources().getColor(R.color.my_inpour_rmb_text_color));
            button.setBackgroundResource(R.drawable.rect_boder_gray);
        }
    }

    /**
     * 选择珠宝事件
     */
    private class ChoiceRmbEvent implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            //所有按钮取消
            setRmbButton(btnRmb20, false);
            setRmbButton(btnRmb50, false);
            setRmbButton(btnRmb100, false);
            setRmbButton(btnRmb200, false);
            setRmbButton(btnRmb500, false);

            // The presets are already cleared at this point. The click clears the custom button too,
            // as the money goes to 0 below; only the dialog's OK with a positive amount selects it.
            if (view == btnRmbX) {
                setRmbButton(btnRmbX, false);
                btnRmbX.setText(getResources().getString(R.string.my_inpour_rmbx));
                customRmbDialog();
            } else {
                setRmbButton(btnRmbX, false);

                // For a preset, the clicked view is the button to highlight. The custom amount is
                // forgotten, so the dialog opens empty next time.
                Button button = (Button) view;
                setRmbButton(button, true);

                rmbX = 0;
                btnRmbX.setText(getResources().getString(R.string.my_inpour_rmbx));
            }

            // Runs in both branches: the 50 button sets 50 from its tag. The unboxing cast relies
            // on every wired button having an Integer tag.
            inpourService.setMoney((Integer) view.getTag());
        }
    }

    /**
     * 自定义珠宝Dialog
     */
    private void customRmbDialog() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.dialog_stye_1, (ViewGroup) this.getView().findViewById(R.id.dialog_style_1));

        final EditText money = (EditText) layout.findViewById(R.id.et_dialog_style_1_value);
        money.setHint(R.string.my_inpour_rmbx_dialog_hint);

        // Re-opening the dialog shows the earlier custom amount, e.g. 30, only if no preset was
        // picked since.
        if (rmbX > 0) {
            money.setText(String.valueOf(rmbX));
        }

        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.my_inpour_rmbx_dialog_title))
                .setView(layout)
                .setPositiveButton(getResources().getString(R.string.com_dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            rmbX = Integer.valueOf(money.getText().toString());
                        } catch (NumberFormatException e) {
                            //输入为空或不是有效数字
                            return;
                        }
                        // A parsed 0 or a negative number is still stored in rmbX. It neither
                        // selects the button nor changes the service amount, which stays at the 0
                        // set by the click.
                        if (rmbX > 0) {
                            String text = getResources().getString(R.string.my_inpour_rmbx_value, rmbX);
                            btnRmbX.setText(text);
                            setRmbButton(btnRmbX, true);

                            inpourService.setMoney(rmbX);
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.com_dialog_cancel), null)
                .show();
    }
}
