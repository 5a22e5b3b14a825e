/*
 * Holds ID, sCategoryName and iPID, the same fields as SupplierPublishPriceHonEntity.
 */
package com.ixsario.roucaishen.entity;

public class SupplierPublishPriceListViewEntity {


    /**
     * ID : 1
     * sCategoryName : null
     * iPID : 0
     */

    public int ID;
    public String sCategoryName;
    public int iPID;
}
