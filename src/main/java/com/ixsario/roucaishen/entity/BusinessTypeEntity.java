package com.ixsario.roucaishen.entity;

public class BusinessTypeEntity {


    /**
     * sName : 现金
     * iTotalDays : 0
     * iSGID : 10
     * dFee : 0.0
     * dPerFee : 0.0
     * iOrder : 1
     * iRemark : 现金
     * ID : 1
     */

    public String sName;
    public int iTotalDays;
    public int iSGID;
    public double dFee;
    public double dPerFee;
    public int iOrder;
    public String iRemark;
    public int ID;
    /**
     * isChecked has no key in the sample above and starts false.
     */
    public boolean isChecked;
}
