package com.ixsario.roucaishen.entity;

public class SupplierPublishPriceEntity {

    /**
     * bIsSelfPickup : true
     * sPic : images/goods/snake.png
     * ID : 26
     * sDescribe : ms
     * GoodID : 52
     * sCName : 海鲜
     * dPrice : 100.0
     * dLimitJin : 121212
     * iSaleVolume : 158
     * sGoodsName : 眼镜蛇
     * dFreight : 100.0
     * sLogiticsInfo : 1212
     */

    public boolean bIsSelfPickup;
    public String sPic;
    public int ID;//SupplierGoodsID
    public String sDescribe;
    public int GoodID;
    /**
     * sPinTaiName, isChecked and flag have no sample keys; the flags start false.
     */
    public String sPinTaiName;
    public String sCName;
    public double dPrice;
    /**
     * dLimitJin is an int, so the sample 121212 fits but fractions do not.
     */
    public int dLimitJin;
    public int iSaleVolume;
    public String sGoodsName;
    public double dFreight;
    public String sLogiticsInfo;
    public boolean isChecked;
    public boolean flag;
}
