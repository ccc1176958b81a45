/*
 * Image upload purposes (blog picture, food post, avatar change and growth diary), each with an
 * int code from 1 to 4 and a Chinese label.
 */
package com.torrelia.core.type;

public enum UploadType {
	ClassBlog(1,"博客图片"),
	FoodBlog(2,"爱心饮食"),
	UpdateHead(3,"修改头像"),
	GrowthDiary(4,"成长日记");
	public int ecode;
	public String ename;
	private UploadType ( int ecode,  String ename) {
		this.ecode=ecode;
		this.ename=ename;
	}
	/**
	 * Code 4 maps to GrowthDiary; an unknown code returns null.
	 */
	public static UploadType  format(int ecode){
    	UploadType result =null;
    	// Codes 1 to 3 map to ClassBlog, FoodBlog and UpdateHead in that order.
    	switch (ecode) {
		case 1:result=UploadType.ClassBlog;
			
			break;
		case 2:result=UploadType.FoodBlog;
			break;
		case 3:result=UploadType.UpdateHead;
			break;
		case 4:result=UploadType.GrowthDiary;
			break;
		
		default:
			break;
		}
    	return result;	
    }
}
