/*
 * Pairs a name and total price with a goods list that starts null.
 */
package com.ixsario.roucaishen.entity;

import java.util.List;

public class SupplierQuoteEntity{
    /**
     * sName : 海鲜
     * dTotalPrice : 100.0
     */

    public String sName;
    public double dTotalPrice;
    public List<SupplierQuoteGoodsEntity> mGoodsList;

}
