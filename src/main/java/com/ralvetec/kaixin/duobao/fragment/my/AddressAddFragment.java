/*
 * Form screen for entering a new delivery address: recipient, mobile number, a province, city and
 * area choice, and a street line, all sent to the shared AddressService. Each of the three text
 * fields shows its clear icon only while it holds text, and tapping that icon empties the field.
 * Province, city and area are chosen in turn from dialogs, and each pick resets the levels below
 * it, so the city dialog opens only once a province exists and the area dialog only once a city
 * exists. Submit checks the fields in a fixed order and, if all pass, hands a MemberAddressVoBean
 * to the service. The result comes back through a Handler.Callback that is registered in
 * onViewCreated and removed in onDestroy.
 */
package com.ralvetec.kaixin.duobao.fragment.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetec.kaixin.duobao.LoginActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.MemberAddressVoBean;
import com.ralvetec.kaixin.duobao.beando.AddressVo;
import com.ralvetec.kaixin.duobao.beando.City;
import com.ralvetec.kaixin.duobao.beando.Country;
import com.ralvetec.kaixin.duobao.beando.Province;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.service.AddressService;
import com.ralvetec.kaixin.duobao.util.EditUtil;

import java.util.List;

public class AddressAddFragment extends BaseFragment {

    /**
     * Shared singleton service; this fragment adds its callback to it and must remove it again,
     * which onDestroy does.
     */
    private AddressService addressService;

    private EditText etName;
    private EditText etMobile;
    private EditText etAddress;
    private ImageView ivNameDel;
    private ImageView ivMobileDel;
    private ImageView ivAddressDel;
    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvArea;
    private Button btnSubmit;
    /**
     * Currently chosen region objects; they decide which list each dialog offers, while submit
     * reads the region names from the text views instead.
     */
    private Province province;
    private City city;
    private Country area;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container itself.
        return inflater.inflate(R.layout.fragment_my_address_add, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addressService = AddressService.getInstance();
        // Paired with removeCallback in onDestroy, so the service stops delivering add results to
        // this fragment once it is destroyed.
        addressService.addCallback(callback);
        etName = (EditText) view.findViewById(R.id.et_my_address_add_name);
        etName.addTextChangedListener(nameEvent);
        etMobile = (EditText) view.findViewById(R.id.et_my_address_add_mobile);
        etMobile.addTextChangedListener(mobileEvent);
        etAddress = (EditText) view.findViewById(R.id.et_my_address_add_address);
        etAddress.addTextChangedListener(addressEvent);
        ivNameDel = (ImageView) view.findViewById(R.id.iv_my_address_add_name_del);
        ivNameDel.setOnClickListener(nameDelEvent);
        ivMobileDel = (ImageView) view.findViewById(R.id.iv_my_address_add_mobile_del);
        ivMobileDel.setOnClickListener(mobileDelEvent);
        ivAddressDel = (ImageView) view.findViewById(R.id.iv_my_address_add_address_del);
        ivAddressDel.setOnClickListener(addressDelEvent);
        tvProvince = (TextView) view.findViewById(R.id.tv_my_address_add_province);
        tvProvince.setOnClickListener(proviceEvent);
        tvCity = (TextView) view.findViewById(R.id.tv_my_address_add_city);
        tvCity.setOnClickListener(cityEvent);
        tvArea = (TextView) view.findViewById(R.id.tv_my_address_add_area);
        tvArea.setOnClickListener(areaEvent);
        btnSubmit = (Button) view.findViewById(R.id.btn_my_address_add_submit);
        btnSubmit.setOnClickListener(submitEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        addressService.removeCallback(callback);
    }

    private TextWatcher nameEvent = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon is visible only while the field holds text; the mobile and address
            // watchers follow the same rule.
            if (TextUtils.isEmpty(s)) {
                ivNameDel.setVisibility(View.GONE);
            } else {
                ivNameDel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    private TextWatcher mobileEvent = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                ivMobileDel.setVisibility(View.GONE);
            } else {
                ivMobileDel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher addressEvent = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                ivAddressDel.setVisibility(View.GONE);
            } else {
                ivAddressDel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnClickListener nameDelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting null empties the field, which fires nameEvent and hides the clear icon
            // again.
            etName.setText(null);
        }
    };

    private View.OnClickListener mobileDelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            etMobile.setText(null);
        }
    };

    private View.OnClickListener addressDelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            etAddress.setText(null);
        }
    };

    /**
     * Region labels open selection dialogs instead of taking typed text.
     */
    private View.OnClickListener proviceEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            choiceProvince();
        }
    };

    private View.OnClickListener cityEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            choiceCity();
        }
    };

    private View.OnClickListener areaEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            choiceArea();
        }
    };

    private View.OnClickListener submitEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = etName.getText().toString();
            String mobile = etMobile.getText().toString();
            // Region values are read from the text views, which selectProvince and selectCity
            // blank out when a higher level changes, so a half-finished region choice fails the
            // empty checks below.
            String province = tvProvince.getText().toString();
            String city = tvCity.getText().toString();
            String area = tvArea.getText().toString();
            String address = etAddress.getText().toString();
            // Checks run in order and only the first failure is reported; for example, a filled
            // name with mobile 123 that EditUtil.isMobile rejects shows the invalid-number toast,
            // and the region fields are never checked.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(getContext(), "收件人不能为空", Toast.LENGTH_SHORT).show();
            } else if(TextUtils.isEmpty(mobile)) {
                Toast.makeText(getContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            } else if(!EditUtil.isMobile(mobile)){
                Toast.makeText(getContext(), "手机号码输入错误", Toast.LENGTH_SHORT).show();
            } else if(TextUtils.isEmpty(province)) {
                Toast.makeText(getContext(), "省份不能为空", Toast.LENGTH_SHORT).show();
            } else if(TextUtils.isEmpty(city)) {
                Toast.makeText(getContext(), "城市不能为空", Toast.LENGTH_SHORT).show();
            } else if(TextUtils.isEmpty(area)) {
                Toast.makeText(getContext(), "地区不能为空", Toast.LENGTH_SHORT).show();
            } else if(TextUtils.isEmpty(address)) {
                Toast.makeText(getContext(), "收货地址不能为空", Toast.LENGTH_SHORT).show();
            } else {
                MemberAddressVoBean bean = new MemberAddressVoBean();
                bean.setReceiver(name);
                bean.setMobile(mobile);
                bean.setProvince(province);
                bean.setCity(city);
                bean.setDistrict(area);
                bean.setStreet(address);
                // No result is returned here; it arrives later as a message handled by callback.
                addressService.downloadAddressAdd(bean);
            }
        }
    };

    /** 添加地址回调 */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Success shows a toast and closes the host activity. ErrMsg shows the service's own
            // error text. NotLogin opens LoginActivity and leaves this screen open. Other message
            // codes are ignored.
            switch (msg.what) {
                case AddressService.AddressAdd_Download_OK: {
                    Toast.makeText(getContext(), "添加成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    break;
                }
                case AddressService.AddressAdd_Download_ErrMsg: {
                    Toast.makeText(getContext(), addressService.getAddressAddError(), Toast.LENGTH_SHORT).show();
                    break;
                }
                case AddressService.AddressAdd_Download_Fail: {
                    Toast.makeText(getContext(), "添加失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                case AddressService.AddressAdd_NotLogin: {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    break;
                }
            }
            // Returning false lets the Handler go on to its own handling of the message as well.
            return false;
        }
    };

    /**
     * Choosing a province drops the previous city and area, both the objects and the shown names,
     * so a city from another province can neither be submitted nor used to open the area dialog.
     */
    private void selectProvince(Province selectedProvince) {
        province = selectedProvince;
        city = null;
        area = null;
        tvProvince.setText(province.getProvinceName());
        tvCity.setText(null);
        tvArea.setText(null);
    }

    /**
     * Choosing a city likewise clears the area, keeping area always within the current city.
     */
    private void selectCity(City selectedCity) {
        city = selectedCity;
        area = null;
        tvCity.setText(city.getName());
        tvArea.setText(null);
    }

    private void selectArea(Country selectedArea) {
        area = selectedArea;
        tvArea.setText(area.getName());
    }

    private void choiceProvince() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("选择省份");
        // Dialog items are the province names in list order, so the tapped index maps straight
        // back to the same Province in list.
        final List<Province> list = AddressVo.getProvince();
        final int len = list.size();
        final String[] provices = new String[len];
        for (int i = 0; i < len; i++) {
            provices[i] = list.get(i).getProvinceName();
        }
        builder.setItems(provices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectProvince(list.get(which));
            }
        });
        builder.show();
    }

    private void choiceCity() {
        // Does nothing until a province has been picked.
        if (province != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle("选择城市");
            final List<City> list = province.getCities();
            final int len = list.size();
            final String[] cities = new String[len];
            for (int i = 0; i < len; i++) {
                cities[i] = list.get(i).getName();
            }
            builder.setItems(cities, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectCity(list.get(which));
                }
            });
            builder.show();
        }
    }

    private void choiceArea() {
        // Does nothing until a city has been picked; selectProvince resets city, so changing the
        // province closes this path again until a new city is chosen.
        if (city != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle("选择地区");
            final List<Country> list = city.getCounties();
            final int len = list.size();
            final String[] areas = new String[len];
            for (int i = 0; i < len; i++) {
                areas[i] = list.get(i).getName();
            }
            builder.setItems(areas, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Shows the tapped name right away; selectArea then stores the matching
                    // Country and sets the label from its name.
                    tvArea.setText(areas[which]);
                    selectArea(list.get(which));
                }
            });
            builder.show();
        }
    }
}
