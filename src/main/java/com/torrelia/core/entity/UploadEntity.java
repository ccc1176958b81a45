/*
 * Persisted ActiveAndroid row for one upload job: file path, parent and child ids, message id, a
 * running-state code and a retry counter, both starting at 0.
 */
package com.torrelia.core.entity;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "UploadEntity")
public class UploadEntity extends BaseDBEntity {
    /**
     * 该日产生的位置
     */
    @Column(name = "path")
    public String path;
    @Column(name = "parentid")
    public int parentid;
    @Column(name = "childid")
    public int childid;

    @Column(name = "messageid")
    public String messageid;
    /**
     * 0,未执行1，正在执行2执行异常
     */
    @Column(name = "isRuning")
    public int isRuning = 0;

    /**
     * 重新上传次数
     */
    @Column(name = "reuploadTimes")
    public int reuploadTimes = 0;

    @Column(name = "parenttimeid")
    public long parenttimeid;


}
