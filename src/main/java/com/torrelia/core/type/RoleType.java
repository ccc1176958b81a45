/*
 * Login roles (parent, head teacher, principal), each keyed by a five-digit string code.
 */
package com.torrelia.core.type;

public enum RoleType {
	PATRIARCH("00004","家长登录"), TEACHER("00002","班主任登录"),DEAN("00000","园长登录");

	public String ecode;
	public String ename;
	private RoleType ( String ecode,  String ename) {
		this.ecode=ecode;
		this.ename=ename;
	}
	
	public static RoleType  format(String ecode){
		RoleType result =null;
    	// Exact, case-sensitive match. Null or unknown codes return null, since equals on the
    	// constant's code accepts a null argument.
    	if(PATRIARCH.ecode.equals(ecode)){
    		result = PATRIARCH;
    	}else if(TEACHER.ecode.equals(ecode)){
    		result = TEACHER;
    	}
    	else if(DEAN.ecode.equals(ecode)){
    		result = DEAN;
    	}
    	return result;
	}
}
