package com.ixsario.roucaishen.entity;

public class SupplierPayEntity {

    /**
     * ID : 1
     * sPayeeName : 临时回滚给供应商T
     * dPrice : 42.0
     * dPayTime : 2017-05-20T11:10:23.823
     */

    public int ID;
    public String sPayeeName;
    public double dPrice;
    /**
     * The pay time stays as text, not a parsed date.
     */
    public String dPayTime;
}
