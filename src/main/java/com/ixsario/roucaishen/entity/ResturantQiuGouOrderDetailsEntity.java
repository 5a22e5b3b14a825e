package com.ixsario.roucaishen.entity;

public class ResturantQiuGouOrderDetailsEntity {

    /**
     * ID : 1
     * sOrderNo : D201708290321580598604
     * dTotalPayable : 1470.0
     * dFreight : 1.0
     * dTotalDiscount : 0.0
     * iPayMode : 1
     * dPayTime : 2017-08-29T00:00:00
     * dReceiveTime : 0001-01-01T00:00:00
     * iState : 1
     * dBookTime : 2017-08-29T15:21:58.057
     * iClientID : 2
     * bIsDeleted : false
     * bIsSelfPickup : false
     * iSupplierCount : 48
     */

    public int ID;
    public String sOrderNo;
    public String sUserName;
    public String sUserPhone;
    public String sUserAddress;
    /**
     * Amounts are float; 1470.0 fits exactly, but cents may not.
     */
    public float dTotalPayable;
    public float dFreight;
    public float dTotalDiscount;
    public int iPayMode;
    public String dPayTime;
    /**
     * The sample dReceiveTime is the minimum date text, so an unset time is not null.
     */
    public String dReceiveTime;
    public int iState;
    public String dBookTime;
    public int iClientID;
    public boolean bIsDeleted;
    public boolean bIsSelfPickup;
    public int iSupplierCount;
}
