/*
 * Named school areas, each with an int code from 1 to 5 and a Chinese label; format maps a code
 * back to its constant.
 */
package com.torrelia.core.type;

public enum CaramType {
	ClassRoom(1,"教室"),
	PlayGround(2,"操场"),
	DiningRoom(3,"食堂"),
	BedRoom(4,"寝室"),
	PublicArea(5,"公共区域");
	public int ecode;
	public String ename;
	private CaramType ( int ecode,  String ename) {
		this.ecode=ecode;
		this.ename=ename;
	}
	public static CaramType  format(int ecode){
    	CaramType result =null;
    	// Any code outside 1 to 5, such as 0 or 6, returns null, so callers must check the result.
    	switch (ecode) {
		case 1:result=CaramType.ClassRoom;
			break;
		case 2:result=CaramType.PlayGround;
			break;
		case 3:result=CaramType.DiningRoom;
			break;
		case 4:result=CaramType.BedRoom;
			break;
		case 5:result=CaramType.PublicArea;
			break;
		default:
			break;
		}
    	return result;	
    }
		
}
