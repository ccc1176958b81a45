/*
 * Holds an order's goods entries and delivery address, and sums the entries' total prices into a
 * string with two decimals.
 */
package com.torrelia.core.entity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 支付对象
 */

public class PayObject implements Serializable {

    private List<BabyGoodsDetailsEntity> list = new ArrayList<BabyGoodsDetailsEntity>();

    /**
     * 收货地址
     */
    private BabyAddressItem address = new BabyAddressItem();

    public List<BabyGoodsDetailsEntity> getList() {
        return list;
    }

    public void setList(List<BabyGoodsDetailsEntity> list) {
        this.list = list;
    }

    public BabyAddressItem getAddress() {
        return address;
    }

    public void setAddress(BabyAddressItem address) {
        this.address = address;
    }

    /**
     * @return String 返回类型
     * @Title: getToatalPrice
     * @Description: 获取订单总价
     */
    public String getToatalPrice() {
        float total = 0;
        for (int i = 0; i < list.size(); i++) {
            // Each entry's total is a string parsed as a float, and a null or non-numeric value
            // throws; totals of "12.5" and "3" give 15.5, returned as "15.50", and an empty list
            // gives "0.00".
            total = total + Float.parseFloat(list.get(i).getTotalPrice());
        }

        return baoliu(total);
    }

    /***
     * @param num
     * @return String 返回类型
     * @Title: baoliu
     * @Description: 保留两位
     */
    private String baoliu(float num) {
        // The #0.00 pattern keeps at least one integer digit and exactly two decimals, rounding
        // half-even by default.
        DecimalFormat formater = new DecimalFormat("#0.00");
        return formater.format(num);
    }

}
