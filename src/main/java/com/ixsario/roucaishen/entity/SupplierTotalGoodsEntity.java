/*
 * Serializable pair of a goods name and an int amount.
 */
package com.ixsario.roucaishen.entity;

import java.io.Serializable;

public class SupplierTotalGoodsEntity implements Serializable {


    /**
     * sGooodsName : 海鲜
     * iAmount : 3
     */

    public String sGooodsName;
    public int iAmount;
}
