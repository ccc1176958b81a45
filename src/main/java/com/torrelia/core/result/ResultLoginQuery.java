/*
 * Holds a vector of LoginQuery records on top of the base Result fields.
 */
package com.torrelia.core.result;

import com.torrelia.core.entity.LoginQuery;

import java.util.Vector;

public class ResultLoginQuery extends Result {
    private static final long serialVersionUID = -1104679244648885909L;

    /**
     * Starts as an empty vector, so getInfo returns an empty list rather than null until setInfo
     * replaces it.
     */
    public Vector<LoginQuery> info = new Vector<LoginQuery>();

    public Vector<LoginQuery> getInfo() {
        return info;
    }

    public void setInfo(Vector<LoginQuery> info) {
        this.info = info;
    }
}
