package com.ixsario.roucaishen.entity;

import java.io.Serializable;

/**
 * The class is Serializable without a serialVersionUID; field changes break older serialized
 * copies.
 */
public class SupplierQuoteGoodsEntity implements Serializable {

    /**
     * iGrabOrderID : 3
     * sDemo : 0
     * bIsDeleted : false
     * iSupplierGoodsID : 0
     * iPlatFormGoodsID : 0
     * dPrice : 10.0
     * iAmount : -10
     * iPanicBuyingID : 0
     * ID : 32
     * sGoodsName : 海鲜
     * sPic : images/goods/snake.png
     */

    public int ID;
    public int iGrabOrderID;
    public String sDemo;
    public boolean bIsDeleted;
    public int iSupplierGoodsID;
    public int iPlatFormGoodsID;
    public double dPrice;
    /**
     * The sample gives iAmount as -10, so negative amounts occur.
     */
    public int iAmount;//数量
    public int iPanicBuyingID;
    public String sGoodsName;
    public String sPic;
}
