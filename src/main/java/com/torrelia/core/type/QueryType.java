/*
 * Greater-than (code 1) and less-than (code 0) choices, each with a Chinese label.
 */
package com.torrelia.core.type;

public enum QueryType {
	Big(1,"大于"),Small(0,"小于");
	public int ecode;
	public String ename;
	private QueryType ( int ecode,  String ename) {
		this.ecode=ecode;
		this.ename=ename;
	}
	public static QueryType format(int ecode){
		// Starts at Big, so an unknown code such as 7 gives Big rather than null.
		QueryType result =Big;
		switch (ecode) {
		case 0:
			result=Small;
			break;
        case 1:
        	result=Big;
			break;                
		default:
			break;
		}
		return result;
	}
}
