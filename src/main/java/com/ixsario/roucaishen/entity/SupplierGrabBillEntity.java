/*
 * Plain holder for one bill: id, order number, name, dealing supplier id, insert time string and
 * big category, plus a goods list that stays null until assigned.
 */
package com.ixsario.roucaishen.entity;

import java.util.List;

public class SupplierGrabBillEntity {

    /**
     * ID : 5
     * sOrderNo : D201703291932571355582
     * iDealSupplierID : 0
     * dInsertTime : 2017-03-31T16:32:01.757
     * iBigCategory : 1
     */

    public int ID;
    public String sOrderNo;
    public String sName;
    public int iDealSupplierID;
    public String dInsertTime;
    public int iBigCategory;
    public List<SupplierBillGoodsEntity> mGoodsList;
}
