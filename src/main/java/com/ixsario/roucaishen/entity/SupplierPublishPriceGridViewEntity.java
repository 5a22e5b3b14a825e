package com.ixsario.roucaishen.entity;

public class SupplierPublishPriceGridViewEntity {

    /**
     * ID : 1
     * sGoodsName : 海鲜
     * sPic : null
     * iPID : 1
     * iCID : 1
     */

    public int ID;
    public String sGoodsName;
    /**
     * The sample shows sPic as null, so check it before loading.
     */
    public String sPic;
    public int iPID;
    public int iCID;
    public boolean isChecked;
}
