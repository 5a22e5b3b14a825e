/*
 * Plain holder of one category entry: ID, sCategoryName and iPID.
 */
package com.ixsario.roucaishen.entity;

public class SupplierPublishPriceHonEntity {


    /**
     * ID : 1
     * sCategoryName : 乳制品
     * iPID : 0
     */

    public int ID;
    public String sCategoryName;
    public int iPID;
}
