package com.ixsario.roucaishen.entity;

public class ResturantGoodsDetailEntity {


    /**
     * sPic : images/photo/thumb/photo_13.png
     * dPrice : 0.02
     * dFreight : 0.0
     * iAtitude : 0.0
     * iSatisfaction : 5.0
     * dLimitJin : 0
     * sGoodsName : z
     * sDescribe : xcx
     * iSpeed : 5.0
     * sLogiticsInfo : sd
     * ID : 20
     * iSupplierID : 2
     * iSupplierGoodsID : 2
     */

    public String sName;
    public String sCName;
    public double dPrice;
    public double dFreight;
    /**
     * Ratings are float because the sample sends decimals such as 5.0.
     */
    public float iAtitude;
    public float iSatisfaction;
    /**
     * dLimitJin is an int, so a fractional limit cannot be held.
     */
    public int dLimitJin;
    public String sGoodsName;
    public String sDescribe;
    public float iSpeed;
    public String sLogiticsInfo;
    public int ID;
    public int iSupplierID;
    public int iSupplierGoodsID;

    public String sPic;

}
