package com.ixsario.roucaishen.entity;

public class SupplierPublishPriceSearchEntity {

    /**
     * ID : 1
     * sPic : images/goods/photo_7.jpg
     * dInsertTime : 2017-04-14T16:52:08.877
     * iCID : 6
     * iPID : 1
     * sGoodsNo : AP1003
     * sGoodsName : 苹果
     * position_sign : 5
     */

    public int ID;
    public String sPic;
    public String dInsertTime;
    public int iCID;
    public int iPID;
    public String sGoodsNo;
    public String sGoodsName;
    public int position_sign;
    /**
     * iAmount and add_sign have no sample keys and start at 0.
     */
    public int iAmount=0;//买多少
    public int add_sign=0;//标志是否加入购物车 0没有 1加入

}
