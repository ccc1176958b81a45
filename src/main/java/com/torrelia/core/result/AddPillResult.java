/*
 * Carries the base Result fields plus a single public messageid string.
 */
package com.torrelia.core.result;

public class AddPillResult extends Result {
	
//主键ID
	public String messageid;


	private static final long serialVersionUID = 6032933927856395063L;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
