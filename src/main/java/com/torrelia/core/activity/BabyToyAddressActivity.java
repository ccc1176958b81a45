/*
 * Lets the user choose a delivery address for a toy order, either from a saved list fetched from
 * the server or by typing a new one. A new address uses cascading province, city and district
 * pickers backed by a local city database. On creation it wires up the views and listeners, then
 * requests the saved list, and the server reply decides which of the two panels is shown. Either
 * path stores a BabyAddressItem on MyApplication.entityObject and opens BabyConfirmOrderActivity
 * with PAYTYPE 2. A validated new address is also kept in MyApplication.address, which onRestart
 * clears.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.BabyAddressAdapter;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.db.CityDBManager;
import com.torrelia.core.entity.Address;
import com.torrelia.core.entity.BabyAddressItem;
import com.torrelia.core.entity.CityEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.ViewUtils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 确定收货地址
 */
public class BabyToyAddressActivity extends BaseTitleActivity implements OnClickListener {
    private EditText name, tel, details, code;
    private TextView province, city, district;
    private Button address_ok;
    private Address address;
    private RelativeLayout commonly_address, new_address;
    private TextView commonly_address_img, new_address_img;
    private ListView address_list;
    private BabyAddressAdapter adapter;
    private List<CityEntity> provinceList, cityList, districtList;
    private CityDBManager mCityDBManager;
    /**
     * Saved addresses read from the server reply. loadAddress appends to this list and refrash
     * hands it to the adapter; loadAddress runs once, from initView.
     */
    private List<BabyAddressItem> date = new ArrayList<BabyAddressItem>();
    /**
     * Within the "info" branch of loadAddress this becomes true only if at least one entry was
     * read, and that decides whether the saved list or the new-address form is shown.
     */
    private boolean isShowList = false;
    /**
     * Indexes into provinceList, cityList and districtList of the chosen entries, with -1 meaning
     * nothing is chosen yet. The city picker refuses to open while positionProvince is -1, and the
     * district picker refuses while positionCity is -1.
     */
    private int positionProvince = -1, positionCity = -1, positionDistrict = -1;
    private LinearLayout new_lin2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.activity_baby_toy_address);
        setTitleShow(true, false);
        setTitleText(getString(R.string.baby_toy_address_title));
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Drops the address that checkDate published, so it does not linger once the user comes
        // back to this screen after it was stopped.
        MyApplication.address = null;
    }

    private void initView() {
        mCityDBManager = new CityDBManager(this);
        name = (EditText) findViewById(R.id.baby_add_address_name);
        tel = (EditText) findViewById(R.id.baby_add_address_tel);
        province = (TextView) findViewById(R.id.baby_add_address_province);
        city = (TextView) findViewById(R.id.baby_add_address_city);
        district = (TextView) findViewById(R.id.baby_add_address_district);
        details = (EditText) findViewById(R.id.baby_add_address_details);
        code = (EditText) findViewById(R.id.baby_add_address_code);
        address_ok = (Button) findViewById(R.id.baby_toy_address_ok);
        address_list = (ListView) findViewById(R.id.baby_toy_address_list);
        commonly_address = (RelativeLayout) findViewById(R.id.baby_toy_address_commonly_address);
        new_address = (RelativeLayout) findViewById(R.id.baby_toy_address_new_address);
        commonly_address_img = (TextView) findViewById(R.id.baby_toy_address_commonly_address_img);
        new_address_img = (TextView) findViewById(R.id.baby_toy_address_new_address_img);
        new_lin2 = (LinearLayout) findViewById(R.id.baby_toy_address_new_lin2);
        commonly_address.setOnClickListener(this);
        new_address.setOnClickListener(this);

        province.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // A new province makes any chosen city and district stale, so their text is
                // cleared before the list opens.
                city.setText("");
                district.setText("");
                positionProvince = -1;
                // The province list is re-queried on every tap, and the popup is as wide as the
                // tapped field.
                provinceList = mCityDBManager.queryProvince();
                ViewUtils.ShowSpinnerView(BabyToyAddressActivity.this, v, mCityDBManager.ChangeToStringList(provinceList), v.getMeasuredWidth(),
                        new ViewUtils.SpinnerCallBack() {

                            @Override
                            public void onclick(String result, int position, PopupWindow pop) {
                                // The popup position is later used as an index into provinceList
                                // to fetch the province code for the city query.
                                positionProvince = position;
                                province.setText(result);
                                pop.dismiss();
                            }

                            @Override
                            public BaseAdapter initAdapter() {
                                return null;
                            }
                        });
            }
        });
        city.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                district.setText("");
                // The city list depends on a chosen province, so without one the user only gets a
                // prompt.
                if (provinceList == null || positionProvince == -1) {
                    base.toast("可以告诉我选择什么省份吗？");
                } else {
                    positionCity = -1;
                    // The selected province's code keys the city query; the district picker does
                    // the same with the city code.
                    cityList = mCityDBManager.queryCity(provinceList.get(positionProvince).code);
                    ViewUtils.ShowSpinnerView(BabyToyAddressActivity.this, v, mCityDBManager.ChangeToStringList(cityList), v.getMeasuredWidth(),
                            new ViewUtils.SpinnerCallBack() {

                                @Override
                                public void onclick(String result, int position, PopupWindow pop) {
                                    positionCity = position;
                                    city.setText(result);
                                    pop.dismiss();
                                }

                                @Override
                                public BaseAdapter initAdapter() {
                                    return null;
                                }
                            });
                }

            }
        });
        district.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (cityList == null || positionCity == -1) {
                    base.toast("可以告诉我选择什么城市吗？");
                } else {
                    positionDistrict = -1;
                    districtList = mCityDBManager.queryDistrict(cityList.get(positionCity).code);
                    ViewUtils.ShowSpinnerView(BabyToyAddressActivity.this, v, mCityDBManager.ChangeToStringList(districtList), v.getMeasuredWidth(),
                            new ViewUtils.SpinnerCallBack() {

                                @Override
                                public void onclick(String result, int position, PopupWindow pop) {
                                    positionDistrict = position;
                                    district.setText(result);
                                    pop.dismiss();
                                }

                                @Override
                                public BaseAdapter initAdapter() {
                                    return null;
                                }
                            });
                }

            }
        });

        address_list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped row is a saved address, which becomes the order
                // address without any further validation.
                final BabyAddressItem add = (BabyAddressItem) parent.getItemAtPosition(position);
                if (add != null) {
                    MyApplication.entityObject.setAddress(add);
                    Intent intent = new Intent(BabyToyAddressActivity.this, BabyConfirmOrderActivity.class);
                    intent.putExtra("PAYTYPE", 2);
                    startActivity(intent);

                }

            }
        });
        // On ACTION_DOWN the list asks its parents not to intercept touches, so an enclosing
        // scrolling view does not take the gesture, and on ACTION_UP it hands control back.
        // Returning false leaves normal list handling, including item clicks, in place.
        address_list.setOnTouchListener(new OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        address_list.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        address_list.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        address_ok.setOnClickListener(this);
        loadAddress();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.baby_toy_address_ok) {
            // The OK button only acts on the new-address form. checkDate fills the address field,
            // which the item below is built from.
            if (checkDate()) {
                BabyAddressItem item = new BabyAddressItem();
                item.setName(address.name);
                item.setPhone(address.tel);
                item.setDetails(address.getAddress());
                item.setCode(address.postalcode);
                item.setRemark(address.remark);
                Intent intent = new Intent(this, BabyConfirmOrderActivity.class);
                intent.putExtra("PAYTYPE", 2);
                MyApplication.entityObject.setAddress(item);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.baby_toy_address_commonly_address) {
            switchAddress(0);
        } else if (v.getId() == R.id.baby_toy_address_new_address) {
            switchAddress(1);
        }

    }

    /**
     * Creates and attaches the adapter the first time. Later calls re-init it with the same list
     * and notify the ListView so the rows redraw.
     */
    private void refrash() {
        if (adapter == null) {

            adapter = new BabyAddressAdapter(this);
            adapter.init(date);
            address_list.setAdapter(adapter);
        } else {
            adapter.init(date);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Flag 0 marks "common address" selected, shows the saved list and hides the form. Flag 1 does
     * the reverse. Any other value changes nothing.
     */
    private void switchAddress(int flag) {
        switch (flag) {
            case 0:
                // 常用地址
                commonly_address_img.setBackgroundResource(R.drawable.baby_selecter_ok);
                new_address_img.setBackgroundResource(R.drawable.baby_selecter_no);
                address_list.setVisibility(View.VISIBLE);
                new_lin2.setVisibility(View.GONE);
                break;
            case 1:
                // 新地址
                commonly_address_img.setBackgroundResource(R.drawable.baby_selecter_no);
                new_address_img.setBackgroundResource(R.drawable.baby_selecter_ok);
                address_list.setVisibility(View.GONE);
                new_lin2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the shared request parameters from WebService.getParams to getReceiveListApp.action. A
     * null reply, a missing "info" array or a failure all fall back to the new-address form.
     */
    private void loadAddress() {

        NetRequest request = new NetRequest();
        LinkedHashMap<String, String> map = WebService.getParams(this);
        request.map = map;
        request.setUrl("getReceiveListApp.action");
        WebService task = new WebService(this, request, new WebService.CallBack() {

            @Override
            public void success(JsonObject param) {
                if (param == null) {
                    isShowList = true;
                    switchAddress(1);
                } else {
                    JsonArray arr = GUtils.getAsJsonArray(param, "info");
                    if (arr == null) {
                        isShowList = true;
                        switchAddress(1);
                    } else {

                        // Missing keys in an entry become empty strings rather than nulls.
                        for (int i = 0; i < arr.size(); i++) {
                            isShowList = true;
                            JsonObject json = arr.get(i).getAsJsonObject();
                            BabyAddressItem item = new BabyAddressItem();
                            item.setName(GUtils.getString(json, "name", ""));
                            item.setMessageid(GUtils.getString(json, "messageid", ""));
                            item.setDetails(GUtils.getString(json, "address", ""));
                            item.setCode(GUtils.getString(json, "postalcode", ""));
                            item.setPhone(GUtils.getString(json, "tel", ""));
                            item.setRemark(GUtils.getString(json, "reamark", ""));
                            date.add(item);
                        }
                        // For example, "info" with two entries sets isShowList and shows the list,
                        // while an empty array leaves it false and shows the form.
                        if (isShowList) {
                            switchAddress(0);
                        } else {
                            switchAddress(1);
                        }
                        // Runs even when no entries were read, so the adapter still gets attached.
                        refrash();

                    }
                }

            }

            @Override
            public void success2(JSONObject param) {
            }

            @Override
            public void failure(String msg) {
                // On failure the form is shown and the server or network message is toasted.
                switchAddress(1);
                base.toast(msg);

            }
        });
        task.startTask();

    }

    /**
     * Checks name, phone, province, city, district and details in that order. The first empty one
     * is toasted and false is returned, while the postal code may be blank. On success it builds a
     * new Address and publishes it to MyApplication.address.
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
        // The city is stored empty when it is 市辖区, 县 or 市, or when it repeats the province. For
        // example, province 上海市 with city 上海市 gives city "".
        if (src_city.equals("市辖区") || src_city.equals("县") || src_city.equals("市") || src_province.equals(src_city)) {
            address.city = "";
        } else {
            address.city = src_city;
        }
        address.distrct = src_district;
        address.details = src_details;
        address.postalcode = src_code;
        MyApplication.address = address;
        return true;

    }

}
