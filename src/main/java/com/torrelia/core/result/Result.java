/*
 * Base of server results with a success flag, status, description and content; it is serializable
 * together with the fields subclasses add.
 */
package com.torrelia.core.result;

import java.io.Serializable;

/**
 * 服务器返回结果的基类
 */
public class Result implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean isSuccess;
	public String status;
	public String describe;
	public String content;

	public Result() {
	}

	/**
	 * status and content stay null. describe also stays null unless the two-argument constructor
	 * is used.
	 */
	public Result(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public Result(boolean isSuccess, String describe) {
		this.isSuccess = isSuccess;
		this.describe = describe;
	}

	public String getStatus() {
		return status;
	}
}
