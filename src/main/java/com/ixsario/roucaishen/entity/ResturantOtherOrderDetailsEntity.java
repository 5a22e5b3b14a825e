package com.ixsario.roucaishen.entity;

public class ResturantOtherOrderDetailsEntity {

    /**
     * ID : 52
     * sOrderNo : D201707021416380384575
     * dTotalPayable : 20.02
     * dFreight : 0.0
     * dTotalDiscount : 0.0
     * iCredit : 0
     * dPayTime : 2017-07-02T14:16:38.04
     * dReceiveTime : 2017-07-02T14:16:38.04
     * iState : 2
     * bIsDeleted : false
     * dBookTime : 2017-07-02T14:16:21
     * iClientID : 2
     * iPayMode : 1
     * CouldComment : false
     * iRestaurantID : 10
     * iGID : 9
     * bIsSelfPickup : true
     */

    public int ID;
    public String sOrderNo;
    public double dTotalPayable;
    public double dFreight;
    public double dTotalDiscount;
    public int iCredit;
    public String dPayTime;
    /**
     * dReceiveTime equals dPayTime in the sample; both stay text.
     */
    public String dReceiveTime;
    public int iState;
    public boolean bIsDeleted;
    public String dBookTime;
    public int iClientID;
    /**
     * sUserName, sUserPhone, sUserAddress and sRestaruantName have no sample keys; they are null
     * when absent.
     */
    public String sUserName;
    public String sUserPhone;
    public String sUserAddress;
    public int iPayMode;
    public boolean CouldComment;//是否能评价
    public int iRestaurantID;
    public int iGID;
    public String sRestaruantName;
    /**
     * bIsSelfPickup is true in the sample, while dFreight is 0.0.
     */
    public boolean bIsSelfPickup;
}
