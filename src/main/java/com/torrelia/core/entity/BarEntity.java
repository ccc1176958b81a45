/*
 * One chart bar: its color, width, value and bottom margin, plus a ValueAnimator and the latest
 * value it produced.
 */
package com.torrelia.core.entity;

import android.animation.ValueAnimator;

/**
 * 柱状图的一根柱子
 */
public class BarEntity {
	public int color;
	public int width;
	public float value;
	public float bottomMargin;
	public ValueAnimator animator;
	public float animatorValue;
}
