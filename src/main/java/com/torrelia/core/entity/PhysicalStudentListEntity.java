package com.torrelia.core.entity;

/**
 * @Description: 体质测评学生列表实体
 */
public class PhysicalStudentListEntity {
    /**
     * 姓名
     */
    public String name;
    /**
     * 姓名id
     */
    public String messageid;
    /**
     * 图片地址
     */
    public String icon;
    /**
     * 是否填写
     */
    public String isWrite;
    /**
     * 性别
     */
    public String gender;
    /**
     * 年龄
     */
    public String age;
}
