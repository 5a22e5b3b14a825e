package com.ixsario.roucaishen.entity;

public class LoanCompanyBusinessRecordEntity {
    /**
     * srderNo : D201612231722590071920
     * InsertTime : 2016-12-23T17:22:59.14
     * TotalMoney : 1099359.0
     * dActuallyPayTime : 2016-12-24T23:59:59
     * dPerFee : 0.04
     * iState : 2
     * dFee : 0.0
     * dRepayTime : null
     * dDebtMoney : 1099359.0
     * LoaningType : 提现
     * dLoaningTime : 2016-12-26T11:39:41.603
     */

    public String srderNo;
    public String InsertTime;
    /**
     * sName has no sample key and stays null when absent.
     */
    public String sName;
    public double TotalMoney;
    public String dActuallyPayTime;
    public double dPerFee;
    public int iState;
    public double dFee;
    /**
     * The sample shows dRepayTime as null, so readers must handle a missing value.
     */
    public String dRepayTime;
    public double dDebtMoney;
    public String LoaningType;
    public String dLoaningTime;
}
