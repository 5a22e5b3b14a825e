/*
 * Plain holder of three ints: a platform goods id, an amount and a big-category id.
 */
package com.ixsario.roucaishen.entity;

public class ResturantPurchaseGoodsEntity {
    /**
     * iPlatFormGoodsID : 1
     * iAmount : 1
     * iBigCategoryID : 1
     */

    public int iPlatFormGoodsID;
    public int iAmount;
    public int iBigCategoryID;
}
