package com.ixsario.roucaishen.entity;

/**
 * Unset ints read as 0, and sDemo reads as null.
 */
public class ResturantShoppingCarPayEntity {

    /**
     * ID : 1
     * iClientID : 2
     * iGoodsID : 100
     * sDemo : 备注
     * bIsDeleted : false
     * iAmount : 1
     */

    public int ID;
    public int iClientID;
    public int iGoodsID;
    public String sDemo;
    public boolean bIsDeleted;
    public int iAmount;
}
