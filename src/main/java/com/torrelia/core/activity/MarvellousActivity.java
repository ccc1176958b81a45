package com.torrelia.core.activity;

/**
 * 精彩推荐、活动专区的网页（extras "url"、"title"）
 */
public class MarvellousActivity extends BaseWebActivity {
}
