package com.ixsario.roucaishen.entity;

public class ResturantCaiWuRecordEntity {


    /**
     * ID : 1
     * srderNo : D201706020955560386752
     * sCompanyName : 房子
     * sLoaningCompanyName : 有鱼
     * sLoaningGoodsName : 快消品
     * iSqdzfID : 7
     * dPrice : 0.01
     * dRepayTime : 2017-07-01T23:59:59
     * dInsertTime : 2017-06-02T09:55:56.037
     * dDebtMoney : 0.0
     * iState : 2
     * bIsDeleted : false
     * dLoaningTime : 2017-06-02T09:57:02.93
     * dActuallyPayTime : 2017-06-02T11:59:59
     */

    public int ID;
    /**
     * srderNo matches the sample key letter for letter.
     */
    public String srderNo;
    public String sCompanyName;
    public String sLoaningCompanyName;
    public String sLoaningGoodsName;
    public int iSqdzfID;
    /**
     * sSupplierName and sPhone have no sample keys; absent values stay null.
     */
    public String sSupplierName;
    public double dPrice;
    public String dRepayTime;
    public String dInsertTime;
    public double dDebtMoney;
    /**
     * iState is a bare int code with no named constants here.
     */
    public int iState;
    public boolean bIsDeleted;
    public String dLoaningTime;
    public String dActuallyPayTime;
    public String sPhone;
}
