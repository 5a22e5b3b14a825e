package com.ixsario.roucaishen.entity;

public class LoanCompanyGrabOrderEntity {

    /**
     * srderNo : D201612231722590071920
     * TotalMoney : 1099359.00
     * InsertTime : 2016-12-23T17:22:59.14
     * dRepayTime : 2017-01-06T23:59:59
     * LoaningType : 新申请
     * iDzfID : 0
     * iSupplierID : 1
     */

    public String srderNo;
    public String sName;
    public String sPhone;
    /**
     * The sample has two decimals; double keeps the value but not the trailing zeros.
     */
    public double TotalMoney;
    public String InsertTime;
    public String dRepayTime;
    public String LoaningType;
    public int iDzfID;
    public int iSupplierID;
}
