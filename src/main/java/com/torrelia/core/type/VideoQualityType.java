/*
 * Video quality levels, each with an int code from 0 to 3 and a Chinese label; format looks a
 * level up by code and resolve by label, and both return null when nothing matches.
 */
package com.torrelia.core.type;

public enum VideoQualityType {
	HD(0,"高清"),SD(1,"标清"),FD(2,"流畅"),ND(3,"普通");
	
	public int ecode;
	
	public String ename;
	
	private VideoQualityType(int ecode,String ename){
		this.ecode=ecode;
		this.ename=ename;
	}
	
	public static VideoQualityType format(int ecode){
		VideoQualityType result =null;
		switch (ecode) {
		case 0:
			result=VideoQualityType.HD;
			break;
        case 1:
        	result=VideoQualityType.SD;
			break;
        case 2:
        	result=VideoQualityType.FD;
			break;
        case 3:
        	result=VideoQualityType.ND;
			break;
		default:
			break;
		}
		return result;
	}
	
	public static VideoQualityType resolve(String ename) {
		VideoQualityType result =null;
		// Tests the four labels in turn, ignoring case. ename must be non-null, since
		// equalsIgnoreCase is called on it.
		result=ename.equalsIgnoreCase("高清")?HD:ename.equalsIgnoreCase("标清")?SD:ename.equalsIgnoreCase("流畅")?FD:ename.equalsIgnoreCase("普通")?ND:null;
		return result;
	}
	
}
