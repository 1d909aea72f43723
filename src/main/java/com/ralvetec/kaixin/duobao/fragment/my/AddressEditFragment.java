/*
 * Lets the user edit or delete one saved delivery address, which is the temp address held by the
 * shared AddressService. In onViewCreated it registers a Handler callback with the service and
 * wires each input to its clear icon. It then prefills the form from the temp address and resolves
 * the region names against the AddressVo lists, so the selected Province, City and Country objects
 * are set. Province, city and area pickers cascade: choosing a higher level clears the lower ones,
 * and the city and area pickers open only once their parent is chosen. Submit and delete send
 * requests through the service, and the results come back through the callback, which is removed
 * in onDestroy.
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

public class AddressEditFragment extends BaseFragment {
    /**
     * Recipient, mobile and street inputs; each has a clear icon that is visible only while its
     * field holds text.
     */
    private EditText etName, etMobile, etAddress;

    private ImageView ivNameDel, ivMobileDel, ivAddressDel;

    /**
     * Show the chosen region names; submit reads these texts rather than the selected objects.
     */
    private TextView tvProvince, tvCity, tvArea;

    private Button btnSubmit, btnDel;

    /**
     * Currently selected province; getCity and choiceCity do nothing while it is null.
     */
    private Province province;

    /**
     * Currently selected city; getArea and choiceArea need it to be non-null.
     */
    private City city;

    private Country area;

    private AddressService addressService;

    /**
     * Toggles the clear icon on each change, so a setText(null) from the clear button also runs
     * here and hides the icon again.
     */
    private TextWatcher nameEvent = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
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

    /**
     * Clearing with setText(null) empties the field and, through nameEvent, hides this icon.
     */
    private View.OnClickListener nameDelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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

    /**
     * Checks run in a fixed order and only the first failure is reported. For example, name "A"
     * with an empty mobile shows only the empty-mobile toast and sends nothing.
     */
    private View.OnClickListener submitEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = etName.getText().toString();
            String mobile = etMobile.getText().toString();
            String province = tvProvince.getText().toString();
            String city = tvCity.getText().toString();
            String area = tvArea.getText().toString();
            String address = etAddress.getText().toString();

            // The toasts say, in order: recipient empty, mobile empty, mobile invalid, province
            // empty, city empty, area empty, street address empty.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(getContext(), "收件人不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(getContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            } else if (!EditUtil.isMobile(mobile)) {
                Toast.makeText(getContext(), "手机号码输入错误", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(province)) {
                Toast.makeText(getContext(), "省份不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(city)) {
                Toast.makeText(getContext(), "城市不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(area)) {
                Toast.makeText(getContext(), "地区不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(address)) {
                Toast.makeText(getContext(), "收货地址不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // Writes the form values into the service's temp address, the same one the form
                // was prefilled from, before requesting the edit.
                MemberAddressVoBean vo = addressService.getTempAddress();
                vo.setReceiver(name);
                vo.setMobile(mobile);
                vo.setProvince(province);
                vo.setCity(city);
                vo.setDistrict(area);
                vo.setStreet(address);

                addressService.downloadAddressEdit(vo);
            }
        }
    };

    private View.OnClickListener delEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            delAddress();
        }
    };

    /**
     * Handles both edit and delete outcomes and returns false, leaving the message marked as not
     * consumed.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // 21-24: results of editing an address
                case AddressService.AddressEdit_Download_OK:
                    Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    // On success it closes the hosting activity instead of resetting the form.
                    getActivity().finish();
                    break;
                case AddressService.AddressEdit_Download_ErrMsg:
                    // Shows the error text the service kept from the edit response.
                    Toast.makeText(getContext(), addressService.getAddressEditError(), Toast.LENGTH_SHORT).show();
                    break;
                case AddressService.AddressEdit_Download_Fail:
                    Toast.makeText(getContext(), "修改失败", Toast.LENGTH_SHORT).show();
                    break;
                // Not logged in: it opens LoginActivity and leaves the form and its values as they
                // were.
                case AddressService.AddressEdit_NotLogin: {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                // 31-34: results of deleting an address
                case AddressService.AddressDel_Download_OK:
                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    break;
                case AddressService.AddressDel_Download_ErrMsg:
                    // Shows the error text the service kept from the delete response.
                    Toast.makeText(getContext(), addressService.getAddressDelError(), Toast.LENGTH_SHORT).show();
                    break;
                case AddressService.AddressDel_Download_Fail:
                    Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                    break;
                case AddressService.AddressDel_NotLogin: {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    break;
                }
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager attaches the returned view to
        // the container.
        View view = inflater.inflate(R.layout.fragment_my_address_edit, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the shared singleton; the callback added here is removed in onDestroy, so the
        // service stops calling into this fragment after it is gone.
        addressService = AddressService.getInstance();
        addressService.addCallback(callback);

        etName = (EditText) view.findViewById(R.id.et_my_address_edit_name);
        etName.addTextChangedListener(nameEvent);
        etMobile = (EditText) view.findViewById(R.id.et_my_address_edit_mobile);
        etMobile.addTextChangedListener(mobileEvent);
        etAddress = (EditText) view.findViewById(R.id.et_my_address_edit_address);
        etAddress.addTextChangedListener(addressEvent);

        ivNameDel = (ImageView) view.findViewById(R.id.iv_my_address_edit_name_del);
        ivNameDel.setOnClickListener(nameDelEvent);
        ivMobileDel = (ImageView) view.findViewById(R.id.iv_my_address_edit_mobile_del);
        ivMobileDel.setOnClickListener(mobileDelEvent);
        ivAddressDel = (ImageView) view.findViewById(R.id.iv_my_address_edit_address_del);
        ivAddressDel.setOnClickListener(addressDelEvent);

        tvProvince = (TextView) view.findViewById(R.id.tv_my_address_edit_province);
        tvProvince.setOnClickListener(proviceEvent);
        tvCity = (TextView) view.findViewById(R.id.tv_my_address_edit_city);
        tvCity.setOnClickListener(cityEvent);
        tvArea = (TextView) view.findViewById(R.id.tv_my_address_edit_area);
        tvArea.setOnClickListener(areaEvent);

        btnSubmit = (Button) view.findViewById(R.id.btn_my_address_edit_submit);
        btnSubmit.setOnClickListener(submitEvent);
        btnDel = (Button) view.findViewById(R.id.btn_my_address_edit_del);
        btnDel.setOnClickListener(delEvent);

        // Order matters here: getProvince sets this.province, which getCity reads, and getCity
        // sets this.city, which getArea reads. For example, a stored province missing from
        // AddressVo leaves province null, so the city and area texts are also set to null, and the
        // user must pick all three again.
        MemberAddressVoBean vo = addressService.getTempAddress();
        if (vo != null) {
            etName.setText(vo.getReceiver());
            etMobile.setText(vo.getMobile());
            tvProvince.setText(getProvince(vo.getProvince()));
            tvCity.setText(getCity(vo.getCity()));
            tvArea.setText(getArea(vo.getDistrict()));
            etAddress.setText(vo.getStreet());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy rather than onDestroyView, so the callback can still fire while
        // the view is torn down.
        addressService.removeCallback(callback);
    }

    /**
     * Linear scan for an exact name match that skips null or unnamed entries. It returns null for
     * an empty input or no match, and in that case leaves this.province unchanged.
     */
    private String getProvince(String provinceName) {
        String province = null;
        if (!TextUtils.isEmpty(provinceName)) {
            List<Province> list = AddressVo.getProvince();
            for (Province item : list) {
                if (item != null && !TextUtils.isEmpty(item.getProvinceName())) {
                    if (item.getProvinceName().equals(provinceName)) {
                        province = item.getProvinceName();
                        this.province = item;
                        break;
                    }
                }
            }
        }
        return province;
    }

    /**
     * Searches only the cities of the current province, so the same name under another province is
     * not found.
     */
    private String getCity(String cityName) {
        String city = null;
        if (province != null && !TextUtils.isEmpty(cityName)) {
            List<City> list = province.getCities();
            for (City item : list) {
                if (item != null && !TextUtils.isEmpty(item.getName())) {
                    if (item.getName().equals(cityName)) {
                        city = item.getName();
                        this.city = item;
                        break;
                    }
                }
            }
        }
        return city;
    }

    /**
     * Needs both a province and a city; only the counties of the current city are searched.
     */
    private String getArea(String areaName) {
        String area = null;
        if (province != null && city != null && !TextUtils.isEmpty(areaName)) {
            List<Country> list = city.getCounties();
            for (Country item : list) {
                if (item != null && !TextUtils.isEmpty(item.getName())) {
                    if (item.getName().equals(areaName)) {
                        area = item.getName();
                        this.area = item;
                        break;
                    }
                }
            }
        }
        return area;
    }

    /**
     * Clears city and area with both their objects and texts, so a city from the previous province
     * cannot remain selected or be submitted.
     */
    private void selectProvince(Province selected) {
        province = selected;
        city = null;
        area = null;
        tvProvince.setText(province.getProvinceName());
        tvCity.setText(null);
        tvArea.setText(null);
    }

    /**
     * Clears the area because it belongs to the previous city.
     */
    private void selectCity(City selected) {
        city = selected;
        area = null;
        tvCity.setText(city.getName());
        tvArea.setText(null);
    }

    private void selectArea(Country selected) {
        area = selected;
        tvArea.setText(area.getName());
    }

    /**
     * Builds a label array in the same order as the list, so the tapped index `which` maps
     * straight back to its Province.
     */
    private void choiceProvince() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("选择省份");
        final List<Province> list = AddressVo.getProvince();
        int len = list.size();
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

    /**
     * Does nothing until a province is chosen, which enforces top-down selection.
     */
    private void choiceCity() {
        if (province != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle("选择城市");
            final List<City> list = province.getCities();
            int len = list.size();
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

    /**
     * Does nothing until a city is chosen; the labels come from that city's counties, in list
     * order.
     */
    private void choiceArea() {
        if (city != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle("选择地区");
            final List<Country> list = city.getCounties();
            int len = list.size();
            final String[] areas = new String[len];
            for (int i = 0; i < len; i++) {
                areas[i] = list.get(i).getName();
            }
            builder.setItems(areas, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tvArea.setText(areas[which]);
                    selectArea(list.get(which));
                }
            });
            builder.show();
        }
    }

    /**
     * Sends the delete only from the positive button; the negative button has a null listener,
     * which just dismisses the dialog.
     */
    private void delAddress() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.my_address_del_dialog_title)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(R.string.my_address_del_dialog_message)
                .setPositiveButton(R.string.com_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addressService.downloadAddressDel(addressService.getTempAddress());
                    }
                })
                .setNegativeButton(R.string.com_dialog_cancel, null)
                .show();
    }
}
