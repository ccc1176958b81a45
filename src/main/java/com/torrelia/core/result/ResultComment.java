/*
 * Carries a list of BlogComment items, comment and praise counts, comma-separated praise names,
 * reward data and a list of BinaryCommentEntity results. Both counters start at 0 rather than
 * null, so unboxing them before they are set yields 0. The extra constructors only forward their
 * arguments to the matching Result constructors.
 */
package com.torrelia.core.result;

import com.torrelia.core.entity.BinaryCommentEntity;
import com.torrelia.core.entity.BlogComment;

import java.util.List;
import java.util.Vector;

public class ResultComment extends Result {

    private static final long serialVersionUID = -4323303779165913553L;
    public List<BlogComment> comments;
    public Integer commentsnumber = 0; // 查看点赞列表接口，返回码=0表示为查询成功 ，point表示评论数量
    public Integer praisenumber = 0;   //查看点赞列表接口，返回码=0表示为查询成功 ，praisenum表示点赞数量
    public String praisenames; // 查看点赞列表接口，返回码=0表示为查询成功 ，nickname用逗号隔开表示点赞人
    /**
     * reward, rewardList and binarySearch have no accessors and are reached only through the
     * public fields.
     */
    public int reward;
    public String rewardList;

    public List<BinaryCommentEntity> binarySearch;

    public ResultComment() {
    }

    public ResultComment(boolean isSuccess) {
        super(isSuccess);
    }

    public ResultComment(boolean isSuccess, String describe) {
        super(isSuccess, describe);
    }

    public List<BlogComment> getComments() {
        return comments;
    }

    /**
     * The setter accepts only a Vector although the field and getter use List, so any other List
     * must be assigned through the public field.
     */
    public void setComments(Vector<BlogComment> comments) {
        this.comments = comments;
    }

    public Integer getCommentsnumber() {
        return commentsnumber;
    }

    public void setCommentsnumber(Integer commentsnumber) {
        this.commentsnumber = commentsnumber;
    }

    public Integer getPraisenumber() {
        return praisenumber;
    }

    public void setPraisenumber(Integer praisenumber) {
        this.praisenumber = praisenumber;
    }

    public String getPraisenames() {
        return praisenames;
    }

    public void setPraisenames(String praisenames) {
        this.praisenames = praisenames;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
