/*
 * Plain holder of a goods name plus two ints, iSupplierID and iGID.
 */
package com.ixsario.roucaishen.entity;

public class SupplierPublishPriceAddEntity {


    /**
     * sGoodsName : 海鲜
     * iSupplierID : 2
     * iGID : 2
     */

    public String sGoodsName;
    public int iSupplierID;
    public int iGID;
}
