package com.ixsario.roucaishen.entity;

public class BalanceRechargerEntity {

    /**
     * ID : 1
     * sSerialNumber : 62ec3a9248844cc6bb93b5f3968cb579
     * iClientID : 2
     * iState : 1
     * iPayMode : 3
     * dPrice : 0.02
     * dPayTime : 2017-03-28T14:04:04.103
     * bIsDeleted : false
     */

    public int ID;
    public String sSerialNumber;
    public int iClientID;
    public int iState;
    public int iPayMode;
    /**
     * A float holds 0.02 only approximately, so repeated sums can drift.
     */
    public float dPrice;
    public String dPayTime;
    public boolean bIsDeleted;
}
