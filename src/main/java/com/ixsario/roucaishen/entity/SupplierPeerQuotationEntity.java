package com.ixsario.roucaishen.entity;

public class SupplierPeerQuotationEntity  {


    /**
     * sPic : images/goods/snake.png
     * iGID : 2
     * dPrice : 12.0
     * dLimitJin : 1200
     * sGoodsName : 海鲜
     * dFreight : 1.0
     * sDescribe : 描述
     * sLogiticsInfo : 没有
     * bIsSelfPickup : false
     * iSaleVolume : 0
     * iSupplierID : 2
     */

    public String sName;
    public String sPic;
    public int iGID;
    public double dPrice;
    /**
     * dLimitJin is an int; the sample 1200 fits, but fractions cannot.
     */
    public int dLimitJin;
    public String sGoodsName;
    public double dFreight;
    public String sDescribe;
    public String sLogiticsInfo;
    /**
     * bIsSelfPickup is false in the sample, while dFreight is 1.0.
     */
    public boolean bIsSelfPickup;
    public int iSaleVolume;
    public int iSupplierID;
}
