/*
 * Lets the user edit a delivery address as plain text fields prefilled from MyApplication.address.
 * On OK the fields are validated and the result replaces the order's address on
 * MyApplication.entityObject before the screen closes. Unlike the picker screen, province, city
 * and district are typed freely here.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.Address;
import com.torrelia.core.entity.BabyAddressItem;
import com.torrelia.indergarten.core.R;

/**
 * 修改收货地址
 */
public class BabyToyModifyAddressActivity extends BaseTitleActivity implements OnClickListener {
    /**
     * Province, city and district are EditTexts here, so no city database lookup happens on this
     * screen.
     */
    private EditText name, tel, province, city, district, details, code;
    private Button address_ok;
    private Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.activity_baby_toy_modified_address);
        setTitleShow(true, false);
        setTitleText(getString(R.string.baby_toy_modified_address_title));
        initView();

    }

    private void initView() {
        address_ok = (Button) findViewById(R.id.baby_toy_address_ok);
        name = (EditText) findViewById(R.id.baby_add_address_name);
        tel = (EditText) findViewById(R.id.baby_add_address_tel);
        province = (EditText) findViewById(R.id.baby_add_address_province);
        city = (EditText) findViewById(R.id.baby_add_address_city);
        district = (EditText) findViewById(R.id.baby_add_address_district);
        details = (EditText) findViewById(R.id.baby_add_address_details);
        code = (EditText) findViewById(R.id.baby_add_address_code);
        // With no stored address, every field starts empty.
        address = MyApplication.address;
        if (address != null) {
            name.setText(address.name);
            tel.setText(address.tel);
            province.setText(address.province);
            city.setText(address.city);
            district.setText(address.distrct);
            details.setText(address.details);
            code.setText(address.postalcode);
        }
        address_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.baby_toy_address_ok) {
            // On success the item replaces the order address and finish returns to the previous
            // screen instead of opening a new one.
            if (checkDate()) {
                BabyAddressItem item = new BabyAddressItem();
                item.setName(address.name);
                item.setPhone(address.tel);
                item.setDetails(address.getAddress());
                item.setCode(address.postalcode);
                item.setRemark(address.remark);
                MyApplication.entityObject.setAddress(item);
                finish();
            }

        }
    }

    /**
     * Uses the same check order and messages as the picker screen, with the postal code optional.
     * The new Address also goes back to MyApplication.address, so reopening this screen shows the
     * edited values.
     */
    private boolean checkDate() {
        String src_name = name.getText().toString();
        String src_tel = tel.getText().toString();
        String src_province = province.getText().toString();
        String src_city = city.getText().toString();
        String src_district = district.getText().toString();
        String src_details = details.getText().toString();
        String src_code = code.getText().toString();
        if (TextUtils.isEmpty(src_name)) {
            base.toast("收货姓名不可以为空！");
            return false;
        }

        if (TextUtils.isEmpty(src_tel)) {
            base.toast("收货电话不可以为空！");
            return false;
        }
        if (TextUtils.isEmpty(src_province)) {
            base.toast("省市不可以为空！");
            return false;
        }
        if (TextUtils.isEmpty(src_city)) {
            base.toast("城市不可以为空！");
            return false;
        }
        if (TextUtils.isEmpty(src_district)) {
            base.toast("区县不可以为空！");
            return false;
        }
        if (TextUtils.isEmpty(src_details)) {
            base.toast("详细地址不可以为空！");
            return false;
        }
        address = new Address();
        address.name = src_name;
        address.tel = src_tel;
        address.province = src_province;
        // The city is stored exactly as typed, with none of the placeholder or same-as-province
        // blanking done on the picker screen.
        address.city = src_city;
        address.distrct = src_district;
        address.details = src_details;
        address.postalcode = src_code;
        MyApplication.address = address;
        return true;

    }

}
