package com.torrelia.core.activity;

/**
 * 已购物品的订单信息（extras BABYMYGOODSACTIVITY、GOODSTYPE）
 */
public class BabyBuyDetailsActivity extends PhotoDingDanAcitivity {
}
