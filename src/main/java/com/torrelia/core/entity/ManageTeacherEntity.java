package com.torrelia.core.entity;

/**
 * @Filename: ManageTeacherEntity.java
 * @Description: 维护老师实体
 */
public class ManageTeacherEntity {
}
