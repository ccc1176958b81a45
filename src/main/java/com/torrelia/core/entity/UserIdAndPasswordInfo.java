/*
 * Saved login account: user id, password, business id, and whether to log in automatically.
 */
package com.torrelia.core.entity;

/**
 * 登录账号信息
 */
public class UserIdAndPasswordInfo {
	private String userid;
	private String userPassword;
	private String businessid;
	/**
	 * A primitive boolean, so it reads false until setAutoLogin(true) is called, while the string
	 * fields read null until they are set.
	 */
	private boolean autoLogin;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getBusinessid() {
		return businessid;
	}

	public void setBusinessid(String businessid) {
		this.businessid = businessid;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
}
