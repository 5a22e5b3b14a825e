package com.ixsario.roucaishen.entity;

public class LifePageEntity {

    /**
     * ID : 1
     * sName : 名称
     * sUrl : www.baidu.com
     */

    public int ID;
    public String sName;
    /**
     * The sUrl sample has no scheme prefix, so values may not be full URLs.
     */
    public String sUrl;
}
