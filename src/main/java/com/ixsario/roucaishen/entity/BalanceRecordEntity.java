package com.ixsario.roucaishen.entity;

public class BalanceRecordEntity {

    /**
     * ID : 2
     * iClientID : 2
     * sActionName : 收入
     * dInsertTime : 2017-03-29T10:13:28.053
     * dPrice : 0.02
     */

    public int ID;
    public int iClientID;
    public String sActionName;
    /**
     * The insert time stays ISO-style text, not a date object.
     */
    public String dInsertTime;
    public double dPrice;
}
