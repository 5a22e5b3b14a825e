package com.ixsario.roucaishen.entity;

public class ResturantGouMaiRecordEntity {


    /**
     * ID : 1
     * dReciveTime : 2017-04-25T09:10:04.263
     * sPic : images/goods/snake.png
     * sGooodsName : 海鲜
     * dGoodsPrice : 12.00
     * iAmount : 2
     * iGoodsID : 30252
     * iOrderID : 0
     * bIsDeleted : false
     */

    public int ID;
    public String dReciveTime;
    public String sPic;
    public String sGooodsName;
    public double dGoodsPrice;
    public int iAmount;
    public int iGoodsID;
    /**
     * sCompanyName and sDemo have no sample keys; they are null when absent.
     */
    public String sCompanyName;
    /**
     * iOrderID is 0 in the sample, the same as the int default.
     */
    public int iOrderID;
    public boolean bIsDeleted;
    public String sDemo;//备注
}
