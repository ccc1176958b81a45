/*
 * Holds a vector of InSchool records, reachable through the public inschool field or through its
 * getter and setter.
 */
package com.torrelia.core.result;

import com.torrelia.core.entity.InSchool;

import java.util.Vector;

public class ResultInSchool extends Result {
	private static final long serialVersionUID = -8846106389397499943L;
	public Vector<InSchool> inschool;
	public Vector<InSchool> getInschool() {
		return inschool;
	}

	public void setInschool(Vector<InSchool> inschool) {
		this.inschool = inschool;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
