/*
 * Describes one photo album persisted through ActiveAndroid, with its upload, payment, deletion,
 * selection and current states stored as plain int or boolean columns beside order code, price,
 * page counts and ids. Nothing here enforces how those values move from one state to the next;
 * callers set the fields and save the row. The static initDb, also reached through
 * getInstanceFromDb, loads the album whose isActivity column equals 1.
 */
package com.torrelia.core.entity;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * 
 * @Description: 相册实体
 *
 */
@Table(name = "PhotoModleEntity")
public class PhotoModleEntity extends BaseDBEntity {
    
    static PhotoModleEntity single =null;
    

    /**
     * 照片名字
     */
    @Column(name = "photoname")
    public String photoname;
    /**
     *要上传的服务器时间如yyyy-MM-dd 00：00：00 
     */
    @Column(name = "time")
    public String time;

    /**
     * 图片地址
     */
    @Column(name = "url")
    public String url;
    /**
     * 描述
     */
    @Column(name = "name")
    public String name;
    /**
     * 是否被选中
     */
    @Column(name = "isSelected")
    public boolean isSelected = false;
    
    /**
     * 上传是否完成 0未上传 ，1上传中，2上传完成
     */
    @Column(name = "isComplete")
    public int isComplete = 0;

    /**
     * 上传临时位置
     */
    @Column(name = "uploadindex")
    public int uploadindex = 0;
    
    
    /**
     * 上传是否完成 0onging 1完成
     */
    @Column(name = "isuploadComplete")
    public boolean isuploadComplete = false;
    /**
     * 支付是否完成 0未上传 ，1上传中，2上传完成
     */
    @Column(name = "isPayComplete")  
    public int isPayComplete = 0;
    /**
     * 是否删除 0,1
     */
    @Column(name = "isDelete")  
    public int isDelete = 0;
    
    /**
     * 是否当前 0,1
     */
    @Column(name = "isCurrent")  
    public int isCurrent = 0;
    
    /**
     * 是否是当前活动的相册
     */
    @Column(name = "isActivity")
    public int isActivity  = 0;

    /**
     * 类型 
     */
    @Column(name = "status")
    public int status;
    
    /**
     * dm 
     */
    @Column(name = "ordercode")
    public String ordercode;
    /**
     * 价格
     */
    @Column(name = "price")
    public float price;
    /**
     * 总页数（含临时）
     */
    @Column(name = "maxpage")
    public int maxpage;
    
    /**
     * 当前总页数
     */
    @Column(name = "maxPhotoNum")
    public int maxPhotoNum;
     
     /**
      * 相册产品id
      */
    @Column(name = "productid")
    public String productid;
    
     /**
      * timeid
      */
    
     @Column(name = "timeid")
     public long timeid;
    /**
     * parenttimeid
     */
     @Column(name = "parenttimeid")
     public long parenttimeid;
    
     /**
      * 签名
      */
    @Column(name = "yinyan")
     public String yinyan;
         
    
     /**
      * 相册id
      */
     @Column(name = "messageid")
     public String  messageid;

    /**
     * Delegates straight to initDb, so every call runs a new database query.
     */
    public static  PhotoModleEntity getInstanceFromDb() {
        return initDb();
    }

    /**
     * @Title: initDb 
     * @Description: 从数据库读取当前活动的相册
     * @return PhotoModleEntity 返回类型
     */
    public static  PhotoModleEntity initDb() {
        // executeSingle returns the first matching row, or null when no album has isActivity set
        // to 1; with no ORDER BY, which row comes back when several are marked depends on the
        // database's row order.
        PhotoModleEntity item = new Select().from(PhotoModleEntity.class).where("isActivity=1").executeSingle();
        return item;
    }

}
