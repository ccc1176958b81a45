/*
 * Serializable record of one class's attendance: its name plus counts of card arrivals, proxy
 * arrivals, leave and other. The fields are public and also have getters and setters; the counts
 * start at 0 when nothing sets them.
 */
package com.torrelia.indergarten.dean.entity;

import java.io.Serializable;

/**
 * 
 * <p>
 * 描述：学生考勤 实体
 * </p>
 */
public class StudentAttendance implements Serializable
{
	private static final long serialVersionUID = 7433707359338782414L;

	public String class_name;// 班级名称
	/**
	 * The counts are boxed Integer values, so the setters accept null, which overrides the 0
	 * default.
	 */
	public Integer real_number_card = 0;// 刷卡到校人数
	public Integer real_number_dai = 0;// 代到校人数
	public Integer no_number_leave = 0;// 请假人数
	public Integer no_number_other = 0;// 其他人数

	public String getClass_name()
	{
		return class_name;
	}

	public void setClass_name(String class_name)
	{
		this.class_name = class_name;
	}

	public Integer getReal_number_card()
	{
		return real_number_card;
	}

	public void setReal_number_card(Integer real_number_card)
	{
		this.real_number_card = real_number_card;
	}

	public Integer getReal_number_dai()
	{
		return real_number_dai;
	}

	public void setReal_number_dai(Integer real_number_dai)
	{
		this.real_number_dai = real_number_dai;
	}

	public Integer getNo_number_leave()
	{
		return no_number_leave;
	}

	public void setNo_number_leave(Integer no_number_leave)
	{
		this.no_number_leave = no_number_leave;
	}

	public Integer getNo_number_other()
	{
		return no_number_other;
	}

	public void setNo_number_other(Integer no_number_other)
	{
		this.no_number_other = no_number_other;
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

}
