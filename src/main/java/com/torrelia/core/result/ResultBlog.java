/*
 * Carries a vector of Blog entries and a type string on top of the base Result fields.
 */
package com.torrelia.core.result;

import com.torrelia.core.entity.Blog;

import java.util.Vector;

public class ResultBlog extends Result {
    private static final long serialVersionUID = -314286818815186296L;
    public Vector<Blog> blogs;
    public String type;

    /**
     * This getter and setter read and write the blogs field under the name classblog.
     */
    public Vector<Blog> getClassblog() {
        return blogs;
    }

    public void setClassblog(Vector<Blog> blogs) {
        this.blogs = blogs;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
