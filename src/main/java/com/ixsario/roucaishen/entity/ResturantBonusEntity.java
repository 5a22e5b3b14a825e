package com.ixsario.roucaishen.entity;

public class ResturantBonusEntity {
    /**
     * isChoose has no sample key and starts false.
     */
    public boolean isChoose=false;
    /**
     * ID : 3
     * iType : 2
     * sUserName : 测试测试
     * iState : 0
     * dPrice : 50.0
     * dStartTime : 2017-07-01T09:18:26
     * dEndTime : 2017-07-31T09:18:26
     * iPerUseCount : 5
     * iClientID : 2
     * dLimit : 0.0
     * Demo : 0
     * dTotalPayable : 0.0
     */

    public int ID;
    public int iType;
    public String sUserName;
    public int iState;
    public double dPrice;
    public String dStartTime;
    public String dEndTime;
    public int iPerUseCount;
    public int iClientID;
    public double dLimit;
    /**
     * Demo is a String, though the sample value is 0.
     */
    public String Demo;
    public float dTotalPayable;
}
