package com.torrelia.core.activity;

/**
 * 已购买：我的物品，默认显示读物
 */
public class BabyHaveBuyActivity extends BabyMyGoodsActivity {
}
