package com.torrelia.core.activity;

/**
 * 教师管理（更多页的入口名）
 */
public class ManageTeacherListActivity extends ManageTeacherActivity {
}
