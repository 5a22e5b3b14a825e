package com.ixsario.roucaishen.entity;

import java.io.Serializable;

/**
 * The class is Serializable with no serialVersionUID, so changing its fields changes the computed
 * ID and breaks reading older serialized copies.
 */
public class SupplierBillGoodsEntity implements Serializable {

    /**
     * ID : 2
     * sDemo : 0
     * iPanicBuyingID : 4
     * iBigCategoryID : 0
     * bIsDeleted : false
     * iAmount : 0
     * iPlatFormGoodsID : 0
     * dPrice : 0.0
     * sGoodsName : 菜花
     * sPic : images/goods/snake.png
     */

    public int ID;
    public String sDemo;//备注（猪肉400斤，土豆5000斤，西芹、莴笋各50斤，胡萝卜120斤等）
    public int iPanicBuyingID;
    public int iBigCategoryID;
    public boolean bIsDeleted;
    public int iAmount;//数量
    public double dPrice;
    public String sGoodsName;
    public String sPic;
    public String sCompanyName;
    public int iPlatFormGoodsID;
}
