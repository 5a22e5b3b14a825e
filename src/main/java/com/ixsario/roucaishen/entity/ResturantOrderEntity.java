package com.ixsario.roucaishen.entity;

public class ResturantOrderEntity {

    /**
     * ID : 9
     * dTotalPayable : 2.04
     * sOrderNo : D2017031409452433101
     * dTotalDiscount : 0.45
     * dFreight : 2.49
     * iState : 2
     * dBookTime : 2017-03-14T09:45:24
     * userType : 1
     */

    public int ID;
    /**
     * In the sample, dTotalPayable equals dFreight minus dTotalDiscount: 2.49 - 0.45 = 2.04.
     */
    public double dTotalPayable;
    public String sOrderNo;
    public double dTotalDiscount;
    public double dFreight;
    public int iState;
    public String dBookTime;
    public int userType;
}
