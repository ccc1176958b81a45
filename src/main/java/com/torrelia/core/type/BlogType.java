/*
 * Blog categories, each a string code plus a Chinese label, with format mapping a code back to its
 * constant.
 */
package com.torrelia.core.type;

import com.torrelia.core.utils.StringUtils;

public enum BlogType {
	ClassBlog("ClassBlog","班级博客"),
	FoodBlog("FoodBlog","爱心美食"),
	SchoolNotice("SchoolNotice","学校通知"),
	GrowthDiary("GrowthDiary","成长日记");
	public String ecode;
	public String ename;
	private BlogType ( String ecode,  String ename) {
		this.ecode=ecode;
		this.ename=ename;
	}
	/**
	 * Case-insensitive scan over values(): "foodblog" gives FoodBlog, while unmatched or blank
	 * input returns null.
	 */
	public static BlogType  format(String ecode){
    	BlogType result =null;
    	if(!StringUtils.isBlank(ecode)){
    		for(BlogType type:BlogType.values()){
    			if(type.ecode.equalsIgnoreCase(ecode)){
    				result=type;break;
    			}
    		}
    	}
    	return result;
    }
}
