/*
 * Holds one cached HTTP response row, keyed by its joined request parameters, together with the
 * SQL statements that insert, read, count errors on, update and clear rows of the DBcache table.
 */
package com.torrelia.core.entity;

/******************************************************************************
 * 数据缓存
 *****************************************************************************/

public class DbCacheEntity {
    public int id;
    /**
     * http请求时的参数拼接
     */
    public String params;
    /**
     * json字符串
     */
    public String json;
    /**
     * 当前错误次数
     */
    public int num = 0;
    public interface Sql{
        /**
         * 缓存，如果异常，根据参数判断
         */
        public final String insert = "insert into DBcache (params,num,json) values (?,?,?);";
        public final String select = "select * from DBcache where params=?   ;";
        /**
         * Reads only the error counter for a parameter string, without loading the stored JSON.
         */
        public final String selectNum = "select num from DBcache where params=?   ;";
        /**
         * 更新错误次数
         */
        public final String update = "update DBcache set num=? where params= ?";
        /**
         * Overwrites the stored JSON for a parameter string and leaves its error count as it was.
         */
        public final String delF = "update DBcache set json=? where params= ?";
        /**
         * 清除缓存
         */
        public final String del = "delete from DBcache;";
        
    }

}
