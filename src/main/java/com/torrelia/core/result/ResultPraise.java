/*
 * praisenumber starts as null here, unlike the zero default in ResultComment, so check it before
 * unboxing; the constructors only forward to the matching Result constructors.
 */
package com.torrelia.core.result;

//要赞接口返回的结果
public class ResultPraise extends Result {

    private static final long serialVersionUID = 4863286635131962300L;
    public Integer praisenumber; //点赞总人数
    public String praisenames;  // 点赞成功之后服务器返回来的点赞用户名，用逗号隔开

    public ResultPraise() {
    }

    public ResultPraise(boolean isSuccess, String describe) {
        super(isSuccess, describe);
    }

    public ResultPraise(boolean isSuccess) {
        super(isSuccess);
    }
}
