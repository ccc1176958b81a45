package com.torrelia.core.activity;

/**
 * 包月：会员包月服务的开通与状态
 */
public class BabyMonthlyActivity extends MemberActivity {
}
