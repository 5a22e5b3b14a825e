package com.ixsario.roucaishen.entity;

public class ResturantQuoteEntity {


    /**
     * btnState : false
     * iPanicBuyingID : 1
     * dTotalPrice : 0.0
     * dTimespan : 2017-03-28T14:44:19.933
     * sCategoryName : 粮油干货
     * ID : 1
     */

    public boolean btnState;
    public int iPanicBuyingID;
    public float dTotalPrice;
    /**
     * sName has no sample key; dTimespan holds timestamp text.
     */
    public String sName;
    public String dTimespan;
    public String sCategoryName;
    public int ID;
}
